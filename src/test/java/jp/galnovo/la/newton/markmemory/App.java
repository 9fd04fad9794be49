package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs MarkMatchActivity as Robolectric builds it and drives its surface as a user does. */
final class App {
	final ActivityController<MarkMatchActivity> controller;
	final MarkMatchActivity activity;
	final MarkMatchView view;

	private App(ActivityController<MarkMatchActivity> controller) {
		this.controller = controller;
		activity = controller.get();
		view = activity.m_view1;
	}

	/** Starts the app and waits for the title screen with its buttons. */
	static App start() {
		App app = new App(Robolectric.buildActivity(MarkMatchActivity.class).setup());
		app.waitUntil(() -> app.images().contains("drawable/play"));
		return app;
	}

	void stop() {
		controller.pause().stop().destroy();
	}

	/** The activity that the app started last, or null. */
	Intent startedActivity() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of the toast shown last, or null. */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The dialog shown last, after the posts that show dialogs have run. */
	static AlertDialog dialog() {
		idle(0);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Idles the main looper until the condition holds; fails after 20 s. */
	void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out; the screen shows " + texts());
			idle(20);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idle();
		SystemClock.sleep(0);
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowCanvas frame() {
		Canvas canvas = ShadowDisplaySurfaceView.lastFrame(view);
		return canvas == null ? null : shadowOf(canvas);
	}

	/** The texts drawn on the last frame. */
	List<String> texts() {
		List<String> texts = new ArrayList<>();
		ShadowCanvas frame = frame();
		for (int i = 0; frame != null && i < frame.getTextHistoryCount(); i++) {
			texts.add(frame.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/** The description of the last frame, which names the bitmaps drawn on it. */
	String images() {
		ShadowCanvas frame = frame();
		return frame == null ? "" : frame.getDescription();
	}

	void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps a button of the bottom row; slot 2 is the title's first, 3 game over's, 4 the game's. */
	void tapButton(int slot) {
		int size = view.ScreenWidth / 6;
		tap(size * slot + size / 2, view.TILE_SIZE_TG * 24 + view.TILE_SIZE / 6 + view.HeightOffset + size / 2);
	}

	/** Taps a face-down card and waits until it has turned. */
	void flip(int card) {
		int size = (view.WidthSize - view.ORG_OFFSET_X1 * 2) / view.PANEL_SIZE;
		int x = view.ORG_OFFSET_X + size * (card % view.PANEL_SIZE) + size / 2;
		int y = view.ORG_OFFSET_Y + size * (card / view.PANEL_SIZE) + size / 2;
		waitUntil(() -> {
			if (view.m_CardStat[card] == 0) tap(x, y);
			return view.m_CardStat[card] != 0;
		});
		idle(150);
	}

	/** Waits for the countdown, then turns every pair; leaves the game-over screen up. */
	void playToEnd() {
		waitUntil(() -> view.gameState == 1 && !view.startUpFlg);
		int cards = (view.PANEL_SIZE + 1) * view.PANEL_SIZE;
		for (int i = 0; i < cards; i++) {
			for (int j = i + 1; j < cards && view.m_CardStat[i] == 0; j++) {
				if (view.pnlVal[i].equals(view.pnlVal[j])) {
					flip(i);
					flip(j);
				}
			}
		}
		waitUntil(() -> view.gameState == 2 && images().contains("drawable/ret"));
	}
}
