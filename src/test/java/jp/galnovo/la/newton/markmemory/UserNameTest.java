/*
 * Exercises the user name dialog opened by menu item 3: typing a name and confirming updates the
 * view and option.dat, an empty name is refused, and the microphone button fills the field from
 * speech recognition results. savedName reads the first stored option record, so it sees what the
 * dialog saved. results builds the reply Intent with the recognized texts in EXTRA_RESULTS.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class UserNameTest {
	private static String savedName(App app) {
		return new AccessOption().Load(app.activity).get(0).getUserName();
	}

	@Test
	public void nameIsSetAndSavedButNotEmptied() {
		App app = App.start();
		AlertDialog dialog = MenuTest.menu(app, 3);
		assertEquals(Constant.MENU_ITEM[3], shadowOf(dialog).getTitle());
		EditText field = dialog.findViewById(R.id.editKeyword);
		// The field starts with the current name, the default one on a fresh start.
		assertEquals("名無しさん", field.getText().toString());
		field.setText("たろう");
		MenuTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("ユーザ名を設定しました。", App.toast());
		assertEquals("たろう", app.view.m_UserName);
		assertEquals("たろう", savedName(app));

		dialog = MenuTest.menu(app, 3);
		field = dialog.findViewById(R.id.editKeyword);
		assertEquals("たろう", field.getText().toString());
		// An empty name is refused with a toast asking for a name; the view and the file keep the
		// previous one.
		field.setText("");
		MenuTest.click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("ユーザ名を指定して下さい。", App.toast());
		assertEquals("たろう", app.view.m_UserName);
		assertEquals("たろう", savedName(app));
		app.stop();
	}

	@Test
	public void micFillsTheFieldWithTheRecognizedName() {
		App app = App.start();
		AlertDialog dialog = MenuTest.menu(app, 3);
		EditText field = dialog.findViewById(R.id.editKeyword);
		dialog.findViewById(R.id.btnRecord).performClick();
		ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		// The recognizer is started for a result with request code 3, which the receiveResult
		// calls below answer.
		assertEquals(3, request.requestCode);

		// With one recognized text the field is filled straight away.
		shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, results("はなこ"));
		assertEquals("はなこ", field.getText().toString());

		// Several texts with a duplicate bring up a chooser listing each distinct text once; sets
		// are compared because the order is not fixed by the test, and the count confirms the
		// duplicate was dropped.
		shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, results("じろう", "さぶろう", "じろう"));
		AlertDialog choices = App.dialog();
		CharSequence[] items = shadowOf(choices).getItems();
		assertEquals(new HashSet<>(Arrays.asList("じろう", "さぶろう")), new HashSet<>(Arrays.asList(items)));
		assertEquals(2, items.length);
		shadowOf(choices).clickOnItem(1);
		// The field takes whichever text the chosen row shows.
		assertEquals(items[1], field.getText().toString());
		app.stop();
	}

	private static Intent results(String... texts) {
		return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(texts)));
	}
}
