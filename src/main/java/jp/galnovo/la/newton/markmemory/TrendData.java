package jp.galnovo.la.newton.markmemory;

import java.io.Serializable;

public class TrendData implements Serializable, Constant {
	private static final long serialVersionUID = 1L;

	/**
	 * Fields start with capitals, so setters assign them without this; renaming a parameter to
	 * match a field exactly would shadow it and make the assignment write only the parameter.
	 */
	private String Disp;
	private String Code;
	private String Name;
	/**
	 * Size defaults to 0 when unset.
	 */
	private int Size;
	private String TopTag;
	private String Url;

	/**
	 * @return Disp
	 */
	public String getDisp() {
		return Disp;
	}
	/**
	 * @param disp セットする Disp
	 */
	public void setDisp(String disp) {
		Disp = disp;
	}
	/**
	 * @return Code
	 */
	public String getCode() {
		return Code;
	}
	/**
	 * @param code セットする Code
	 */
	public void setCode(String code) {
		Code = code;
	}
	/**
	 * @return Name
	 */
	public String getName() {
		return Name;
	}
	/**
	 * @param name セットする Name
	 */
	public void setName(String name) {
		Name = name;
	}
	/**
	 * @return Size
	 */
	public int getSize() {
		return Size;
	}
	/**
	 * @param size セットする Size
	 */
	public void setSize(int size) {
		Size = size;
	}
	/**
	 * @return TopTag
	 */
	public String getTopTag() {
		return TopTag;
	}
	/**
	 * @param topTag セットする TopTag
	 */
	public void setTopTag(String topTag) {
		TopTag = topTag;
	}
	/**
	 * @return Url
	 */
	public String getUrl() {
		return Url;
	}
	/**
	 * @param url セットする Url
	 */
	public void setUrl(String url) {
		Url = url;
	}
}
