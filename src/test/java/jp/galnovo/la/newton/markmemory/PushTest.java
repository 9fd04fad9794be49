/*
 * Feeds two kinds of Firebase message to MyFirebaseMessagingService and checks that each becomes a
 * notification on the channel named "ID_" plus the app name. The first bundle carries only the
 * data keys title and body; the second uses gcm.n. prefixed keys, the form of a notification
 * message. assertPosted reads the posted notification back through the Robolectric shadow of
 * NotificationManager.
 */
package jp.galnovo.la.newton.markmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void notificationAndDataOnlyMessagesArePostedOnAppChannel() {
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channel = "ID_" + context.getString(R.string.app_name);

		Bundle data = new Bundle();
		data.putString("title", "メンテナンス");
		data.putString("body", "本日20時から");
		// onMessageReceived is called directly on the built service, so only the service's own
		// handling is exercised.
		service.onMessageReceived(new RemoteMessage(data));
		assertPosted(manager, channel, "メンテナンス", "本日20時から");

		Bundle push = new Bundle();
		push.putString("gcm.n.e", "1");
		push.putString("gcm.n.title", "お知らせ");
		push.putString("gcm.n.body", "新しいマークが追加されました");
		service.onMessageReceived(new RemoteMessage(push));
		// The count is still one after the second message, so it leaves a single notification in
		// place, not two.
		assertPosted(manager, channel, "お知らせ", "新しいマークが追加されました");
		// The channel must exist on the manager, not only be named on the notification.
		assertNotNull(manager.getNotificationChannel(channel));
	}

	private static void assertPosted(NotificationManager manager, String channel, String title, String text) {
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(channel, notification.getChannelId());
		assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
