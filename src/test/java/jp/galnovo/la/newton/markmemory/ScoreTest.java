/*
 * Plays a game through the App harness and checks where its result is stored: point.dat for mode 0
 * and, when a RankingServer runs, the server's overall ranking. savedScores lists mode 0 records
 * as "time date;" strings, so a single string comparison also shows that exactly one record was
 * saved. The first test seeds the server, plays, and opens the game over ranking; the second runs
 * with no server and expects the game still to end with a personal rank.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class ScoreTest {
	/** The records that point.dat holds for mode 0, as "time date". */
	private static String savedScores() {
		StringBuilder saved = new StringBuilder();
		// Each record ends with ';', so no records read as "" and two records cannot pass for one.
		for (PointData d : new AccessPoint().Load(RuntimeEnvironment.getApplication(), 0, UserSession.getInstance())) {
			saved.append(d.getPoint()).append(' ').append(d.getDate()).append(';');
		}
		return saved.toString();
	}

	private static App playGame() {
		App app = App.start();
		app.tapButton(2);
		app.playToEnd();
		return app;
	}

	@Test
	public void finishedGameIsSavedOnTheDeviceAndTheServer() throws Exception {
		RankingServer server = new RankingServer(80);
		try {
			// Time 1 in mode 0 sits ahead of the played game, which the screen then shows at
			// overall rank 2; the mode 1 entry must not appear in the mode 0 ranking.
			RankingScreenTest.insert("先客", 0, 1, "2024/01/01 00:00:00");
			RankingScreenTest.insert("他モード", 1, 0, "2024/01/01 00:00:00");
			App app = App.start();
			// A name with a quote goes to the server as it is.
			app.view.m_UserName = "O'Neil";
			app.tapButton(2);
			app.playToEnd();
			app.waitUntil(() -> app.texts().contains("総合成績 2位"));
			// saveTimeSec is in hundredths: 1234 shows as 12.34秒.
			int time = app.view.saveTimeSec;
			String date = app.view.m_UpdateDate, shown = String.format("%.2f秒", time / 100f);
			assertEquals(time + " " + date + ";", savedScores());
			// select_ranking answers "name,time,date;" per row in rank order, leaving out mode 1,
			// with the quote in the name unchanged.
			assertEquals("先客,1,2024/01/01 00:00:00;O'Neil," + time + "," + date + ";",
					RankingScreenTest.post("select_ranking", "mode", "0"));

			// Game over's ranking button shows the new time in red in both rankings.
			app.tapButton(4);
			App.idle(0);
			PointActivity ranking = Robolectric.buildActivity(PointActivity.class, app.startedActivity()).setup().get();
			ListView online = ranking.findViewById(R.id.lstOnline);
			app.waitUntil(() -> online.getAdapter() != null);
			assertEquals("2位 O'Neil " + shown + " crown red", RankingScreenTest.row(online, 1));
			assertEquals("1位 " + date + " " + shown + " crown red", RankingScreenTest.row(ranking.findViewById(R.id.lstLocal), 0));
			app.stop();
		} finally {
			server.stop();
		}
	}

	@Test
	public void withoutTheRankingServerTheGameStillEndsAndIsSavedOnTheDevice() {
		App app = playGame();
		app.waitUntil(() -> app.texts().contains("個人成績 1位"));
		// Here the time is printed with float's own toString rather than the two decimal format,
		// so 1230 would appear as 12.3秒.
		assertTrue(app.texts().contains(app.view.saveTimeSec / 100.0f + "秒"));
		assertEquals(app.view.saveTimeSec + " " + app.view.m_UpdateDate + ";", savedScores());
		app.stop();
	}
}
