/*
 * Checks on the game, about and ranking screens that ad_container holds exactly one ADG. It also
 * checks that resuming the screen makes the ADG report a single NO_AD failure, which the test
 * takes as the banner starting.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class AdBannerTest {
	/** Finds the one ADG in the screen's ad_container and checks that resuming the screen starts it. */
	private static void assertBannerStartsOnResume(ActivityController<? extends Activity> controller) {
		ViewGroup container = controller.get().findViewById(R.id.ad_container);
		String screen = controller.get().getClass().getSimpleName();
		assertEquals(screen, 1, container.getChildCount());
		assertTrue(screen, container.getChildAt(0) instanceof ADG);
		// The listener is attached after setup, so failures from the first resume during setup are
		// not counted.
		List<ADGConsts.ADGErrorCode> heard = new ArrayList<>();
		((ADG) container.getChildAt(0)).setAdListener(new ADGListener() {
			@Override
			public void onReceiveAd() {
			}

			@Override
			public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
				heard.add(code);
			}
		});
		// Pausing first and finding nothing shows that the code comes from the following resume,
		// not from earlier work.
		controller.pause();
		assertTrue(screen, heard.isEmpty());
		controller.resume();
		assertEquals(screen, List.of(ADGConsts.ADGErrorCode.NO_AD), heard);
	}

	@Test
	public void everyScreenHasBannerStartedOnResume() {
		App app = App.start();
		assertBannerStartsOnResume(app.controller);
		// Each screen is torn down before the next one is built.
		app.stop();
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		assertBannerStartsOnResume(about);
		about.pause().stop().destroy();
		// Started as the app starts it (MarkMatchView.showRanking); without LOOP_MAX its mode is -10.
		Intent ranking = new Intent(RuntimeEnvironment.getApplication(), PointActivity.class).putExtra("LOOP_MAX", 1);
		// setup runs create, start and resume, so the banner is already in place before the check.
		ActivityController<PointActivity> point = Robolectric.buildActivity(PointActivity.class, ranking).setup();
		assertBannerStartsOnResume(point);
		point.pause().stop().destroy();
	}
}
