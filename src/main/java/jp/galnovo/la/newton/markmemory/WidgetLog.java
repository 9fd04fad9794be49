package jp.galnovo.la.newton.markmemory;

/**
 * ウィジェットログ出力クラス
 * <br>
 * DBGがtrueの時のみログを出力する。
 */
public class WidgetLog {

	/** デバッグ(true) */
	private static final boolean DBG = false;

	/**
	 * Log.vに処理を転送する。 ログを出力
	 * 
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void v(String tag, String msg) {
		// DBG is a compile-time false constant, so these methods never log; set it to true and
		// rebuild to enable output. Callers still build msg before each call.
		if (DBG) {
			android.util.Log.v(tag, msg);
		}
	}

	/**
	 * Log.dに処理を転送する。 デバッグ
	 * 
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void d(String tag, String msg) {
		if (DBG) {
			android.util.Log.d(tag, msg);
		}
	}

	/**
	 * Log.iに処理を転送する。 情報
	 * 
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void i(String tag, String msg) {
		if (DBG) {
			android.util.Log.i(tag, msg);
		}
	}

	/**
	 * Log.eに処理を転送する。 エラー
	 * 
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void e(String tag, String msg) {
		if (DBG) {
			android.util.Log.e(tag, msg);
		}
	}

	/**
	 * Log.wに処理を転送する。 警告
	 * 
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void w(String tag, String msg) {
		if (DBG) {
			android.util.Log.w(tag, msg);
		}
	}
}
