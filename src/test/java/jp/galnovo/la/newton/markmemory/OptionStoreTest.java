/*
 * Checks the option record that AccessOption keeps in option.dat. Load gives one default record
 * when no file exists, returns what Save wrote, and returns an empty list when the file is cut
 * short. save builds one OptionData from its arguments and writes it as the only record.
 * assertOption compares all eight fields as one list.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class OptionStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void assertOption(OptionData o, int mark, int sound, int effect, int score, String name, String date, int field, int loop) {
		// One list comparison instead of eight asserts reports every expected and actual field on
		// the first mismatch.
		assertEquals(Arrays.asList(mark, sound, effect, score, name, date, field, loop), Arrays.asList(o.getMarkMode(),
				o.getSoundFlg(), o.getEffectFlg(), o.getScore(), o.getUserName(), o.getUpdateDate(), o.getFieldSizeMode(), o.getLoopMax()));
	}

	private void save(int mark, int sound, int effect, int score, String name, String date, int field, int loop) {
		OptionData o = new OptionData();
		o.setMarkMode(mark);
		o.setSoundFlg(sound);
		o.setEffectFlg(effect);
		o.setScore(score);
		o.setUserName(name);
		o.setUpdateDate(date);
		o.setFieldSizeMode(field);
		o.setLoopMax(loop);
		new AccessOption().Save(context, new ArrayList<>(Arrays.asList(o)));
	}

	@Test
	public void defaultsWithoutFileThenSavedValuesReadBack() {
		// Defaults with no file: mark 0, sound and effect on, score 0, the default name, an empty
		// date, field size 0 and loop max 1.
		assertOption(new AccessOption().Load(context).get(0), 0, 1, 1, 0, "名無しさん", "", 0, 1);
		save(3, 0, 0, 1234, "たろう", "2024/01/02 03:04:05", 1, 3);
		assertEquals(1, new AccessOption().Load(context).size());
		assertOption(new AccessOption().Load(context).get(0), 3, 0, 0, 1234, "たろう", "2024/01/02 03:04:05", 1, 3);
	}

	@Test
	public void truncatedFileGivesNoOptionsAndTheAppStartsOnDefaults() throws Exception {
		save(3, 0, 0, 1234, "たろう", "", 1, 3);
		File file = context.getFileStreamPath("option.dat");
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Dropping the last 4 bytes leaves a file that Load cannot read whole, and it returns
			// no records rather than a partial one.
			raf.setLength(raf.length() - 4);
		}
		assertTrue(new AccessOption().Load(context).isEmpty());

		App app = App.start();
		assertTrue(app.texts().contains(Constant.MARK_ITEM[0] + " マーク"));
		assertEquals("名無しさん", app.view.m_UserName);
		assertEquals(1, app.view.m_SoundFlg);
		// After the app has started on the cut file, Load yields the default record rather than an
		// empty list.
		assertOption(new AccessOption().Load(context).get(0), 0, 1, 1, 0, "名無しさん", "", 0, 1);
		app.stop();
	}
}
