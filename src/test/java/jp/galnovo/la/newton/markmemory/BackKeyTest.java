/*
 * Checks back-key, button and double-tap handling on the title (state 0), during a game (1) and at
 * game over (2). It checks which question each action shows and what the yes or no button does.
 * Back goes straight to the activity's onKeyDown, and dialogs are read after the main looper
 * idles.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class BackKeyTest {
	private static AlertDialog back(App app) {
		app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Returns null when nothing has shown a dialog, as during the countdown.
		return App.dialog();
	}

	@Test
	public void backOnTitleAsksToExit() {
		App app = App.start();
		AlertDialog dialog = back(app);
		assertEquals("アプリを終了しますか？", shadowOf(dialog).getMessage());
		// Yes finishes the activity.
		MenuTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.activity.isFinishing());
		app.stop();
	}

	@Test
	public void backInGameAfterCountdownReturnsToTitle() {
		App app = App.start();
		app.tapButton(2);
		// During the countdown, back shows no dialog.
		assertNull(back(app));
		app.waitUntil(() -> !app.view.startUpFlg);
		AlertDialog dialog = back(app);
		assertEquals("メニューに戻りますか？", shadowOf(dialog).getMessage());
		MenuTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, app.view.gameState);
		app.waitUntil(() -> app.images().contains("drawable/play"));
		app.stop();
	}

	@Test
	public void gameButtonsAskBeforeGoingBackOrDealingAgain() {
		App app = App.start();
		app.tapButton(2);
		app.waitUntil(() -> !app.view.startUpFlg);
		app.flip(0);
		app.tapButton(5);
		AlertDialog dialog = App.dialog();
		assertEquals("メニューに戻りますか？", shadowOf(dialog).getMessage());
		// No keeps the game running.
		MenuTest.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, app.view.gameState);
		app.tapButton(4);
		dialog = App.dialog();
		assertEquals("現在のゲームを終了してよろしいですか？", shadowOf(dialog).getMessage());
		MenuTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		// Yes re-deals: the state is still 1, the countdown restarts, card 0 is face down again
		// and 3 is drawn.
		assertEquals(1, app.view.gameState);
		assertTrue(app.view.startUpFlg);
		assertEquals(0, app.view.m_CardStat[0]);
		app.waitUntil(() -> app.texts().contains("3"));
		app.stop();
	}

	/** Two taps 100 ms apart in the middle of the surface, away from the buttons. */
	private static void doubleTap(App app) {
		// The middle of the width and a third of the height, well above the bottom button row.
		int x = app.view.getWidth() / 2, y = app.view.getHeight() / 3;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) {
			// Down times are t, t, t+100 and t+100, and event times t, t+20, t+100 and t+120,
			// making two 20 ms taps that start 100 ms apart.
			long down = t + i / 2 * 100;
			app.view.dispatchTouchEvent(MotionEvent.obtain(down, down + i % 2 * 20, actions[i], x, y, 0));
		}
	}

	@Test
	public void doubleTapOnTitleOpensHelp() {
		App app = App.start();
		doubleTap(app);
		// Lets the posted start of AboutActivity run.
		App.idle(0);
		assertEquals(AboutActivity.class.getName(), app.startedActivity().getComponent().getClassName());
		app.stop();
	}

	@Test
	public void onGameOverDoubleTapAndBackAskToReturn() throws Exception {
		// Started before the game and stopped in finally, even when an assertion fails.
		RankingServer server = new RankingServer(80);
		try {
			App app = App.start();
			app.tapButton(2);
			app.playToEnd();
			doubleTap(app);
			AlertDialog dialog = App.dialog();
			assertEquals("メニューに戻りますか？", shadowOf(dialog).getMessage());
			MenuTest.click(dialog, DialogInterface.BUTTON_NEGATIVE);
			// No leaves the game-over screen up.
			assertEquals(2, app.view.gameState);
			dialog = back(app);
			assertEquals("メニューに戻りますか？", shadowOf(dialog).getMessage());
			MenuTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals(0, app.view.gameState);
			app.stop();
		} finally {
			server.stop();
		}
	}
}
