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
		System.out.println(app.texts());
		System.out.println(app.images());
		assertTrue(app.texts().contains(Constant.MARK_ITEM[0] + " マーク"));
		app.stop();
	}
}
