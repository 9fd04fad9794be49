/*
 * Starts the app with a RankingServer on port 80 and prints, without asserting anything, the texts
 * and drawable names drawn on the game surface, the view tree under the content root, and the
 * toast shown after 100 ms of idling. The server is stopped in finally even when the app fails to
 * start.
 */
package jp.galnovo.la.newton.markmemory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rankingserver.RankingServer;

/**
 * The app's start here: launches MarkMatchActivity under Robolectric with the ranking server
 * stand-in running, waits for the title screen and prints what the screen holds. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		RankingServer server = new RankingServer(80);
		try {
			App app = App.start();
			System.out.println("== Drawn on the game surface");
			for (String text : app.texts()) System.out.println("text:  " + text);
			for (String line : app.images().split("\n")) {
				// The greedy .* keeps only the run of non-space characters after the last
				// "drawable/" on the line.
				if (line.contains("drawable/")) System.out.println("image: " + line.replaceAll(".*drawable/(\\S+).*", "$1"));
			}
			System.out.println("== Views on screen");
			print(app.activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
			App.idle(100);
			System.out.println("== Toast: " + App.toast());
			app.stop();
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		// Views without an id print none; getResourceEntryName gives the bare name without package
		// or type.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			// Each level indents its children two more spaces; every line gives class, id, text
			// and size in pixels.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
		}
	}
}
