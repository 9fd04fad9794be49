/*
 * Turns incoming Firebase push messages into a single status-bar notification. onMessageReceived
 * takes the title and body from the notification part when there is one, and otherwise from the
 * data map. It passes them to setNotification, which creates the channel on Android 8 and later
 * before posting.
 */
package jp.galnovo.la.newton.markmemory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	private String TAG = MyFirebaseMessagingService.class.getSimpleName();

	/**
	 * Push通知（メッセージ）受信時に呼ばれるCallBackメソッド
	 *
	 * @param remoteMessage 受信したメッセージ
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// The data branch only posts when there is no notification part, so a message carrying
		// both is shown once, from the notification fields.
		if(remoteMessage.getData().size() > 0){
			String body = remoteMessage.getData().get("body");
			String title = remoteMessage.getData().get("title");
			String url = remoteMessage.getData().get("url");
			// データのみのメッセージはここで通知する（通知部分があれば下で通知する）
			if(remoteMessage.getNotification() == null) {
				setNotification(title, body);
			}
		}
		// メッセージ受信処理
		if(remoteMessage.getNotification() != null) {
			setNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
		}
	}


	//設定された内容の表示
	private void setNotification(String title, String message){
		// The channel id is built from the app name, so the builder below uses the same id the
		// channel was created with.
		String appName = getString(R.string.app_name);
		String channelId = "ID_" + appName;
		//OSバージョンが26（OREO）以上
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 通知チャンネルを作成
			NotificationChannel channel = new NotificationChannel(channelId, appName + "Channel" , NotificationManager.IMPORTANCE_HIGH);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			channel.enableVibration(true);

			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.createNotificationChannel(channel);
		}

		//	ステータスバーに表示するためのオブジェクト
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(title)
			.setContentText(message)
			.setColor(Color.rgb(0, 255, 0))		//アイコンテキストのカラーセット
			.setDefaults(Notification.DEFAULT_ALL)  	//通知時に通知音、バイブ、イルミネーションライトを有効化
			.setAutoCancel(true)					//タップしたら自動的に通知が消えるようにする
			.setWhen(System.currentTimeMillis())	//イベント発生時刻
			.setPriority(NotificationCompat.PRIORITY_HIGH)
			.setVibrate(new long[]{100, 0, 100, 0, 100, 0});

		//	通知を実行
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		// Notification id 0 is used for every message, so each new push replaces the one already
		// shown.
		notificationManager.notify(0, builder.build());
	}

	/**
	 * Token refreshes are received here but not stored or sent anywhere.
	 */
	public void onNewToken(String token) {
	}

}
