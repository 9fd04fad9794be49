/*
 * Holds one player's option values as a serializable bean, with a getter and a setter for each
 * field: loop count, field size, mark mode, score, effect, sound and back-block flags, user name
 * and an update date string. The setters store values exactly as given, with no range or null
 * checks.
 */
package jp.galnovo.la.newton.markmemory;

import java.io.Serializable;

/**
 * オプション設定項目
 */

public class OptionData implements Serializable, Constant {

	/**
	 * Fixed at 1, so serialized instances stay readable while the field layout remains compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String UpdateDate;
	private int LoopMax;
	private int FieldSizeMode;
	/**
	 * Public, unlike its siblings, so callers can change it directly without going through
	 * setMarkMode.
	 */
	public int MarkMode;
	private int Score;
	private int EffectFlg;
	private int SoundFlg;
	private int BackBlockFlg;
	private String UserName;

	/**
	 * 設定項目の取得
	 */
	
	public int getLoopMax() {
		return LoopMax;
	}

	public void setLoopMax(int mode) {
		LoopMax = mode;
	}

	public int getFieldSizeMode() {
		return FieldSizeMode;
	}

	public void setFieldSizeMode(int mode) {
		FieldSizeMode = mode;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}
	
	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String date) {
		UpdateDate = date;
	}

	public int getMarkMode() {
		return MarkMode;
	}

	public void setMarkMode(int mode) {
		MarkMode = mode;
	}

	public int getEffectFlg() {
		return EffectFlg;
	}

	public void setEffectFlg(int flg) {
		EffectFlg = flg;
	}

	public int getSoundFlg() {
		return SoundFlg;
	}

	public void setSoundFlg(int flg) {
		SoundFlg = flg;
	}

	public int getBackBlockFlg() {
		return BackBlockFlg;
	}

	public void setBackBlockFlg(int flg) {
		BackBlockFlg = flg;
	}
	
	public String getUserName() {
		return UserName;
	}

	public void setUserName(String name) {
		UserName = name;
	}
	
}
