/*
 * Plays one game from the title to game over against a RankingServer on port 80, created before
 * and stopped after each test. It then checks the game-over screen: rank 1 overall and personal,
 * the default mode's name MARK_ITEM[0], and a first text such as 12.34秒.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class GameTest {
	private RankingServer server;

	@Before
	public void startServer() throws Exception {
		server = new RankingServer(80);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void playToGameOver() {
		App app = App.start();
		app.tapButton(2);
		app.waitUntil(() -> app.texts().contains("3"));
		app.playToEnd();
		app.waitUntil(() -> app.texts().contains("総合成績 1位"));
		assertTrue(app.texts().contains("個人成績 1位"));
		assertTrue(app.texts().contains(Constant.MARK_ITEM[0]));
		assertTrue(app.texts().get(0).matches("\\d+\\.\\d+秒"));
		app.stop();
	}
}
