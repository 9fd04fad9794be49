/*
 * Runs the ranking screen against a RankingServer started on port 80 before each test and stopped
 * after it, seeding both the local point store and the server, then reading rows back from the
 * screen's two lists. post sends form fields to an upload page and returns the reply body; insert
 * adds one online score through it; row flattens a list row into rank, name or date, time and
 * markers so whole lists compare as strings. Times are hundredths of a second shown with two
 * decimals; lower times rank higher, ties share a rank and the next rank skips, and ranks 1 to 3
 * carry a crown.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rankingserver.RankingServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class RankingScreenTest {
	private static final String LATEST = "2024/01/05 09:00:00";
	private final Context context = RuntimeEnvironment.getApplication();
	private RankingServer server;

	@Before
	public void startServer() throws Exception {
		server = new RankingServer(80);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Posts the form fields (names and values in turn) to the ranking server's page and returns the answer. */
	static String post(String page, String... fields) throws IOException {
		StringBuilder form = new StringBuilder();
		// Fields come in name and value pairs; an odd count runs past the end of the array. Values
		// are UTF-8 URL-encoded, names are appended as given.
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://ranking.example/sp/upload/" + page + ".php").openConnection();
		// Enabling output makes HttpURLConnection send a POST with the written bytes as its body.
		c.setDoOutput(true);
		c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
		// Reading the input stream fetches the reply; an error status throws IOException here.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Adds a score to the overall ranking. */
	static void insert(String name, int mode, int point, String date) throws IOException {
		post("insert_ranking", "name", name, "mode", "" + mode, "point", "" + point, "date", date);
	}

	/** A ranking row as shown: rank, name or date, time, then "crown" and "red" when so. */
	static String row(ListView list, int i) {
		// Passing null as the recycled view makes the adapter build the row, so rows that are not
		// on screen can be read too.
		View row = list.getAdapter().getView(i, null, list);
		TextView name = row.findViewById(R.id.updateTime), time = row.findViewById(R.id.historyPoint);
		// updateTime holds the name or date and historyPoint the time; " red" is added only when
		// both of them are drawn red.
		return ((TextView) row.findViewById(R.id.indexName)).getText() + " " + name.getText() + " " + time.getText()
				+ (row.findViewById(R.id.imageRank).getVisibility() == View.VISIBLE ? " crown" : "")
				+ (name.getCurrentTextColor() == Color.RED && time.getCurrentTextColor() == Color.RED ? " red" : "");
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(row(list, i));
		return rows;
	}

	private ListView tab(TabHost tabs, int index, String tag, int list) {
		// getCurrentView returns only the selected tab's content, so the tab is selected before
		// its list is looked up.
		tabs.setCurrentTab(index);
		assertEquals(tag, tabs.getCurrentTabTag());
		return tabs.getCurrentView().findViewById(list);
	}

	private void saveOwnScores(PointData... records) {
		new AccessPoint().Save(context, UserSession.getInstance(), new ArrayList<>(List.of(records)));
	}

	@Test
	public void rankOpensBothRankingsOfTheModeAndSwitchesMode() throws Exception {
		// Mode 0 local times in hundredths: 900, 300, 500, 300 at LATEST, 700; the mode 1 record
		// at 400 shows only after switching mode.
		saveOwnScores(PointStoreTest.record(0, 900, "2024/01/01 09:00:00"), PointStoreTest.record(0, 300, "2024/01/02 09:00:00"),
				PointStoreTest.record(0, 500, "2024/01/03 09:00:00"), PointStoreTest.record(1, 400, "2024/01/04 09:00:00"),
				PointStoreTest.record(0, 300, LATEST), PointStoreTest.record(0, 700, "2024/01/06 09:00:00"));
		// The last game's time and date, as the app keeps them in option.dat.
		OptionData option = new OptionData();
		// Score 300 with date LATEST marks the last game, whose rows both lists draw in red.
		option.setLoopMax(1);
		option.setUserName("名無しさん");
		option.setScore(300);
		option.setUpdateDate(LATEST);
		new AccessOption().Save(context, new ArrayList<>(List.of(option)));
		// Online mode 0 scores: D 800, A 250, 名無しさん 300 at LATEST, C 100, B 250; E is mode 1.
		// Sorted this gives C rank 1, A and B tied at rank 2 in insertion order, 名無しさん rank 4 in
		// red and D rank 5.
		insert("D", 0, 800, "x");
		insert("A", 0, 250, "x");
		insert("名無しさん", 0, 300, LATEST);
		insert("C", 0, 100, "x");
		insert("B", 0, 250, "x");
		insert("E", 1, 600, "x");

		App app = App.start();
		// Button 3 on the title opens the ranking; the activity is not launched, so the captured
		// intent is used to build PointActivity.
		app.tapButton(3);
		App.idle(0);
		Intent intent = app.startedActivity();
		assertEquals(PointActivity.class.getName(), intent.getComponent().getClassName());
		PointActivity ranking = Robolectric.buildActivity(PointActivity.class, intent).setup().get();
		TextView listName = ranking.findViewById(R.id.txtListName);
		assertEquals(Constant.MARK_ITEM[0], listName.getText().toString());
		TabHost tabs = ranking.getTabHost();
		ListView online = tab(tabs, 0, "online", R.id.lstOnline);
		ListView local = tab(tabs, 1, "local", R.id.lstLocal);
		// The online list is filled only after the server replies, so the test waits until its
		// adapter exists.
		app.waitUntil(() -> online.getAdapter() != null);
		assertEquals(List.of("1位 C 1.00秒 crown", "2位 A 2.50秒 crown", "2位 B 2.50秒 crown", "4位 名無しさん 3.00秒 red",
				"5位 D 8.00秒"), rows(online));
		// The two 300s share rank 1 in save order and only the one dated LATEST is red, so a match
		// needs the date as well as the time; 500 then gets rank 3, not 2.
		assertEquals(List.of("1位 2024/01/02 09:00:00 3.00秒 crown", "1位 " + LATEST + " 3.00秒 crown red",
				"3位 2024/01/03 09:00:00 5.00秒 crown", "4位 2024/01/06 09:00:00 7.00秒", "5位 2024/01/01 09:00:00 9.00秒"),
				rows(local));

		ranking.findViewById(R.id.btnMode).performClick();
		ShadowAlertDialog modes = shadowOf(App.dialog());
		assertArrayEquals(Constant.MARK_ITEM, modes.getItems());
		// A mode switch changes the local list at once but the online one only when a new reply
		// arrives, so the old adapter is kept to wait for a different one.
		ListAdapter before = online.getAdapter();
		modes.clickOnItem(1);
		assertEquals(Constant.MARK_ITEM[1], listName.getText().toString());
		assertEquals(List.of("1位 2024/01/04 09:00:00 4.00秒 crown"), rows(local));
		app.waitUntil(() -> online.getAdapter() != before);
		assertEquals(List.of("1位 E 6.00秒 crown"), rows(online));

		ranking.findViewById(R.id.btnRet).performClick();
		assertTrue(ranking.isFinishing());
		// Return finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(ranking).getResultCode());
		app.stop();
	}

	@Test
	public void rankWithoutOwnScoreInTheModeOnlyTellsSo() {
		// Own scores exist only for modes 1 and 10, none for mode 0, which the title shows on
		// start.
		saveOwnScores(PointStoreTest.record(1, 400, "2024/01/04 09:00:00"), PointStoreTest.record(10, 300, LATEST));
		App app = App.start();
		app.tapButton(3);
		App.idle(100);
		assertEquals("ランキングは存在しません。", App.toast());
		// Only the toast saying no ranking exists is shown; no ranking activity is started.
		assertNull(app.startedActivity());
		app.stop();
	}

	@Test
	public void ranksPast1000AreLeftOutOfBothLists() throws Exception {
		// Times 1..999, two of 1000 sharing rank 1000, then 1001 at rank 1002.
		List<PointData> records = new ArrayList<>();
		for (int i = 1; i <= 1002; i++) {
			// i = 1000 and 1001 both give 1000 and i = 1002 gives 1001; each time goes to the
			// local store and the server with the same date.
			int time = Math.min(i, 1000) + (i == 1002 ? 1 : 0);
			records.add(PointStoreTest.record(0, time, "d" + i));
			insert("n" + i, 0, time, "d" + i);
		}
		saveOwnScores(records.toArray(new PointData[0]));

		PointActivity ranking = Robolectric.buildActivity(PointActivity.class,
				new Intent(context, PointActivity.class).putExtra("LOOP_MAX", 1)).setup().get();
		ListView online = ranking.findViewById(R.id.lstOnline);
		ListView local = ranking.findViewById(R.id.lstLocal);
		long end = System.currentTimeMillis() + 20000;
		while (online.getAdapter() == null && System.currentTimeMillis() < end) App.idle(20);
		for (ListView list : List.of(online, local)) {
			// 1001 rows each: ranks 1 to 999, the two rows tied at rank 1000 at indexes 999 and
			// 1000; the time 1001 at rank 1002 is left out.
			assertEquals(1001, list.getAdapter().getCount());
			assertTrue(row(list, 999).startsWith("1000位 "));
			assertTrue(row(list, 1000).startsWith("1000位 "));
		}
	}
}
