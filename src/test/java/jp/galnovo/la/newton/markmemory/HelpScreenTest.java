/*
 * Reads help_msg.csv in Shift_JIS from the folder named by firebase.storage.dir and opens help
 * with the title's slot-4 button. It checks that AboutActivity shows its title and the file split
 * into two blocks, and that the return button finishes with RESULT_OK.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class HelpScreenTest {
	@Test
	public void helpShowsHelpLinesSplitAtPrivacyPolicyAndBackReturnsOk() throws Exception {
		StringBuilder msg1 = new StringBuilder();
		StringBuilder msg2 = new StringBuilder();
		Path csv = Path.of(System.getProperty("firebase.storage.dir"), "markmemory_v5", "help_msg.csv");
		// Lines before the first one containing プライバシーポリシー go to msg1, and that line and all after
		// it go to msg2, each ending in a newline: lines A, B, P, C give A and B in msg1 and P and
		// C in msg2.
		for (String line : Files.readAllLines(csv, Charset.forName("Shift_JIS"))) {
			(msg2.length() > 0 || line.contains("プライバシーポリシー") ? msg2 : msg1).append(line).append('\n');
		}
		assertTrue("the bucket's help has both blocks", msg1.length() > 0 && msg2.length() > 0);

		App app = App.start();
		app.tapButton(4);
		Intent[] started = new Intent[1];
		// Uses a one-slot array because the lambda can't assign a local; waits until some activity
		// has been started.
		app.waitUntil(() -> (started[0] = app.startedActivity()) != null);
		assertEquals(AboutActivity.class.getName(), started[0].getComponent().getClassName());

		// Built from the captured intent, so AboutActivity gets what the app sent.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started[0]).setup().get();
		assertEquals("本アプリについて", ((TextView) about.findViewById(R.id.txtAboutTitle)).getText().toString());
		assertEquals(msg1.toString(), ((TextView) about.findViewById(R.id.txtAboutMsg1)).getText().toString());
		assertEquals(msg2.toString(), ((TextView) about.findViewById(R.id.txtAboutMsg2)).getText().toString());

		about.findViewById(R.id.btnRet).performClick();
		assertTrue(about.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
		app.stop();
	}
}
