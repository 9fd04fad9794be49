/*
 * Hosts the Mark Memory game screen. Setup wires up the ADG ad banner, Firebase Analytics, Storage
 * and Firestore, then starts SearchThread, which downloads two CSV lists and writes a usage
 * record. The ad list and help-message list are kept in fields and handed to the UserSession
 * singleton. A one-second timer on the main thread watches those fields and shows a single
 * network-error toast if both are still empty after ten ticks. Back-key handling, the exit and
 * return dialogs, and a user-name dialog with speech input work with the game view held in
 * m_view1, whose options are saved through optionSave.
 */
package jp.galnovo.la.newton.markmemory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements Constant, which supplies the YESNO_ITEM and MENU_ITEM labels used by the dialogs, and
 * Handler.Callback, whose handleMessage leaves every message unhandled.
 */
public class MarkMatchActivity extends Activity implements Constant, Handler.Callback {

	public String TAG = MarkMatchActivity.class.getSimpleName();
	/**
	 * Holds one url-and-name row per ad CSV line. Each load replaces the list with a fresh one, so
	 * the timer and onPostExecute read whichever list is current.
	 */
	private ArrayList<TrendData> m_AdDataList;
	/**
	 * Holds one entry per help CSV line. It stays null until one of the load methods assigns it.
	 */
	private ArrayList<TrendData> m_HelpMsgDataList;
	public EditText m_editKeyword;
	/**
	 * Static, so it is shared by every instance. onDestroy cancels it and sets it to null.
	 */
	public static Vibrator m_Vibrator;
	private ImageButton btnRecord;
	private ADG m_Adg;
	/**
	 * The timer sets this the first time it shows the network-error toast, so that toast appears
	 * at most once per instance.
	 */
	public boolean m_NetworkErrFlg;
	/**
	 * Index into m_AdDataList, chosen in SearchThread.onPostExecute.
	 */
	public int m_adNo;
	private WebView webView;
	/**
	 * Cleared in SearchThread.onPreExecute. Only LoadCsv sets it to true, after both lists have
	 * loaded.
	 */
	private boolean m_LoadUrlFlg;
	/**
	 * Counts the timer's ticks, capped at 10. The empty-list check runs only once the count has
	 * reached 10.
	 */
	private int m_CallCnt;
	/**
	 * Single-thread scheduler that drives the one-second timer; onDestroy shuts it down.
	 */
	private ScheduledExecutorService m_service;
	private Context m_context;
	private UserSession m_objUser;
	/**
	 * Background loader, started once in onCreate.
	 */
	private SearchThread objAsync = null;
	public MarkMatchView m_view1 = null;
	private GestureDetector m_clGestureDetector; // 【ジェスチャ】
	private ArrayList<String> m_results;
	private TextView textMsg1;
	private TextView textMsg2;
	/**
	 * Deduplicated speech results that back the choice dialog; its click handler indexes into this
	 * list.
	 */
	private ArrayList<String> m_newTokens;

	private long m_startTime;
	private String m_adUrl;
	private String m_imgUrl;
	/**
	 * Both handlers are created along with the activity on the main thread, so runnables posted to
	 * either one run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private Handler m_handler = new Handler();

	private FirebaseAnalytics mFirebaseAnalytics;
	private StorageReference mStorageRef;
	private FirebaseFirestore mDb;

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	// 画面生成
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that anything reading m_context during setup sees this
		// activity.
		m_context = this;

		try {
			super.onCreate(savedInstanceState);
			// Must run before setContentView, or Android throws; such an exception would be caught
			// below and the rest of setup would be skipped.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE); //タイトル非表示
			setContentView(R.layout.activity_main);
			m_NetworkErrFlg = false;

			LinkMovementMethod.getInstance(); // リンク有効
			m_clGestureDetector = new GestureDetector(this, simpleOnGestureListener); //【ジェスチャ】
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			// Logs an "onCreate" analytics event whose start_time is the local time in yyyy/MM/dd
			// HH:mm:ss form.
			String startTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
			Bundle param = new Bundle();
			param.putString("start_time", startTime);
			mFirebaseAnalytics.logEvent("onCreate", param);

			mStorageRef = FirebaseStorage.getInstance().getReference();
			mDb = FirebaseFirestore.getInstance();

			// 広告用
			FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);//(1)ADGが配置されるframelayoutを取得します
			m_Adg = new ADG(MarkMatchActivity.this);//(2)インスタンスの生成
			m_Adg.setLocationId("71697");
			m_Adg.setAdFrameSize(ADG.AdFrameSize.SP);
			m_Adg.setAdListener(new AdListener());
			m_Adg.setUsePartsResponse(true);
			// Visibility changes do not trigger reloads and filler ads are not retried. Reloading
			// after other errors is left to AdListener.onFailedToReceiveAd.
			m_Adg.setReloadWithVisibilityChanged(false);
			m_Adg.setFillerRetry(false);//fillerのretry設定

			adContainer.addView(m_Adg);//(4)ADGをframelayoutに設定します
			// -----------------------
			m_objUser = UserSession.getInstance();
			// Fills the ad and help lists in the background; the timer below reads those fields.
			objAsync = new SearchThread();
			objAsync.execute("");
			// Vibrator(振動)インスタンスの生成
			m_Vibrator = (Vibrator) m_context.getSystemService(Activity.VIBRATOR_SERVICE);
			// Starts at zero; each timer tick adds one until the count reaches 10.
			m_CallCnt = 0;
			// 通信接続中のエラーを表示する。
			m_service = Executors.newSingleThreadScheduledExecutor();

			// Fires immediately and then every 1000 ms on the executor thread. Each tick posts to
			// m_handler so that the field reads and the Toast happen on the main thread. Ticks one
			// to ten raise m_CallCnt from 0 to 10; from the eleventh tick, about ten seconds in,
			// the check runs every second until the toast has been shown.
			m_service.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								if(m_CallCnt >= 10){
									// If m_HelpMsgDataList has not been assigned yet, the size
									// call throws and the catch below prints it, so that tick does
									// nothing.
									if((m_AdDataList.size() == 0 && m_HelpMsgDataList.size() == 0) && m_NetworkErrFlg == false){
										m_NetworkErrFlg = true;
										Toast.makeText(m_context, "通信接続エラーです。\nネットワーク接続を確認して下さい。", Toast.LENGTH_LONG).show();
									}
								}
								else{
									m_CallCnt++;
								}
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 0, 1000, TimeUnit.MILLISECONDS);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
	// 画面再生
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Resumes ad loading, paired with pause in onPause. The null check covers a setup that
			// failed before m_Adg was created.
			if (m_Adg != null) m_Adg.start();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/************************************************************************
	 * onPause()
	 * 画面停止
	 ************************************************************************/
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (m_Adg != null) m_Adg.pause();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/***************************************************************************
	 * onKeyDown()
	 * ＢＡＣＫキー押下処理
	 ***************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			WidgetLog.d("onKeyDown", "onKeyDown()  keyCode" + keyCode + ", m_TimeCountFlg:" + (m_view1 != null && m_view1.m_TimeCountFlg));
			// For BACK, state 0 asks whether to exit the app. State 1 with startUpFlg false, or
			// state 2, asks whether to return to the menu. Any other state does nothing.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				try {
					if (m_view1 != null) {
						if (m_view1.gameState == 0) {
							showExitDialog();
						} else if (
								(m_view1.gameState == 1 && !m_view1.startUpFlg) ||
										m_view1.gameState == 2) {
							m_view1.showRetDialog("Mark Memory", "メニューに戻りますか？");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning here skips super.onKeyDown, so the default Activity back handling does
				// not start from this press; only the dialogs can leave the screen.
				return false;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Other keys, or an exception outside the inner try, fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/************************************************************************
	 * onDestroy()
	 * 画面破棄
	 ************************************************************************/
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			if (m_view1 != null) {
				// Game options are saved before surfaceEnd is called on the view.
				m_view1.optionSave();
				m_view1.surfaceEnd();
			}

			if (m_Vibrator != null) {
				// オブジェクトの破棄
				m_Vibrator.cancel();
				m_Vibrator = null;
			}

			// Stops the one-second timer so that no further ticks are scheduled.
			if (m_service != null) m_service.shutdown();
			destroyAd();
			System.gc();
			WidgetLog.d("onDestroy", "MarkMatchActivity onDestroy() END m_view1:" + m_view1);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, so any message routed here is left for other handling.
		return false;
	}

	protected void onDraw(Canvas canvas) {
	}


	/**
	 * SearchThread.onPostExecute calls this once an ad index is picked. The body is empty, so that
	 * call has no effect.
	 */
	public void createAd() {

	}

	/**
	 * onDestroy calls this; the body is empty.
	 */
	public void destroyAd() {
	}

	/*******************************************************
	 * putMsg
	 *******************************************************/
	public void putMsg(String msg1, String msg2) {
		// Logs both strings, then sets the two message views. Any exception is printed and
		// ignored.
		try {
			WidgetLog.d("putMsg", "putMsg() msg1:" + msg1 + ", msg2:" + msg2);
			textMsg1.setText(msg1);
			textMsg2.setText(msg2);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the ad list and the help list synchronously over HTTP, so it must run off the main
	 * thread. On success both lists go to m_objUser and m_LoadUrlFlg becomes true. An IOException
	 * from either read skips the remaining steps, leaving the flag false and any partly read list
	 * in the field.
	 */
	public void LoadCsv() {
		try {
			m_AdDataList = new ArrayList<TrendData>();
			URL adUrl = new URL("http://app-data.example/sp/markmemory_v5/ad_url.csv");
			InputStreamReader in = null;
			BufferedReader br = null;

			int i;
			InputStream is = adUrl.openStream();
			in = new InputStreamReader(is, "Windows-31J");
			br = new BufferedReader(in);

			String line;
			try {
				while ((line = br.readLine()) != null) {
					TrendData data = new TrendData();
					// StringTokenizer drops empty fields. So "a,b,c" gives url a and name b, while
					// ",b" gives url b and no name.
					StringTokenizer stringTokenizer = new StringTokenizer(line, ",");
					i = 0;
					while (stringTokenizer.hasMoreTokens()) {
						String new_data = stringTokenizer.nextToken();
						if (new_data != null) {
							switch (i) {
								case 0:
									data.setUrl(new_data);
									break;
								case 1:
									data.setName(new_data);
									break;
							}
						}
						// 先頭2列のみ読み込む
						if (++i >= 2) break;
					}
					// Every line adds an entry, even a blank one, which yields a TrendData with
					// neither field set.
					m_AdDataList.add(data);
					WidgetLog.d("LoadCsv", "LoadCsv() URL:" + line);
				}
			} finally {
				// Closing the reader also closes the underlying URL stream.
				br.close();
			}
			m_HelpMsgDataList = new ArrayList<TrendData>();
			adUrl = new URL("http://app-data.example/sp/markmemory_v5/help_msg.csv");

			is = adUrl.openStream();
			in = new InputStreamReader(is, "Windows-31J");
			br = new BufferedReader(in);

			try {
				while ((line = br.readLine()) != null) {
					TrendData data = new TrendData();
					// Each whole line, commas included, becomes one help message.
					data.setName(line);
					m_HelpMsgDataList.add(data);
				}
			} finally {
				br.close();
			}
			m_objUser.setTrendDataList(m_AdDataList);
			m_objUser.setHelpMsgDataList(m_HelpMsgDataList);
			m_LoadUrlFlg = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a bitmap for one ImageView off the main thread. It checks ImageCache first, then shows
	 * the view.
	 */
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView imageView;

		public ImageGetTask(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap image = null;

			// Locks on the activity so that concurrent tasks fetch and cache one image at a time.
			// A second request for the same URL then finds the first request's cached result.
			synchronized (m_context) {

				try {
					// The cache key is the URL string itself.
					image = ImageCache.getImage(urls[0]);
					if (image == null) {
						InputStream is = new URL(urls[0]).openStream();

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						// Asks for purgeable pixel memory, an option that only older Android
						// versions honour.
						options.inPurgeable = true;
						try {
							image = BitmapFactory.decodeStream(is, null, options);
						} finally {
							is.close();
						}

						// Stores the result under the same URL so that later tasks skip the
						// download.
						ImageCache.setImage(urls[0], image);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Every failure path returns null, which onPostExecute treats as keeping the
					// current image.
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			try {
				if (image != null) {
					imageView.setImageBitmap(image);
				}
				// The view is made visible even when no bitmap arrived.
				imageView.setVisibility(View.VISIBLE);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each override only defers to the default SimpleOnGestureListener behaviour, so gestures
	 * cause no action beyond those defaults. Handling belongs in these methods.
	 */
	private final GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			/* ダブルタップ */
			WidgetLog.d("onDoubleTap", "onDoubleTap() !");
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			/* タップ、ダブルタップ全て */
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {
			/* スクロール中が終了し指を離したときに実行 */
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			/* ロングタップしたときに実行 */
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			/* スクロールしたときに実行 */
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			/* タッチして指をスライドさせないで1秒経ったときに実行 */
			super.onShowPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			/* シングルタップ */
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			/* タップしたときに実行 */
			return super.onSingleTapUp(e);
		}
	};

	/**
	 * Receives ADG ad callbacks. Only a failure leads to any action beyond logging.
	 */
	class AdListener extends ADGListener {
		private static final String _TAG = "ADGListener";

		/**
		 * 広告レスポンスを受信した際に呼び出されます。
		 */
		@Override
		public void onReceiveAd() {
			WidgetLog.d(_TAG, "onReceiveAd");
		}

		/**
		 * 広告の受信に失敗した際に呼び出されます。
		 *
		 * @param errorCode エラーの詳細
		 */
		@Override
		public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
			WidgetLog.d(_TAG, "onFailedToReceiveAd");

			// Exceeding the limit, having no ad, or lacking a connection leaves the ad idle. Any
			// other error code restarts loading at once.
			switch (errorCode) {
				case EXCEED_LIMIT:
					break;
				case NO_AD:
				case NEED_CONNECTION:
					break;
				default:
					if (m_Adg != null) m_Adg.start();
			}
		}

		/**
		 * 広告をクリックしてアプリ外に遷移した際に呼び出されます。
		 */
		@Override
		public void onOpenUrl() {
			WidgetLog.d(_TAG, "onOpenUrl");
		}
	}

	/**************************************************************
	 * class	SearchThread
	 **************************************************************/
	protected class SearchThread extends AsyncTask<String, Void, Object> {

		/**
		 * タスク開始前
		 */
		public SearchThread() {

		}

		@Override
		protected void onPreExecute() {
			try {
				// Runs on the main thread before doInBackground starts.
				m_LoadUrlFlg = false;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * doInBackground()
		 * 処理中
		 */
		@Override
		protected Object doInBackground(String... param) {
			try {
				// LoadCsv2 only starts the Firebase downloads and returns, so SaveDB runs at once
				// without waiting for the lists to arrive.
				LoadCsv2();
				SaveDB();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * onPostExecute()
		 * タスク終了後
		 */
		@Override
		protected void onPostExecute(Object result) {
			try {
				// 広告用
				if (m_AdDataList != null) {
					if (m_AdDataList.size() > 0) {
						m_startTime = System.currentTimeMillis();
						// Picks an ad from the clock. For example, at 1000003 ms with 4 ads,
						// 1000003 % 4 = 3. This runs only if the list already has entries when the
						// task finishes; entries added later by the download listeners never pass
						// through here.
						m_adNo = (int) (m_startTime % m_AdDataList.size());
						createAd();
					}
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * onCancelled()
		 * キャンセルされた場合
		 */
		@Override
		protected void onCancelled() {
		}
	}


	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
	// 行動履歴
	// _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
	public void SaveDB() {
		try {
			Date date = new Date();
			DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			Map<String, Object> user = new HashMap<>();
			user.put("application", "MarkMemory");
			user.put("product", Build.MODEL);
			user.put("update_time", format1.format(date));

			// Add a new document with a generated ID
			mDb.collection("History")
					.add(user)
					.addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
						@Override
						public void onSuccess(DocumentReference documentReference) {
							WidgetLog.d(TAG, "DocumentSnapshot added with ID: " + documentReference.getId());
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							e.printStackTrace();
							WidgetLog.w(TAG, "Error adding document");
						}
					});
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void PostRunnable(Runnable _runnable) {
		try {
			// Queues the runnable on the main thread through mHandler, so background code can
			// reach views this way.
			mHandler.post(_runnable);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************
	 * showExitDialog
	 *******************************************************/
	void showExitDialog() {
		// Must be called on the main thread. The dialog cannot be cancelled, so the user has to
		// pick a button: YESNO_ITEM[0] finishes the activity and YESNO_ITEM[1] just closes the
		// dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_context);
		alertDialog.setIcon(android.R.drawable.ic_menu_more);
		alertDialog.setTitle("Mark Memory");
		alertDialog.setMessage("アプリを終了しますか？");

		alertDialog.setPositiveButton(YESNO_ITEM[0], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					finish();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		alertDialog.setNegativeButton(YESNO_ITEM[1], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setCancelable(false);
		alertDialog.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled recognizer can return no data at all.
		if (data == null) return;

		// Request code 3 is the one used by the record button in setUserName.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			try {
				m_results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// A single result fills the name field directly. More than one opens a choice
				// list; an empty list does nothing.
				if (m_results.size() == 1) m_editKeyword.setText(m_results.get(0));
				else if (m_results.size() > 1) {
					// 重複する認識結果を除いて選択肢にする
					HashSet<String> set = new HashSet<>();
					// The HashSet drops duplicates but also loses the recognizer's order. For
					// example, ["cat","cat","hat"] becomes two items in either order.
					for (int i = 0; i < m_results.size(); i++) {
						set.add(m_results.get(i));
					}
					m_newTokens = new ArrayList<>(set);
					String[] items = new String[m_newTokens.size()];
					for (int j = 0; j < m_newTokens.size(); j++) items[j] = m_newTokens.get(j);
					new AlertDialog.Builder(MarkMatchActivity.this).setIcon(android.R.drawable.ic_menu_more).setTitle(MENU_ITEM[3])
							.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int index) {
									try {
										// Picking an item copies its text into the name field;
										// errors here are silently ignored.
										if (index >= 0) {
											m_editKeyword.setText(m_newTokens.get(index));
										}
									} catch (OutOfMemoryError e) {
									} catch (Exception e) {
									}
								}
							}).show();
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads the same two CSVs from Firebase Storage into temp files in the cache dir. Each
	 * list field is replaced at once with an empty list, which success listeners on the main
	 * thread fill later. Those listeners parse Shift-JIS text, delete the temp file and pass the
	 * list to m_objUser. On failure the temp file is deleted and the empty list remains.
	 */
	public void LoadCsv2() {
		try {
			m_AdDataList = new ArrayList<TrendData>();
			StorageReference storageRef = mStorageRef.child("markmemory_v5/ad_url.csv");
			// createTempFile adds a unique part to the name, so repeated loads do not collide.
			final File localFile = File.createTempFile("ad_url.csv", "", getCacheDir());
			storageRef.getFile(localFile)
					.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
						@Override
						public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
							try {
								WidgetLog.d(TAG, "LoadCsv() onSuccess");
								int i;
								BufferedReader br = null;

								FileInputStream fis = new FileInputStream(localFile);
								br = new BufferedReader(new InputStreamReader(fis, "Shift-JIS"));
								String line;
								while ((line = br.readLine()) != null) {
									TrendData data = new TrendData();
									// Parses the first two columns in the same way as LoadCsv.
									StringTokenizer stringTokenizer = new StringTokenizer(line, ",");
									i = 0;
									while (stringTokenizer.hasMoreTokens()) {
										String new_data = stringTokenizer.nextToken();
										if (new_data != null) {
											switch (i) {
												case 0:
													data.setUrl(new_data);
													break;
												case 1:
													data.setName(new_data);
													break;
											}
										}
										// 先頭2列のみ読み込む
										if (++i >= 2) break;
									}
									m_AdDataList.add(data);
								}
								// The temp file is removed once parsed. If an IOException
								// interrupts parsing, the file stays and the list keeps the rows
								// read so far.
								br.close();
								localFile.delete();
								m_objUser.setTrendDataList(m_AdDataList);
								WidgetLog.d(TAG, "LoadCsv() m_AdDataList Size:" + m_AdDataList.size());
							} catch (IOException e) {
								e.printStackTrace();
								WidgetLog.d(TAG, "LoadCsv() m_AdDataList Size:" + m_AdDataList.size());
							}
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception exception) {
							exception.printStackTrace();
							localFile.delete();
							WidgetLog.d(TAG, "LoadCsv() m_AdDataList Size:" + m_AdDataList.size());
						}
					});
			// The two downloads run side by side, and their order of completion is not fixed.
			m_HelpMsgDataList = new ArrayList<TrendData>();
			storageRef = mStorageRef.child("markmemory_v5/help_msg.csv");
			final File localFile2 = File.createTempFile("help_msg.csv", "", getCacheDir());
			storageRef.getFile(localFile2)
					.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
						@Override
						public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
							try {
								WidgetLog.d(TAG, "LoadCsv() onSuccess");

								BufferedReader br = null;
								String line;
								FileInputStream fis = new FileInputStream(localFile2);
								br = new BufferedReader(new InputStreamReader(fis, "Shift-JIS"));
								while ((line = br.readLine()) != null) {
									TrendData data = new TrendData();
									data.setName(line);
									m_HelpMsgDataList.add(data);
									WidgetLog.d(TAG, "LoadCsv() line:" + line);
								}
								br.close();
								localFile2.delete();
								m_objUser.setHelpMsgDataList(m_HelpMsgDataList);
								WidgetLog.d(TAG, "LoadCsv() m_HelpMsgDataList Size:" + m_HelpMsgDataList.size());
							} catch (IOException e) {
								e.printStackTrace();
								WidgetLog.d(TAG, "LoadCsv() m_HelpMsgDataList Size:" + m_HelpMsgDataList.size());
							}
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception exception) {
							exception.printStackTrace();
							localFile2.delete();
							WidgetLog.d(TAG, "LoadCsv() m_HelpMsgDataList Size:" + m_HelpMsgDataList.size());
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e_mem) {
			e_mem.printStackTrace();
			// Asks for a garbage collection after running out of memory.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************
	 * setUserName
	 *******************************************************/
	public void setUserName() {
		// Builds the user-name dialog from condition_dialog. It needs m_view1 to be set, since it
		// reads and writes m_view1.m_UserName.
		try {
			LayoutInflater factory = LayoutInflater.from(m_context);
			final View textEntryView = factory.inflate(R.layout.condition_dialog, null);
			m_editKeyword = (EditText) textEntryView.findViewById(R.id.editKeyword);
			btnRecord = (ImageButton) textEntryView.findViewById(R.id.btnRecord);
			btnRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// 音声入力
						Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
						intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
						intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "お話しください");
						// Request code 3 sends the recognized text back through onActivityResult
						// into m_editKeyword.
						startActivityForResult(intent, 3);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			m_editKeyword.requestFocus();
			m_editKeyword.setText(m_view1.m_UserName);
			AlertDialog alertDlg = new AlertDialog.Builder(m_context)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								String UserName = m_editKeyword.getText().toString();
								// An empty entry keeps the old name and shows a warning. In both
								// cases optionSave then stores the options.
								if (!UserName.equals("")) {
									m_view1.m_UserName = UserName;
									Toast.makeText(m_context, "ユーザ名を設定しました。", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(m_context, "ユーザ名を指定して下さい。", Toast.LENGTH_LONG).show();
								}
								m_view1.optionSave();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					})
					//キャンセルボタン処理
					.setCancelable(false)
					.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.create();
			// Zero spacing places the inflated layout flush against the dialog edges.
			alertDlg.setView(textEntryView, 0, 0, 0, 0);
			alertDlg.setIcon(android.R.drawable.ic_menu_more);
			alertDlg.setTitle(MENU_ITEM[3]);
			alertDlg.show();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
