/*
 * Checks AccessPoint's score records. Save writes a list of PointData; Load(context, mode,
 * session) returns only the records whose mark equals the mode, in saved order; LoadAll returns
 * every record. record builds one PointData and is also used by RankingScreenTest and ScoreTest to
 * seed scores.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final UserSession session = UserSession.getInstance();

	static PointData record(int mode, int point, String date) {
		PointData data = new PointData();
		data.setMark(mode);
		data.setPoint(point);
		data.setDate(date);
		return data;
	}

	private static List<String> describe(List<PointData> records) {
		List<String> list = new ArrayList<>();
		for (PointData d : records) list.add(d.getMark() + " " + d.getPoint() + " " + d.getDate());
		return list;
	}

	@Test
	public void eachModeGetsBackOnlyItsOwnRecords() {
		AccessPoint store = new AccessPoint();
		assertEquals(0, store.Load(context, 0, session).size());
		ArrayList<PointData> records = new ArrayList<>();
		records.add(record(0, 500, "2024/01/01 10:00:00"));
		records.add(record(1, 400, "2024/01/02 10:00:00"));
		// A null date comes back as an empty string, which is why the expected text ends "300 "
		// with a trailing space.
		records.add(record(0, 300, null));
		records.add(record(10, 200, "2024/01/03 10:00:00"));
		store.Save(context, session, records);

		assertEquals(List.of("0 500 2024/01/01 10:00:00", "0 300 "), describe(store.Load(context, 0, session)));
		assertEquals(List.of("10 200 2024/01/03 10:00:00"), describe(store.Load(context, 10, session)));
		// A mode with no records gives an empty list.
		assertEquals(0, store.Load(context, 5, session).size());
		assertEquals(4, store.LoadAll(context, session).size());
	}

	@Test
	public void saveKeepsTheFirst5000Records() {
		AccessPoint store = new AccessPoint();
		ArrayList<PointData> records = new ArrayList<>();
		// 5001 records with points 0 to 5000, mark 0 for even i and 1 for odd i.
		for (int i = 0; i < 5001; i++) records.add(record(i % 2, i, "d" + i));
		store.Save(context, session, records);

		List<PointData> all = store.LoadAll(context, session);
		assertEquals(5000, all.size());
		// Only the first 5000 are kept, so the last one is i = 4999 (odd, hence mark 1) and i =
		// 5000 is dropped; mark 0 keeps the even values 0 to 4998, 2500 records.
		assertEquals("1 4999 d4999", describe(all).get(4999));
		assertEquals(2500, store.Load(context, 0, session).size());
	}
}
