/*
 * Checks card dealing and turning on a running view. The first test sets mark and panel size
 * directly and calls setPnlVal ten times for each non-app mode. The second plays chosen cards
 * through taps and checks the states 0 face down, 1 turned and 2 matched, along with the vibration
 * option.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class DealTest {
	/**
	 * Indexed by MarkMode 0 to 3: trump, flag, beacon, animal.
	 */
	private static final int[][] FACES = { Constant.trumpID, Constant.flagID, Constant.beaconID, Constant.animalID };

	@Test
	public void everyDealHoldsEachValueExactlyTwice() {
		App app = App.start();
		MarkMatchView view = app.view;
		// Modes (LoopMax-1)*10 + MarkMode*2 + FieldSizeMode without the app mark (MarkMode 4).
		for (int mode = 0; mode < 30; mode++) {
			// For example, mode 23 gives 23 % 10 / 2 = 1, the flag; it is odd, so PANEL_SIZE is 5
			// and there are 30 cards.
			int mark = mode % 10 / 2;
			if (mark == 4) continue;
			view.m_MarkMode = mark;
			view.PANEL_SIZE = mode % 2 == 0 ? 4 : 5;
			int cards = (view.PANEL_SIZE + 1) * view.PANEL_SIZE;
			for (int deal = 0; deal < 10; deal++) {
				view.setPnlVal();
				Map<String, Integer> count = new HashMap<>();
				for (int i = 0; i < cards; i++) {
					count.merge(view.pnlVal[i], 1, Integer::sum);
					int face = Integer.parseInt(view.pnlVal[i]);
					// Faces run from 0 to length-2 because the last entry is the back, so 0 to 14
					// here.
					assertTrue("mode " + mode + " face " + face, face >= 0 && face <= FACES[mark].length - 2);
				}
				// 20 cards give 10 values, each twice; 30 cards give 15, which uses every face.
				assertEquals("mode " + mode, cards / 2, count.size());
				for (int n : count.values()) assertEquals("mode " + mode + " " + count, 2, n);
			}
		}
		app.stop();
	}

	/**
	 * Returns the first face-down card other than card whose value equals card's when same is
	 * true, or differs when it is false; fails the test if there is none.
	 */
	private static int other(MarkMatchView view, int card, boolean same) {
		int cards = (view.PANEL_SIZE + 1) * view.PANEL_SIZE;
		for (int i = 0; i < cards; i++) {
			if (i != card && view.m_CardStat[i] == 0 && view.pnlVal[i].equals(view.pnlVal[card]) == same) return i;
		}
		throw new AssertionError("no card");
	}

	@Test
	public void wrongPairTurnsBackAtNextTapRightPairStaysVibrationFollowsOption() {
		App app = App.start();
		MarkMatchView view = app.view;
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		app.tapButton(2);
		app.waitUntil(() -> view.gameState == 1 && !view.startUpFlg);

		view.m_EffectFlg = 0; // vibration option off
		int a = 0;
		// b does not match a; c is a's partner.
		int b = other(view, a, false);
		int c = other(view, a, true);
		app.flip(a);
		app.flip(b);
		assertEquals(1, view.m_CardStat[a]);
		assertEquals(1, view.m_CardStat[b]);
		app.flip(c); // taken only once the wrong pair has finished turning
		// Tapping c turned the wrong pair face down again.
		assertEquals(0, view.m_CardStat[a]);
		assertEquals(0, view.m_CardStat[b]);
		assertEquals(1, view.m_CardStat[c]);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		app.flip(a);
		app.waitUntil(() -> view.m_CardStat[a] == 2 && view.m_CardStat[c] == 2);

		view.m_EffectFlg = 1; // vibration option on
		// d and a card that doesn't match it form another wrong pair, which with the option on
		// vibrates for 300 ms.
		int d = other(view, a, false);
		app.flip(d);
		app.flip(other(view, d, false));
		app.waitUntil(() -> shadowOf(vibrator).getMilliseconds() == 300);
		assertEquals(2, view.m_CardStat[a]);
		assertEquals(2, view.m_CardStat[c]);
		app.stop();
	}
}
