/*
 * Checks that, once started, the title surface shows the two title words, the current mark's name
 * and the four button images.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class TitleScreenTest {
	@Test
	public void titleShowsModeAndButtonsOnceLoaded() {
		App app = App.start();
		assertTrue(app.texts().containsAll(java.util.List.of("Mark", "Memory", Constant.MARK_ITEM[0] + " マーク")));
		for (String button : new String[] {"play", "rank", "help", "end"}) {
			// The trailing space stops one image name from matching a longer name that begins with
			// it.
			assertTrue(button, app.images().contains("drawable/" + button + " "));
		}
		app.stop();
	}
}
