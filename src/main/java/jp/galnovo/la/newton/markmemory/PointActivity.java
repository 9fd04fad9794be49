/*
 * Shows a score ranking screen with an online tab and a local tab. onCreate reads the game
 * settings from the intent extras and folds them into one m_MarkMode index. It fills the local tab
 * through SetPointList(0) and then starts SelectRankingAsyncTask. That task's exec_post stores the
 * POST response text in the shared field m_point_buf, and onPostExecute then calls SetPointList(1)
 * to parse the text into the online tab. Both branches sort entries by point ascending and give
 * tied points the same rank. The mode button repeats the local load and the online fetch for a
 * chosen index, and an ADG banner is started and paused with the activity lifecycle.
 */
package jp.galnovo.la.newton.markmemory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * ランキング表示画面クラス
 */
public class PointActivity extends TabActivity implements
		android.view.View.OnFocusChangeListener, Constant {

	private boolean checkFlg;
	private int m_width, m_height, m_LoopMax, m_MarkMode, m_FieldSizeMode,
			m_adNo, m_score, m_pos, m_PointListSize, m_SearchAreaTotal;
	private int m_lineHeight, m_lineIndex;
	private String m_UpdateDate, m_mode, m_status, m_url, m_name,
			m_code, m_category, m_word, m_imgUrl, m_adUrl, m_point_buf, 
			m_PrefName, m_PrefCode, m_LineName, m_LineCode, m_lon;
	private float m_density, m_lineFontSize;
	private Context m_context = null;
	private ImageView m_listImage;
	private TextView textTitle, m_ListName, m_ListTime;
	/**
	 * Rebuilt from scratch by each SetPointList call; it backs the adapter of whichever list that
	 * call filled.
	 */
	private List<PointList> m_historyList;

	private ArrayList<Tasks> tasks;
	/**
	 * Shared by both SetPointList branches and replaced on every call, so it only reflects the
	 * most recent load.
	 */
	private ArrayList<PointData> m_PointList;
	private ArrayList<TrendData> m_TrendDataList;

	private ListView m_ListView, m_lstLocal, m_lstOnline;

	private AccessPoint m_Point;

	private ADG m_Adg;
	
	private UserSession m_objUser;

	private boolean queryMode;
	
	/**
	 * Holds the adapter created last, for either the local or the online list.
	 */
	private ListAdapter searchListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		m_context = this;

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.point_activity);

		try {
			// Width, height and density feed HistoryListAdapter; density also sizes the tab icons
			// in CustomTabContentView.
			final Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			m_width = disp.getWidth();
			m_height = disp.getHeight();
			m_density = m_context.getResources().getDisplayMetrics().density;

	        m_objUser = UserSession.getInstance();

			m_TrendDataList = m_objUser.getTrendDataList();

			//前画面からパラメータ受け渡し
			Bundle extras = getIntent().getExtras();
			// Without extras every setting falls back to 0 and the update date to an empty string.
			if (extras != null) {
				m_adNo = extras.getInt("AD_NO");
				m_LoopMax = extras.getInt("LOOP_MAX");
				m_MarkMode = extras.getInt("MARK");
				m_FieldSizeMode = extras.getInt("FIELD");
				m_score = extras.getInt("SCORE");
				m_UpdateDate = extras.getString("UPDATE_DATE");
			} else {
				m_adNo = 0;
				m_LoopMax = 0;
				m_MarkMode = 0;
				m_FieldSizeMode = 0;
				m_score = 0;
				m_UpdateDate = "";
			}
			
			// Combines the three settings into one index. Example: LoopMax 2, MarkMode 1,
			// FieldSizeMode 0 gives (2-1)*10 + 1*2 + 0 = 12. The result indexes MARK_ITEM and is
			// sent as the online mode; an index outside MARK_ITEM throws, and the outer catch then
			// skips the rest of this setup, ad included.
			m_MarkMode = (m_LoopMax - 1) * 10
					+ m_MarkMode * 2 + m_FieldSizeMode;
			
			createAd();


			textTitle = (TextView) findViewById(R.id.txtDetailTitle);
			textTitle.setText("ランキング");
			
			m_ListName = (TextView) findViewById(R.id.txtListName);
			m_ListName.setTextSize(14.0f);

			checkFlg = false;
			queryMode = false;

	        m_objUser = UserSession.getInstance();
	        
			m_lineIndex = 0;
			m_lstOnline = (ListView) findViewById(R.id.lstOnline);
			m_lstLocal = (ListView) findViewById(R.id.lstLocal);

			m_ListName.setText(MARK_ITEM[m_MarkMode]);
			
			// Index 0 of TAB_TITLE and TAB_ID builds the online tab showing tab1; index 1 builds
			// the local tab showing tab2.
			TabHost tabHost = getTabHost();
			
			// オンラインタブの設定
			CustomTabContentView onlineIndicator = new CustomTabContentView(this, TAB_TITLE[0], R.drawable.ic_tab_1);
			TabHost.TabSpec onlineTabSpec = tabHost.newTabSpec(TAB_ID[0]).setIndicator(onlineIndicator).setContent(R.id.tab1);
			tabHost.addTab(onlineTabSpec);
			
			// ローカルタブの設定
			CustomTabContentView localIndicator = new CustomTabContentView(this, TAB_TITLE[1], R.drawable.ic_tab_2);
			TabHost.TabSpec localTabSpec = tabHost.newTabSpec(TAB_ID[1]).setIndicator(localIndicator).setContent(R.id.tab2);
			tabHost.addTab(localTabSpec);

			// The local list is filled synchronously, before the network request is started.
			SetPointList(0);

			SelectRankingAsyncTask task = new SelectRankingAsyncTask(this);
			task.activity = this;
			// 非同期で通信開始
			task.execute("http://ranking.example/sp/upload/select_ranking.php", "" + m_MarkMode);

			checkFlg = true;

			FrameLayout layout = (FrameLayout) findViewById(R.id.ad_container);
			
	        // The banner is configured and added to ad_container here; onResume starts it and
	        // onPause pauses it.
	        m_Adg = new ADG(this);
	        m_Adg.setLocationId("YOUR_ADG_LOCATION_ID");
	        m_Adg.setAdFrameSize(ADG.AdFrameSize.SP);
	        m_Adg.setAdListener(new AdListener());
	        m_Adg.setUsePartsResponse(true);
	        m_Adg.setReloadWithVisibilityChanged(false);
	        m_Adg.setFillerRetry(false);
	        // 広告バナーを追加する
	        layout.addView(m_Adg);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// ランキングモード変更ボタンの処理
		ImageButton m_ButtonMode = (ImageButton) findViewById(R.id.btnMode);
		m_ButtonMode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					new AlertDialog.Builder(m_context)
							.setIcon(android.R.drawable.ic_menu_more)
							.setTitle(MENU_ITEM[0])
							.setItems(MARK_ITEM,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Acts only on a real list position, so negative
											// values never reach MARK_ITEM.
											if (which >= 0) {
												try {
													m_MarkMode = which;
													m_ListName
															.setText(MARK_ITEM[m_MarkMode]);
													SetPointList(0);

													SelectRankingAsyncTask task = new SelectRankingAsyncTask(PointActivity.this);
													task.activity = PointActivity.this;
													// 非同期で通信開始
													task.execute("http://ranking.example/sp/upload/select_ranking.php", "" + m_MarkMode);

													Toast.makeText(
															m_context,
															MARK_ITEM[m_MarkMode]
																	+ "のランキングを表示します。",
															Toast.LENGTH_SHORT)
															.show();

												} catch (OutOfMemoryError e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}).setCancelable(false)
							.setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 処理なし
								}
							}).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 戻るボタンの処理
		ImageButton m_ButtonRet = (ImageButton) findViewById(R.id.btnRet);
		// Returns RET -1 with an empty URL and an empty NAME to the caller, then plays a slide-out
		// animation.
		m_ButtonRet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.putExtra("RET", -1);
					intent.putExtra("URL", "");
					intent.putExtra("NAME", "");
					setResult(RESULT_OK, intent);
					finish();
					
					overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (m_Adg != null)
				m_Adg.start();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pausing the banner keeps it from loading ads while the screen is not in front.
	 */
	public void onPause(){
    	super.onPause();
		try {
			if (m_Adg != null) {
				m_Adg.pause();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Reads RET but uses no value from it; a null intent throws inside the try and is only logged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				extras.getInt("RET");
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	protected void onDestroy() {

		try {
			super.onDestroy();

			destroyAd();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mode 0 loads the local scores from AccessPoint; any other value parses m_point_buf into the
	 * online list. Each branch ranks the entries, builds PointList rows and installs a
	 * HistoryListAdapter, created with layout argument 2, on its own ListView.
	 */
	public void SetPointList(int mode) {
		try {

			if (mode == 0) {
				m_Point = new AccessPoint();
				m_PointList = m_Point.Load(m_context, m_MarkMode, m_objUser);

				int i, point, m_RankCount,m_RankMemory;

				m_PointListSize = m_PointList.size();

				WidgetLog.d("SetPointList", "SetPointList() m_PointListSize:"
                                + m_PointListSize);

				// Markデータをソートする
				Collections.sort(m_PointList, new dataComparator());

				m_historyList = new ArrayList<PointList>();

				int[] rankJ = new int[m_PointListSize];
				
				for (i = 0; i < m_PointListSize; i++) {
					rankJ[i] = i+1;
				}

				// Competition ranking: ties share the rank of their first entry, and the next
				// distinct point takes its position count. Example: points 10,10,12,15,15 give
				// ranks 1,1,3,4,4. The -1 sentinel only forces the first entry into the new-point
				// branch; a first point of -1 still gets rank 1, because m_RankMemory starts at 1.
				point = -1;
				m_RankCount = 0;
				m_RankMemory = 1;
				for (i = 0; i < m_PointListSize; i++) {
					m_RankCount++;
					
					if (m_PointList.get(i).getPoint() != point) {
						m_RankMemory = m_RankCount;
						rankJ[i] = m_RankCount;
						point = m_PointList.get(i).getPoint();
					} else {
						rankJ[i] = m_RankMemory;
					}
				}

				for (i = 0; i < m_PointListSize; i++) {

					// Ranks never decrease along the sorted list, so this stops at the first rank
					// above 1000; ties at rank 1000 can still push the row count past 1000.
					if (rankJ[i] > 1000) break;
					
					point = m_PointList.get(i).getPoint();
					String m_TargetDate = m_PointList.get(i).getDate();

					PointList m_HistoryPoint = new PointList();
					// Every row carries the same update date and score taken from the extras;
					// local rows have an empty user.
					m_HistoryPoint.setTopBrowseNodeId(m_UpdateDate);
					m_HistoryPoint.setBrowseNodeId("" + m_score);
					m_HistoryPoint.setIndex(rankJ[i]);
					m_HistoryPoint.setUser("");
					m_HistoryPoint.setPoint(point);
					m_HistoryPoint.setDate(m_TargetDate);

					m_historyList.add(m_HistoryPoint);

				}
				
				searchListAdapter = new HistoryListAdapter(m_context,
						m_historyList, 2, m_width, m_height, m_density);
				m_lstLocal.setAdapter(searchListAdapter);

			} else {

				m_PointList = new ArrayList<PointData>();
				WidgetLog.d("SetPointList", "SetPointList() line_buf:"
                                + m_point_buf);

				int i, point, m_RankCount,m_RankMemory;
				
				// Expects records separated by ";" and fields separated by ",", in the order
				// user,point,date. Example: "u1,120,x;u2,95,y" yields two entries. Records with
				// fewer than three fields are skipped, and an empty buffer yields no entries. A
				// non-numeric point makes Integer.valueOf throw; the outer catch then leaves the
				// online list without a new adapter.
				String[] line_buf = m_point_buf.split(";");

				WidgetLog.d("SetPointList", "SetPointList() line_buf.length:"
                                + line_buf.length);

				for (i = 0; i < line_buf.length; i++) {

					String[] item_buf = line_buf[i].split(",");
					
					WidgetLog.d("SetPointList",	"SetPointList() item_buf.length:" + item_buf.length);

					if (item_buf.length >= 3) {
						PointData m_PointData = new PointData();
						m_PointData.setUser(item_buf[0]);
						m_PointData.setPoint(Integer.valueOf(item_buf[1]));
						m_PointData.setDate(item_buf[2]);
						m_PointList.add(m_PointData);
					}

				}

				m_PointListSize = m_PointList.size();

				WidgetLog.d("SetPointList", "SetPointList() m_PointListSize:"
                                + m_PointListSize);

				// Markデータをソートする
				Collections.sort(m_PointList, new dataComparator());

				m_historyList = new ArrayList<PointList>();

				int[] rankJ = new int[m_PointListSize];
				
				for (i = 0; i < m_PointListSize; i++) {
					rankJ[i] = i+1;
				}

				point = -1;
				m_RankCount = 0;
				m_RankMemory = 1;
				for (i = 0; i < m_PointListSize; i++) {
					m_RankCount++;
					
					if (m_PointList.get(i).getPoint() != point) {
						m_RankMemory = m_RankCount;
						rankJ[i] = m_RankCount;
						point = m_PointList.get(i).getPoint();
					} else {
						rankJ[i] = m_RankMemory;
					}
				}

				for (i = 0; i < m_PointListSize; i++) {

					if (rankJ[i] > 1000) break;

					String m_User = m_PointList.get(i).getUser();
					point = m_PointList.get(i).getPoint();
					String m_TargetDate = m_PointList.get(i).getDate();

					PointList m_HistoryPoint = new PointList();
					m_HistoryPoint.setTopBrowseNodeId(m_UpdateDate);
					m_HistoryPoint.setBrowseNodeId("" + m_score);
					m_HistoryPoint.setIndex(rankJ[i]);
					m_HistoryPoint.setUser(m_User);
					m_HistoryPoint.setPoint(point);
					m_HistoryPoint.setDate(m_TargetDate);

					m_historyList.add(m_HistoryPoint);

				}
				
				searchListAdapter = new HistoryListAdapter(m_context,
						m_historyList, 2, m_width, m_height, m_density);
				m_lstOnline.setAdapter(searchListAdapter);

			}

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createAd() {
	}

	public void destroyAd() {
	}
	
	/**
	 * タイムスタンプ処理を行う。
	 */

	private String timestamp() {
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			return sdf.format(cal.getTime());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	/**
	 * SELECTバッググラウンド処理
	 */
	public class SelectRankingAsyncTask extends AsyncTask<String, Integer, Integer> {
		
		ProgressDialog dialog;
		PointActivity activity; // 画面の参照
		
		/**
		 * コンストラクタ
		 * activity 呼び出し元アクティビティ
		 */
		public SelectRankingAsyncTask(PointActivity activity) {
			this.activity = activity; // 呼び出し元アクティビティを保持
		}
		
		/**
		 * 受信バッファの初期化
		 */
		@Override
		protected void onPreExecute() {

			// Runs on the UI thread, so the buffer starts empty before the background request
			// begins.
			m_point_buf = "";
		}
		
		/**
		 * ランキングデータを取得
		 */
		@Override
		protected Integer doInBackground(String... params) {

			try {

				// exec_post writes m_point_buf on the worker thread; AsyncTask runs onPostExecute
				// only after this method returns, so the UI thread reads the finished value. The
				// returned 0 is not inspected.
				exec_post(params[0], params[1]);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * 受信完了後、オンラインのランキングを表示
		 */
		@Override
		protected void onPostExecute(Integer result) {

			try {

				// Parses whatever exec_post left in the buffer; an empty buffer shows an empty
				// online list.
				SetPointList(1);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a tab indicator by inflating list_tabwidget and filling in its text and icon.
	 */
	public class CustomTabContentView extends FrameLayout {

		/**
		 * A field initializer, so the inflater exists before either constructor body runs.
		 */
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public CustomTabContentView(Context context) {
			super(context);

		}

		public CustomTabContentView(Context context, String text, int image) {
			this(context);

			try {
				View view = inflater.inflate(R.layout.list_tabwidget, null);
				TextView tv = (TextView) view.findViewById(R.id.tabtext);
				ImageView iv = (ImageView) view.findViewById(R.id.tabimage);
				tv.setText(text);
				iv.setImageResource(image);
				// Converts 30 dp to pixels, rounding to nearest. Example: density 2.0 gives
				// (int)(60.5) = 60; density 1.5 gives (int)(45.5) = 45.
				iv.getLayoutParams().height = (int)(30.0f * m_density + 0.5f);

				addView(view);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * モードをPOSTパラメータで送信し、結果を受信する
	 */
	private void exec_post(String httpUrl, String mode) {

		URI uri = null;

		String result = "";
		try {
			uri = new URI(httpUrl);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			result = e.toString();
		}

		HttpPost method = new HttpPost(uri);

		// POSTデータ設定
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			params.add(new BasicNameValuePair("mode", mode));
			// The body becomes mode=<value>, URL-encoded in UTF-8.
			method.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// 通信を行うためのクラス
		DefaultHttpClient client = new DefaultHttpClient();

		// ResponseHandler
		ResponseHandler<String> rh = new ResponseHandler<String>() {

			// A 200 response yields the body decoded as UTF-8; 404 and every other status yield
			// null, which later becomes an empty ranking.
			@Override
			public String handleResponse(HttpResponse response)
					throws IOException {

				WidgetLog.d("posttest", "レスポンスコード："
						+ response.getStatusLine().getStatusCode());

				try {
					switch (response.getStatusLine().getStatusCode()) {

					case HttpStatus.SC_OK:
						WidgetLog.d("posttest", "レスポンス取得に成功");
						return EntityUtils.toString(response.getEntity(),
								"UTF-8");

					case HttpStatus.SC_NOT_FOUND:
						WidgetLog.d("posttest", "データが存在しない");
						return null;

					default:
						WidgetLog.d("posttest", "通信エラー");
						return null;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		};

		try {
			WidgetLog.d("posttest", "POST開始");
			// On IOException only a log line is written, and result keeps the value it had before
			// this call.
			result = client.execute(method, rh);
		} catch (IOException e) {
			WidgetLog.d("posttest", "通信に失敗：" + e.toString());
		} finally {
			// Runs in finally, so this client's connections are released whether the request
			// succeeds or fails.
			client.getConnectionManager().shutdown();
		}
		WidgetLog.d("posttest", "通信結果" + "\n" + result);

		// 受信に失敗した場合は空のランキングにする
		m_point_buf = result != null ? result : "";

		return;
	}

	/*
	 * タスクのクラス
	 */
	// タスク一覧を保持するクラス
	class Tasks implements Serializable {

		private static final long serialVersionUID = 1L;

		int id; // ID
		String name; // 名称
		int is_finished; // 終了フラグ

		/*
		 * コンストラクタ。
		 */
		Tasks(int id, String name, int is_finished) {
			this.id = id;
			this.name = name;
			this.is_finished = is_finished;
		}

		// IDのアクセサとミューテータ
		public int getId() {
			return id;
		}

		// 名称のアクセサとミューテータ
		public String getName() {
			return name;
		}

		public void setName(String aName) {
			this.name = aName;
		}

		// 終了フラグのアクセサとミューテータ
		public int getIsFinished() {
			return is_finished;
		}

		public void setIsFinished(int is_finished) {
			this.is_finished = is_finished;
		}

	}
	
	/**
	 * Loads a bitmap for an ImageView, using ImageCache first and a download second.
	 */
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> {

		private ImageView imageView;
		
		public ImageGetTask(ImageView imageView) {
			this.imageView = imageView;
		}
		
	    @Override
	    protected Bitmap doInBackground(String... urls) {
	    	// Locking on the activity context lets only one of these tasks fetch or decode at a
	    	// time.
	    	synchronized (m_context) {
				InputStream imageIs;
		        try {
		            // A cache hit returns immediately, with no network access.
		            Bitmap imageTemp = ImageCache.getImage(urls[0]);
		            // キャッシュに画像がある場合
		            if (imageTemp != null) {
		                return imageTemp;
		            }
		 
		            imageIs = new URL(urls[0]).openStream();
	
		            BitmapFactory.Options imageOption = new BitmapFactory.Options();
	
		            // デコードする画像の設定
		            imageOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
		            // Marks the decoded pixels as reclaimable by the system under memory pressure.
		            imageOption.inPurgeable = true;
	
		            // 画像を読み込み
		            try {
		                imageTemp = BitmapFactory
		                        .decodeStream(imageIs, null, imageOption);
		            } finally {
		                // Closing in finally releases the stream even when decoding throws.
		                imageIs.close();
		            }
	
		            // キャッシュにイメージを格納
		            ImageCache.setImage(urls[0], imageTemp);
	
		            return imageTemp;
		        } catch (MalformedURLException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (OutOfMemoryError e) {
		            e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	    	}
	        return null;
	    }
	 
	    @Override
	    protected void onPostExecute(Bitmap result) {
			try {
	    		// The view is made visible in every case, but a null result leaves its previous
	    		// image in place.
	    		if (result != null) {
	    			imageView.setImageBitmap(result);
	    		}
	    		imageView.setVisibility(View.VISIBLE);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	}
	
	/**
	 * Orders PointData by point ascending. If a cast fails, the point not yet read stays 0.
	 */
	class dataComparator implements Comparator<Object> {
		public int compare(Object arg0, Object arg1) {
			int point1 = 0;
			int point2 = 0;
			try {
				point1 = ((PointData) arg0).getPoint();
				point2 = ((PointData) arg1).getPoint();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// ポイントで昇順ソート
			return Integer.valueOf(point1).compareTo(point2);

		}
	}
	
	/**
	 * Does nothing for EXCEED_LIMIT, NEED_CONNECTION and NO_AD; for any other error code it
	 * restarts loading through m_Adg.start().
	 */
	class AdListener extends ADGListener {
	    private static final String _TAG = "ADGListener";
	    @Override
	    public void onReceiveAd() {
	        // 広告を受信した時のコールバックです
	        WidgetLog.d(_TAG, "onReceiveAd");
	    }
	    @Override
	    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode errorCode) {
	        // 広告受信に失敗した時のコールバックです
	        WidgetLog.d(_TAG, "onFailedToReceiveAd");
	        switch (errorCode) {
	        case EXCEED_LIMIT:
	            // コールが短時間に集中しました
	            break;
	        case NEED_CONNECTION:
	            // ネットワークに接続されていません
	            break;
	        case NO_AD:
	            // 広告がありません
	            break;
	        default:
	            // 広告処理を再開する
	            if(m_Adg != null){
	                m_Adg.start();
	            }
	            break;
	        }
	    }
	    @Override
	    public void onOpenUrl() {
	        // 広告がタップされた時のコールバックです。
	        WidgetLog.d(_TAG, "onOpenUrl");
	    }
	}
	
	public void onReceiveAdMaker() {
	}
	
	public void onFailedToReceiveAdMaker(String arg) {
	}

}
