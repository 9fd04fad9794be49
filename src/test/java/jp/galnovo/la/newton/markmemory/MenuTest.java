/*
 * Drives the title screen's function menu through the App harness and checks that mark, sound and
 * effect choices take effect at once and come back after a restart. menu opens the menu with
 * tapButton(5), checks its title and items, clicks one item and returns whichever dialog the app
 * shows next. chooseMark and click both end with App.idle(0), so work posted by the click has run
 * before the caller asserts.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class MenuTest {
	/**
	 * Toast expected each time one of the marks tried in appMarksRefusedWhileFewerThan20Icons is
	 * chosen.
	 */
	static final String NO_APP_MARK = "現在、アプリマークは無効です。他のマークを選択して下さい。";

	/** Taps END on the title, checks the menu and chooses its item; returns the dialog shown next. */
	static AlertDialog menu(App app, int item) {
		app.tapButton(5);
		AlertDialog menu = App.dialog();
		assertEquals("機能選択", shadowOf(menu).getTitle());
		assertArrayEquals(Constant.MENU_ITEM, shadowOf(menu).getItems());
		shadowOf(menu).clickOnItem(item);
		// The returned dialog only matters for items that open one; for item 4 the caller ignores
		// it and checks that the activity is finishing.
		return App.dialog();
	}

	/** Menu マーク切替, then the mark at index. */
	static void chooseMark(App app, int index) {
		AlertDialog marks = menu(app, 0);
		assertArrayEquals(Constant.MARK_ITEM, shadowOf(marks).getItems());
		shadowOf(marks).clickOnItem(index);
		App.idle(0);
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		App.idle(0);
	}

	@Test
	public void choicesApplyAndAreBackAtNextStart() {
		App app = App.start();
		// Index 13 of MARK_ITEM; after the restart the view reports m_MarkMode 1 for it, so the
		// list index and the stored mode are different numbers.
		chooseMark(app, 13);
		assertEquals(Constant.MARK_ITEM[13] + "をマークに設定しました。", App.toast());
		app.waitUntil(() -> app.texts().contains(Constant.MARK_ITEM[13] + " マーク"));
		// Item 1 sets sound and item 2 effects: the negative button turns the flag to 0 and the
		// positive button turns it back to 1.
		click(menu(app, 1), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, app.view.m_SoundFlg);
		click(menu(app, 2), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, app.view.m_EffectFlg);
		app.stop();

		// A fresh start must read the choices back from storage, which is why the mark, mode and
		// both flags are checked before anything is changed.
		App again = App.start();
		assertTrue(again.texts().contains(Constant.MARK_ITEM[13] + " マーク"));
		assertEquals(1, again.view.m_MarkMode);
		assertEquals(0, again.view.m_SoundFlg);
		assertEquals(0, again.view.m_EffectFlg);
		click(menu(again, 1), DialogInterface.BUTTON_POSITIVE);
		click(menu(again, 2), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, again.view.m_SoundFlg);
		assertEquals(1, again.view.m_EffectFlg);
		menu(again, 4);
		assertTrue(again.activity.isFinishing());
		again.stop();
	}

	@Test
	public void appMarksRefusedWhileFewerThan20Icons() {
		App app = App.start();
		// Each refused choice leaves m_MarkMode at 0, and the title still shows the first mark
		// afterwards.
		for (int index : new int[] {8, 19, 28}) {
			chooseMark(app, index);
			assertEquals(NO_APP_MARK, App.toast());
			assertEquals(0, app.view.m_MarkMode);
		}
		assertTrue(app.texts().contains(Constant.MARK_ITEM[0] + " マーク"));
		app.stop();
	}
}
