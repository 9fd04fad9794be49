/*
 * Draws one frame at a time on a SurfaceHolder: lock takes a canvas, the draw methods use it with
 * one shared Paint, and unlock posts it. The draw methods use the canvas directly, so calling them
 * outside lock/unlock, or after lock got no surface, throws NullPointerException.
 */
package jp.galnovo.la.newton.markmemory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.SurfaceHolder;

/**
 * SurfaceHolderのキャンバスへ描画するグラフィックスクラス
 */
public class Graphics {

	private SurfaceHolder m_holder;		// サーフェースホルダー
	private Canvas m_canvas;			// ロック中のキャンバス
	/**
	 * Color, size, typeface and style set here stay in effect for every later draw until they are
	 * changed.
	 */
	private Paint m_paint;				// 描画設定

	public Graphics(SurfaceHolder holder) {
		m_holder = holder;
		m_paint = new Paint();
		m_paint.setAntiAlias(true);
	}

	/** キャンバスをロックする */
	public void lock() {
		m_canvas = m_holder.lockCanvas();
	}

	/** キャンバスを反映してロックを解除する */
	public void unlock() {
		if (m_canvas != null) {
			m_holder.unlockCanvasAndPost(m_canvas);
			// Cleared so that a second unlock does nothing.
			m_canvas = null;
		}
	}

	/** @return ロック中のキャンバス（サーフェースが無い場合はnull） */
	public Canvas getCanvas() {
		return m_canvas;
	}

	public void setColor(int color) {
		m_paint.setColor(color);
	}

	/** @param size 文字サイズ（ピクセル） */
	public void setFontSize(int size) {
		m_paint.setTextSize(size);
	}

	public void setTypeface(Typeface typeface) {
		m_paint.setTypeface(typeface);
	}

	public void setFont(Typeface typeface) {
		m_paint.setTypeface(typeface);
	}

	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst) {
		// Passes no Paint, so the shared settings don't apply; src is scaled into dst.
		m_canvas.drawBitmap(bitmap, src, dst, null);
	}

	public void fillRoundRect(int x, int y, int width, int height, float rx, float ry) {
		m_paint.setStyle(Paint.Style.FILL);
		// Width and height become right and bottom, so (10, 20, 100, 50) draws RectF(10, 20, 110,
		// 70); the FILL style stays set afterwards.
		m_canvas.drawRoundRect(new RectF(x, y, x + width, y + height), rx, ry, m_paint);
	}

	/** 文字列をxから、ベースラインをyにして描画する */
	public void drawString(String str, int x, int y) {
		m_canvas.drawText(str, x, y, m_paint);
	}

	/** 文字列をxを中心に描画する */
	public void drawStringCenter(String str, int x, int y) {
		// Uses integer halving: an 80-pixel string centered on x = 200 starts at 160.
		drawString(str, x - stringWidth(str) / 2, y);
	}

	/** @return 文字列の幅（ピクセル） */
	public int stringWidth(String str) {
		return (int) m_paint.measureText(str);
	}

	/** @return 現在のフォントの1行の高さ */
	public int getStrHeight() {
		return (int) Math.ceil(m_paint.getFontSpacing());
	}

	/** @return 現在のフォントのベースラインより上の高さ */
	public int getTopHeight() {
		// ascent is negative above the baseline, hence the negation.
		return (int) Math.ceil(-m_paint.getFontMetrics().ascent);
	}
}
