package jp.galnovo.la.newton.markmemory;

import java.io.Serializable;

/**
 * Unlike PointData, no serialVersionUID is declared, so the runtime derives one from the class
 * structure; adding, removing or renaming members changes it and instances serialized earlier will
 * no longer deserialize.
 */
public class PointList implements Serializable, Constant {
	/**
	 * Setters store the value as given, null included, with no trimming or checks.
	 */
	private String m_User;		// USER
	private String m_Date;		// DATE

	/**
	 * Ten fixed slots, 0 through 9, each with its own getter and setter; there is no array or loop
	 * access, so an eleventh name needs a new field and accessor pair.
	 */
	private String m_topName0;	// TOP
	private String m_topName1;	// TOP
	private String m_topName2;	// TOP
	private String m_topName3;	// TOP
	private String m_topName4;	// TOP
	private String m_topName5;	// TOP
	private String m_topName6;	// TOP
	private String m_topName7;	// TOP
	private String m_topName8;	// TOP
	private String m_topName9;	// TOP
	/**
	 * TopBrowseNodeId and BrowseNodeId are independent fields; setting one never updates the
	 * other.
	 */
	private String m_TopBrowseNodeId;	// TOP NODE

	private String m_BrowseNodeId;	// NODE

	private String m_ParentId;	// PARENT
	/**
	 * Level is held as a String, so any numeric use must parse it first.
	 */
	private String m_Level;		// LEVEL
	/**
	 * Point and Index default to 0 when never set, which cannot be told apart from an explicit 0.
	 */
	private int m_Point;		// POINT
	private int m_Index;		// INDEX
	private String m_SubName;	// NAME
	private String m_Select;	// SELECT
	/**
	 * Image and Link are kept as plain strings; nothing here checks that they are well-formed
	 * URLs.
	 */
	private String m_Image;		// IMAGE URL
	private String m_Link;		// LINK URL
	/**
	 * @return m_User
	 */
	public String getUser() {
		return m_User;
	}
	/**
	 * @param m_User セットする m_User
	 */
	public void setUser(String m_User) {
		this.m_User = m_User;
	}
	/**
	 * @return m_Date
	 */
	public String getDate() {
		return m_Date;
	}
	/**
	 * @param m_Date セットする m_Date
	 */
	public void setDate(String m_Date) {
		this.m_Date = m_Date;
	}
	/**
	 * @return m_Image
	 */
	public String getImage() {
		return m_Image;
	}
	/**
	 * @param m_Image セットする m_Image
	 */
	public void setImage(String m_Image) {
		this.m_Image = m_Image;
	}
	/**
	 * @return m_Link
	 */
	public String getLink() {
		return m_Link;
	}
	/**
	 * @param m_Link セットする m_Link
	 */
	public void setLink(String m_Link) {
		this.m_Link = m_Link;
	}
	/**
	 * @return m_topName0
	 */
	public String getTopName0() {
		return m_topName0;
	}
	/**
	 * @param m_topName0 セットする m_topName0
	 */
	public void setTopName0(String m_topName0) {
		this.m_topName0 = m_topName0;
	}
	/**
	 * @return m_topName1
	 */
	public String getTopName1() {
		return m_topName1;
	}
	/**
	 * @param m_topName1 セットする m_topName1
	 */
	public void setTopName1(String m_topName1) {
		this.m_topName1 = m_topName1;
	}
	/**
	 * @return m_topName2
	 */
	public String getTopName2() {
		return m_topName2;
	}
	/**
	 * @param m_topName2 セットする m_topName2
	 */
	public void setTopName2(String m_topName2) {
		this.m_topName2 = m_topName2;
	}
	/**
	 * @return m_topName3
	 */
	public String getTopName3() {
		return m_topName3;
	}
	/**
	 * @param m_topName3 セットする m_topName3
	 */
	public void setTopName3(String m_topName3) {
		this.m_topName3 = m_topName3;
	}
	/**
	 * @return m_topName4
	 */
	public String getTopName4() {
		return m_topName4;
	}
	/**
	 * @param m_topName4 セットする m_topName4
	 */
	public void setTopName4(String m_topName4) {
		this.m_topName4 = m_topName4;
	}
	/**
	 * @return m_topName5
	 */
	public String getTopName5() {
		return m_topName5;
	}
	/**
	 * @param m_topName5 セットする m_topName5
	 */
	public void setTopName5(String m_topName5) {
		this.m_topName5 = m_topName5;
	}
	/**
	 * @return m_topName6
	 */
	public String getTopName6() {
		return m_topName6;
	}
	/**
	 * @param m_topName6 セットする m_topName6
	 */
	public void setTopName6(String m_topName6) {
		this.m_topName6 = m_topName6;
	}
	/**
	 * @return m_topName7
	 */
	public String getTopName7() {
		return m_topName7;
	}
	/**
	 * @param m_topName7 セットする m_topName7
	 */
	public void setTopName7(String m_topName7) {
		this.m_topName7 = m_topName7;
	}
	/**
	 * @return m_topName8
	 */
	public String getTopName8() {
		return m_topName8;
	}
	/**
	 * @param m_topName8 セットする m_topName8
	 */
	public void setTopName8(String m_topName8) {
		this.m_topName8 = m_topName8;
	}
	/**
	 * @return m_topName9
	 */
	public String getTopName9() {
		return m_topName9;
	}
	/**
	 * @param m_topName9 セットする m_topName9
	 */
	public void setTopName9(String m_topName9) {
		this.m_topName9 = m_topName9;
	}
	/**
	 * @return ブラウズノードID
	 */
	public String getTopBrowseNodeId() {
		return m_TopBrowseNodeId;
	}
	/**
	  * ブラウズノードIDを設定する
	 * @param m_TopBrowseNodeId ブラウズノードID
	 */
	public void setTopBrowseNodeId(String m_TopBrowseNodeId) {
		this.m_TopBrowseNodeId = m_TopBrowseNodeId;
	}
	/**
	 * @return m_BrowseNodeId
	 */
	public String getBrowseNodeId() {
		return m_BrowseNodeId;
	}
	/**
	 * @param m_BrowseNodeId セットする m_BrowseNodeId
	 */
	public void setBrowseNodeId(String m_BrowseNodeId) {
		this.m_BrowseNodeId = m_BrowseNodeId;
	}
	/**
	 * @return m_ParentId
	 */
	public String getParentId() {
		return m_ParentId;
	}
	/**
	 * @param m_ParentId セットする m_ParentId
	 */
	public void setParentId(String m_ParentId) {
		this.m_ParentId = m_ParentId;
	}
	/**
	 * @return m_Level
	 */
	public String getLevel() {
		return m_Level;
	}
	/**
	 * @param m_Level セットする m_Level
	 */
	public void setLevel(String m_Level) {
		this.m_Level = m_Level;
	}
	/**
	 * @return m_Point
	 */
	public int getPoint() {
		return m_Point;
	}
	/**
	 * @param m_Point セットする m_Point
	 */
	public void setPoint(int m_Point) {
		this.m_Point = m_Point;
	}
	/**
	 * @return m_Index
	 */
	public int getIndex() {
		return m_Index;
	}
	/**
	 * @param m_Index セットする m_Index
	 */
	public void setIndex(int m_Index) {
		this.m_Index = m_Index;
	}
	/**
	 * @return m_SubName
	 */
	public String getSubName() {
		return m_SubName;
	}
	/**
	 * @param m_SubName セットする m_SubName
	 */
	public void setSubName(String m_SubName) {
		this.m_SubName = m_SubName;
	}
	/**
	 * @return m_Select
	 */
	public String getSelect() {
		return m_Select;
	}
	/**
	 * @param m_Select セットする m_Select
	 */
	public void setSelect(String m_Select) {
		this.m_Select = m_Select;
	}
}
