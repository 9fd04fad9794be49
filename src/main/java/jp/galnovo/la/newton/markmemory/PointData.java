package jp.galnovo.la.newton.markmemory;

import java.io.Serializable;

/**
 * Plain value holder with no validation; strings start null and ints start at 0 until set.
 */
public class PointData implements Serializable, Constant {
	/**
	 * The fixed UID lets instances serialized earlier still load after compatible field changes;
	 * changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String m_User;		// USER
	private String m_Select;		// SELECT
	private int m_Mark;		// MARK
	private int m_Point;		// POINT
	private String m_Date;		// DATE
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
	/**
	 * @return m_Mark
	 */
	public int getMark() {
		return m_Mark;
	}
	/**
	 * @param m_Mark セットする m_Mark
	 */
	public void setMark(int m_Mark) {
		this.m_Mark = m_Mark;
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
}
