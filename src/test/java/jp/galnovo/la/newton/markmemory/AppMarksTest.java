/*
 * Installs apps in Robolectric's package manager, each with a label and a blank icon, then checks
 * the app mark (MarkMode 4). With 20 distinct apps, a game deals their icons. Look-alike apps are
 * left out, and fewer than 20 apps refuses play. At most 50 apps are read.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class AppMarksTest {
	private final List<Bitmap> icons = new ArrayList<>();

	/** Installs an app with the label and a blank icon of the size (equal sizes give equal icons). */
	private void install(String label, int size) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo app = new PackageInfo();
		// The suffix is the number of apps installed so far: com.example.app0, app1 and so on.
		app.packageName = "com.example.app" + icons.size();
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		app.applicationInfo.nonLocalizedLabel = label;
		Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		icons.add(icon);
		shadowOf(pm).installPackage(app);
		shadowOf(pm).setApplicationIcon(app.packageName, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
	}

	/** Installs count apps, labels and icons all different. */
	private void installDistinct(int count) {
		// For example, count 3 installs L100, L101 and L102 with icons of 10, 11 and 12 pixels.
		for (int i = 0; i < count; i++) install("L" + (100 + i), 10 + i);
	}

	@Test
	public void appMarkDealsTheIconsOf20Apps() {
		installDistinct(20);
		App app = App.start();
		// Index 8 is アプリ(4x5)1回, and 8 % 10 / 2 gives MarkMode 4.
		MenuTest.chooseMark(app, 8);
		assertEquals(4, app.view.m_MarkMode);
		app.waitUntil(() -> app.texts().contains(Constant.MARK_ITEM[8] + " マーク"));
		app.tapButton(2);
		app.waitUntil(() -> app.view.gameState == 1 && !app.view.startUpFlg);
		app.waitUntil(() -> app.images().contains("drawable/trumpb02"));
		app.flip(0);
		// pnlVal holds the face as a decimal string, here an index into the view's appli icon
		// array.
		Bitmap face = app.view.appli[Integer.parseInt(app.view.pnlVal[0])];
		assertTrue(icons.contains(face));
		// Looks for the icon's shadow description in the frame, showing that the turned card draws
		// that icon.
		app.waitUntil(() -> app.images().contains(shadowOf(face).getDescription()));
		app.stop();
	}

	@Test
	public void lookAlikesCountOnceAndPlayInAppModeIsRefusedBelow20Icons() {
		installDistinct(18);
		// These two are expected not to count: one has a label that starts like L101's, and the
		// other an icon the size of L100's.
		install("L101 again", 50);
		install("Other", 10);
		// Saves MarkMode 4 before launch, so the app starts in app mode without going through the
		// menu.
		OptionData option = new AccessOption().Load(RuntimeEnvironment.getApplication()).get(0);
		option.setMarkMode(4);
		new AccessOption().Save(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(option)));
		App app = App.start();
		assertEquals(18, Arrays.stream(app.view.appliName).filter(name -> name != null).count());
		assertTrue(app.texts().contains(Constant.MARK_ITEM[8] + " マーク"));
		app.tapButton(2);
		assertEquals(MenuTest.NO_APP_MARK, App.toast());
		// State 0 is the title screen, so no game started.
		assertEquals(0, app.view.gameState);
		app.stop();
	}

	@Test
	public void atMost50AppsAreTaken() {
		installDistinct(55);
		App app = App.start();
		assertEquals(50, Arrays.stream(app.view.appliName).filter(name -> name != null).count());
		app.stop();
	}
}
