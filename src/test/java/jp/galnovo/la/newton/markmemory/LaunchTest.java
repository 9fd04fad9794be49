/*
 * Checks what launch does against the folders named by the firebase.firestore.dir and
 * firebase.storage.dir properties. Each launch writes one JSON History document. UserSession's ad
 * and help lists are filled from ad_url.csv and help_msg.csv in file order. With an empty storage
 * folder, one network-error toast appears after about ten seconds.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class LaunchTest {
	private static final String NETWORK_ERROR = "通信接続エラーです。\nネットワーク接続を確認して下さい。";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static List<String> documents(File folder) {
		String[] names = folder.list();
		// File.list gives null for a missing folder, which is counted here as empty.
		return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
	}

	private static List<String> bucketLines(String name) throws Exception {
		Path csv = Path.of(System.getProperty("firebase.storage.dir"), "markmemory_v5", name);
		return Files.readAllLines(csv, Charset.forName("Shift_JIS"));
	}

	@Test
	public void startAddsHistoryDocument() throws Exception {
		File folder = new File(System.getProperty("firebase.firestore.dir"), "History");
		// Names present before launch are removed from the later listing, leaving only what this
		// launch wrote.
		List<String> before = documents(folder);
		long start = System.currentTimeMillis();
		App app = App.start();
		app.waitUntil(() -> documents(folder).size() > before.size());
		List<String> added = documents(folder);
		added.removeAll(before);
		assertEquals(1, added.size());

		JSONObject doc = new JSONObject(new String(Files.readAllBytes(new File(folder, added.get(0)).toPath()), "UTF-8"));
		assertEquals("MarkMemory", doc.getString("application"));
		assertEquals(Build.MODEL, doc.getString("product"));
		// update_time has whole seconds, so a launch at 10:00:00.700 is recorded as 10:00:00, 700
		// ms before start; hence the 1000 ms allowance.
		long time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(doc.getString("update_time")).getTime();
		assertTrue(doc.getString("update_time"), time >= start - 1000 && time <= System.currentTimeMillis());
		app.stop();
	}

	@Test
	public void startFillsAdAndHelpListsFromBucket() throws Exception {
		UserSession session = UserSession.getInstance();
		// Clearing both lists makes the wait see this launch's data, not an earlier test's.
		session.setTrendDataList(null);
		session.setHelpMsgDataList(null);
		App app = App.start();
		app.waitUntil(() -> session.getTrendDataList() != null && session.getHelpMsgDataList() != null);

		List<String> ads = bucketLines("ad_url.csv");
		assertEquals(ads.size(), session.getTrendDataList().size());
		for (int i = 0; i < ads.size(); i++) {
			// Each ad line is url,name, and the lines are matched in order.
			String[] row = ads.get(i).split(",");
			assertEquals(row[0], session.getTrendDataList().get(i).getUrl());
			assertEquals(row[1], session.getTrendDataList().get(i).getName());
		}
		List<String> help = bucketLines("help_msg.csv");
		assertEquals(help.size(), session.getHelpMsgDataList().size());
		for (int i = 0; i < help.size(); i++) {
			assertEquals(help.get(i), session.getHelpMsgDataList().get(i).getName());
		}
		app.stop();
	}

	@Test
	public void emptyBucketShowsNetworkErrorOnceAfterAboutTenSeconds() throws Exception {
		String bucket = System.getProperty("firebase.storage.dir");
		// Points storage at a new empty folder; the finally restores the previous property, so
		// later tests see the usual files.
		System.setProperty("firebase.storage.dir", tmp.newFolder().getPath());
		try {
			long start = System.currentTimeMillis();
			App app = App.start();
			app.waitUntil(() -> App.toast() != null);
			long elapsed = System.currentTimeMillis() - start;
			assertEquals(NETWORK_ERROR, App.toast());
			// Requires at least 9 s, allowing for the roughly ten-second wait.
			assertTrue("toast after " + elapsed + " ms", elapsed >= 9000);
			assertTrue(app.activity.m_NetworkErrFlg);
			// Idles 2.5 s more to show that no second toast follows.
			App.idle(2500);
			assertEquals(1, ShadowToast.shownToastCount());
			app.stop();
		} finally {
			System.setProperty("firebase.storage.dir", bucket);
		}
	}
}
