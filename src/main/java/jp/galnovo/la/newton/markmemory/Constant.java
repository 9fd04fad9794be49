/*
 * Holds the game's fixed tables: the 30 mode names, the menu, yes/no and ranking-tab labels, and
 * four drawable tables of 15 faces plus a back. For example LoopMax 2, MarkMode 1 and
 * FieldSizeMode 1 give 10 + 2 + 1 = 13, which is 国旗(5x6)2回. MarkMode 4 (アプリ) has no drawable
 * table; AppMarksTest shows its faces taken from installed apps' icons.
 */
package jp.galnovo.la.newton.markmemory;

/**
 * 定数定義
 */
public interface Constant {

	/** マーク名（添字はモード番号 (LoopMax-1)*10 + MarkMode*2 + FieldSizeMode） */
	public static final String[] MARK_ITEM = {
		"トランプ(4x5)1回", "トランプ(5x6)1回", "国旗(4x5)1回", "国旗(5x6)1回", "ビーコン(4x5)1回", "ビーコン(5x6)1回", "動物(4x5)1回", "動物(5x6)1回", "アプリ(4x5)1回", "アプリ(5x6)1回",
		"トランプ(4x5)2回", "トランプ(5x6)2回", "国旗(4x5)2回", "国旗(5x6)2回", "ビーコン(4x5)2回", "ビーコン(5x6)2回", "動物(4x5)2回", "動物(5x6)2回", "アプリ(4x5)2回", "アプリ(5x6)2回",
		"トランプ(4x5)3回", "トランプ(5x6)3回", "国旗(4x5)3回", "国旗(5x6)3回", "ビーコン(4x5)3回", "ビーコン(5x6)3回", "動物(4x5)3回", "動物(5x6)3回", "アプリ(4x5)3回", "アプリ(5x6)3回",
	};

	/** メニュー項目 */
	public static final String[] MENU_ITEM = { "マーク切替", "効果音", "振動", "名前登録", "終了" };

	/** はい・いいえ */
	public static final String[] YESNO_ITEM = { "はい", "いいえ" };

	/** ランキングのタブ（0:総合、1:個人） */
	public static final String[] TAB_TITLE = { "総合", "個人" };
	/**
	 * Parallel to TAB_TITLE: index 0, online, pairs with the overall tab, and index 1, local, with
	 * the personal tab.
	 */
	public static final String[] TAB_ID = { "online", "local" };

	/** カードの表面イメージ（最後は裏面） */
	public static final int[] trumpID = { R.drawable.trump01, R.drawable.trump02, R.drawable.trump03, R.drawable.trump04, R.drawable.trump05, R.drawable.trump06, R.drawable.trump07, R.drawable.trump08, R.drawable.trump09, R.drawable.trump10, R.drawable.trump11, R.drawable.trump12, R.drawable.trump13, R.drawable.trump14, R.drawable.trump15, R.drawable.trumpb01 };
	/**
	 * Same layout as trumpID, with faces at 0 to 14 and the back at 15; DealTest checks that dealt
	 * values stay within 0 to length-2.
	 */
	public static final int[] flagID = { R.drawable.flag01, R.drawable.flag02, R.drawable.flag03, R.drawable.flag04, R.drawable.flag05, R.drawable.flag06, R.drawable.flag07, R.drawable.flag08, R.drawable.flag09, R.drawable.flag10, R.drawable.flag11, R.drawable.flag12, R.drawable.flag13, R.drawable.flag14, R.drawable.flag15, R.drawable.flagb };
	/**
	 * Same 16-entry layout, with the back last.
	 */
	public static final int[] beaconID = { R.drawable.beacon01, R.drawable.beacon02, R.drawable.beacon03, R.drawable.beacon04, R.drawable.beacon05, R.drawable.beacon06, R.drawable.beacon07, R.drawable.beacon08, R.drawable.beacon09, R.drawable.beacon10, R.drawable.beacon11, R.drawable.beacon12, R.drawable.beacon13, R.drawable.beacon14, R.drawable.beacon15, R.drawable.beaconb };
	/**
	 * Same 16-entry layout, with the back last; FACES in DealTest orders these four tables by
	 * MarkMode 0 to 3.
	 */
	public static final int[] animalID = { R.drawable.animal01, R.drawable.animal02, R.drawable.animal03, R.drawable.animal04, R.drawable.animal05, R.drawable.animal06, R.drawable.animal07, R.drawable.animal08, R.drawable.animal09, R.drawable.animal10, R.drawable.animal11, R.drawable.animal12, R.drawable.animal13, R.drawable.animal14, R.drawable.animal15, R.drawable.animalb };
}
