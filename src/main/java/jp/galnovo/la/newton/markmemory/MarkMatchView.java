/*
 * Runs a timed memory-matching card game on a SurfaceView. A background AsyncTask loads the
 * sounds, the card bitmaps and the installed-app icons. A render thread started in surfaceCreated
 * redraws the screen about every 15 ms, and a 10 ms Timer advances TimeSec. Touches write card
 * state (m_CardStat, m_Card1Val/m_Card2Val, matchStat), and the render loop reads it to mark
 * pairs, count boards and end the game. A finished time is saved locally, posted to a ranking
 * server, and the returned list is parsed for ranks. The UI thread, render thread and timer thread
 * share plain fields, and gameState 0, 1 and 2 selects the title, play and result screens.
 */
package jp.galnovo.la.newton.markmemory;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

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
 * マーク神経衰弱のメイン描画ビューです。
 */
public class MarkMatchView extends SurfaceView implements SurfaceHolder.Callback, Runnable, MediaPlayer.OnCompletionListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, Constant
{
	/**
	 * Set by casting the constructor's Context, so this view only works when hosted by
	 * MarkMatchActivity; dialogs, toasts, activity launches and ad rotation all go through it.
	 */
	private MarkMatchActivity		m_context;					//	MarkMatchActivityへの参照
	private int						m_width;					//	画面Ｘサイズ
	private int						m_height;					//	画面Ｙサイズ
	private float					m_density;					//	density
	private int						m_densityDpi;				//	densityDpi
	private int						m_densityMode;				//	densityモード
	/**
	 * Becomes true when SearchThread finishes, or when the timer has counted 2000 ticks on the
	 * title screen. PLAY, RANKING and HELP on the title screen show a wait toast until it is set.
	 */
	private boolean					m_LoadEndFlg;				//	データロードが終了したか
	private UserSession				m_objUser;					//	ユーザーセッション
	public int						m_sel;						//	SE
	public int						m_del;						//	SE
	public int						m_on;						//	SE
	public int						m_cpy;						//	SE
	public int						m_turn;						//	SE
	public int						m_side;						//	SE
	public int						m_color;					//	SE
	public int						m_hold;						//	SE
	public int						m_over;						//	SE
	public int						m_menu;						//	メニュー戻りSE
	public int						m_decide;					//	決定ボタンSE
	public int						m_exit;						//	SE
	public int						m_clear;					//	SE
	public int						m_insert;					//	SE
	public int						sStart;						//	スタートSE
	public int						sClear;						//	クリアSE
	public int						sOK1;						//	一致SE
	public int						sOK2;						//	一致SE
	public int						sNG1;						//	不一致SE
	public int						sNG2;						//	不一致SE
	public SoundPool				m_SoundPool;				//	サウンドプール
	/**
	 * Each image array is filled by SearchThread from the matching Constant ID array, so that
	 * array may hold at most 300 entries. The last loaded entry of each set is drawn as the card
	 * back, and setPnlVal never deals it as a face.
	 */
	public Bitmap 					flags				[] = new Bitmap	[300];	//	国旗イメージ
	public Bitmap 					beacon				[] = new Bitmap	[300];	//	ビーコンイメージ
	public Bitmap 					animal				[] = new Bitmap	[300];	//	動物イメージ
	public Bitmap 					trump				[] = new Bitmap	[300];	//	トランプイメージ
	public Bitmap 					appli				[] = new Bitmap	[300];	//	アプリイメージ
	/**
	 * Holds the full labels of the deduplicated app icons, in the same slots as appli;
	 * SearchThread compares only their first four characters.
	 */
	public String 					appliName			[] = new String	[300];	//	アプリ名
	/**
	 * Counts the app icons kept (at most 50) plus one appended card-back image, so index
	 * m_AppliSize-1 is the back.
	 */
	private int						m_AppliSize;				//	アプリイメージ数
	private Bitmap					m_wall;						//	背景壁イメージ
	private Bitmap					btnRet;						//	RETボタン
	private Bitmap					btnPlay;					//	Playボタン
	private Bitmap					btnRank;					//	Rankボタン
	private Bitmap					btnEnd;						//	Endボタン
	private Bitmap					btnHelp;					//	Help
	private AccessOption			m_Option;					// オプションアクセスクラス
	private ArrayList<OptionData>	m_OptionList;				// オプションリスト
	private int						m_OptionListSize;			// オプションリストサイズ
	/**
	 * Chooses the symbol generator in setPnlVal and the bitmap array in paintComponent. Together
	 * with m_LoopMax and m_FieldSizeMode it forms the mode key (m_LoopMax-1)*10 + m_MarkMode*2 +
	 * m_FieldSizeMode, which indexes MARK_ITEM and tags stored and uploaded scores. For example,
	 * LoopMax 2, MarkMode 3 and FieldSize 1 give 10+6+1 = 17.
	 */
	public int						m_MarkMode;					// マークモード
	public int						m_SoundFlg;					// 効果音フラグ(1:ON、0:OFF）
	public int						m_EffectFlg;				// 振動フラグ(1:ON、0:OFF）
	public int						m_score;					// オプションスコア
	public String					m_UserName;					// ユーザー名
	public String					m_UpdateDate;				// 更新日
	/**
	 * 0 selects a 4-column board and any other value a 5-column board; the board always has one
	 * more row than columns, giving 20 or 30 cards.
	 */
	private int						m_FieldSizeMode;			// フィールドサイズモード
	/**
	 * Number of boards the player must clear in one game; the run loop ends the game when
	 * m_LoopCnt reaches it.
	 */
	private int						m_LoopMax;					// ループ回数
	private AccessPoint				m_Point;					// ポイントアクセスクラス
	private ArrayList<PointData>	m_PointList;				// ポイントリスト
	private int 					m_PointListSize;			// ポイントリストサイズ
	private List<PointList>			m_historyList1;				// 個人ランキングリスト
	private List<PointList>			m_historyList2;				// 総合ランキングリスト
	/**
	 * Written by exec_post with the raw response body and emptied before each ranking fetch.
	 * SetPointList(1) splits it into records on ";" and fields on ",".
	 */
	private String					m_point_buf;				// 受信したランキングデータ
	public int						m_rank;						// 順位
	private OptionData				m_OptionData;				// オプションデータ
	private boolean 				ScreenInfoFlg;				// 画面サイズ情報取得フラグ
	private boolean					m_DestroyFlg = false;		//	デストロイフラグ
	public int						ScreenWidth;				//	画面Ｘサイズ
	public int						ScreenHeight;				//	画面Ｙサイズ
	public int						WidthSize;					//	ビュー幅
	public int						HeightSize;					//	ビュー高さ
	public int						gameState;					//	ゲームステータス	(0:スタート画面、　1:ゲーム中、　2:ゲームオーバー）
	public int						gameLevel;					//	ゲームレベル
	public int						score;						//	スコア
	/**
	 * Written by onTouchEvent when a second card is chosen and reset to 0 by the run loop once it
	 * has handled the pair.
	 */
	public int						matchStat;					//	一致状態(1:一致、2:不一致）
	private boolean					m_InitFlg;					//	初期化したかのフラグ
	/**
	 * Counts 10 ms ticks from SecTimerTask1 while a game runs. The first 300 ticks are the
	 * three-second countdown, after which the run loop sets it back to 0. It stops at 60000 ticks
	 * (600 s).
	 */
	public int						TimeSec;					//	現在の経過時間(単位:10ミリ秒）
	public int						StartTimeSec;				//	スタートの経過時間(単位:10ミリ秒）
	/**
	 * Copied from TimeSec on each frame until the game-over flag is set, then frozen.
	 * SaveScoreInfo stores it as the score, and SetPointList matches it against list entries to
	 * find the rank.
	 */
	public int						saveTimeSec;				//	保存用経過時間
	public int						touchTimeSec;				//	タッチ終了時の経過時間
	public int						TimerMode;					//	タイマー時間モード(3:加算）
	public boolean					m_TimeCountFlg;				//	時間カウント有効フラグ
	public boolean					m_TimeMaxFlg;				//	タイマー時最大値到達フラグ
	/**
	 * Set while a restart or return dialog is open. The run loop skips game logic while it is set,
	 * but the timer keeps counting.
	 */
	public boolean					retDialogFlg;				//	戻るダイアログフラグ
	private int						m_adTimeCnt;				//	広告表示間隔カウンタ
	public String					timeStr;
	/**
	 * -1 means not computed, 0 means not found within the first 1000 places, and a positive value
	 * is the place shown on the result screen. m_rank2 follows the same rule for the overall list.
	 */
	private int						m_rank1;					//	スコアの個人順位
	private int						m_rank2;					//	スコアの総合順位
	/**
	 * True from init(1) until TimeSec reaches 300; while it is set the board ignores touches and
	 * the countdown digit is drawn.
	 */
	public boolean					startUpFlg;					//	起動フラグ
	/**
	 * Cell of a face-down card under the finger. paintComponent uses it to start that card's flip
	 * animation and then resets it to -1.
	 */
	public int						m_PushCol;					//	押した列位置
	public int						m_PushRow;					//	押した行位置
	private boolean					m_PushFlg;					//	押したフラグ
	/**
	 * Computed in run() as the view width less 2% margins, divided by 5. For a 1080-pixel width:
	 * 1080/50*2 = 42, and (1080-42)/5 = 207. Every board, text and time-box offset scales from it.
	 */
	public int						TILE_SIZE;					//	タイルサイズ
	/**
	 * ScreenWidth/20; button rows are placed at TILE_SIZE_TG*24 below the top.
	 */
	public int						TILE_SIZE_TG;				//	タイトル用タイルサイズ
	public Random					rand;						//	乱数発生
	public int						HeightOffset;				//	高さオフセット
	public String					selVal;						//	選択値
	private	boolean					m_TouchingFlg;				//	タッチ中フラグ
	public int						backKey;					//	押されたキー
	private boolean					pauseFlg;					//	ポーズフラグ
	public int						HintMode;					//	ヒントモード
    /**
     * Number of timer ticks between ad rotations: 3000 ticks of 10 ms, about 30 seconds.
     */
    public int						AD_DISP_TIME = 3000;		//  AD表示時間（10ミリ秒単位）

	public  MediaPlayer 			midiseq = null;
	private ArrayList<TrendData> 	m_TrendDataList;			//	トレンドデータリスト
	public EditText 				m_editKeyword;				//	キーワード編集領域
	private GestureDetector 		gd;							//	ジェスチャー
    /**
     * pnlVal holds one value per board cell: an image index as text for picture modes, or the
     * character or number shown. Only the first (PANEL_SIZE+1)*PANEL_SIZE slots, 20 or 30, are
     * used.
     */
    public int[]					optVal = new int[10];		//	選択値
    public String[]					pnlVal = new String[1000];	//	パネル表示値
    public String[]					workVal = new String[1000];	//	作業用表示値
	/**
	 * 0 is face down, 1 is face up but not yet matched, and 2 is matched. restValCnt counts cells
	 * below 2 to detect a cleared board.
	 */
	public int						m_CardStat[] = new int[1000];	// カード状態(0:未選択、1:選択中、2:一致）
    public int						PANEL_SIZE = 4;				// パネルサイズ
    private int 					CARD_SIZE;					// カードサイズ
    public int 						ORG_OFFSET_X1;				// 初期値Ｘ補正値
    public int 						ORG_OFFSET_Y1;				// 初期値Ｙ補正値
    public int 						ORG_OFFSET_X = 20;			// 初期値Ｘ補正値
    public int 						ORG_OFFSET_Y = 70;			// 初期値Ｙ補正値
    private int						m_CheckIdx;					// チェックインデックス
    private String					m_Card1Val;					// カード値
    private String					m_Card2Val;					// カード値
    private int						m_Card1Idx;					// カードインデックス
    private int 					m_Card2Idx;					// カードインデックス
    /**
     * Reset to 0 by init and after a match, and set to 1 when a mismatched pair is turned back.
     */
    private int 					m_PanelMode;				// パネルモード(0:未選択、1:１枚目表示）
    private boolean					m_MatchPaintFlg;			// マッチ時描画フラグ
    /**
     * While true, paintComponent animates the card at m_turnX/m_turnY, and onTouchEvent ignores
     * touches during play.
     */
    private boolean					m_turningFlg;				// カードターンフラグ（true:ターン中）
    private int						m_turnX;					// カードターン用Ｘ位置
    private int						m_turnY;					// カードターン用Ｙ位置
    private int						m_turningCnt;				// カードターン用カウンタ
    private int						m_turningMax;				// カードターン用最大値
    /**
     * Set by onTouchEvent when the second card is chosen and applied when that card's flip
     * animation ends: 1 plays the match sound, 2 plays the miss sound and may vibrate.
     */
    private int						m_EffectStat;				// エフェクト状態（1:正解時、2:不正解時）
    /**
     * Indexes of a mismatched pair being turned face down; paintComponent animates them in step
     * with the newly pushed card.
     */
    private int 					m_OpenCard1Idx;				// 開いたカード1インデックス
    private int 					m_OpenCard2Idx;				// 開いたカード2インデックス
    /**
     * m_GameOverFlg is set when the last board is cleared. m_GameOverCnt is -1 when idle, is set
     * to 20 when gameState becomes 2, and counts down once per frame. The board stays visible and
     * result-screen touches are ignored until it reaches 0.
     */
    private boolean					m_GameOverFlg;				// ゲームオーバーフラグ
    private int						m_GameOverCnt;				// ゲームオーバーカウンタ
    public String 					next1Val;					// 新表面値
    public String 					next2Val;					// 表面値
    public  int 					next1Idx;					// 新インデックス
    public  int 					next2Idx;					// 新インデックス
    public int 						orgIdx;						// 元インデックス
    public String 					orgVal;						// 元表面値
    public MarkMatchView			mainFrame;
    /**
     * -1 means no wait. After a board is cleared but more boards remain, it is set to 20, and the
     * run loop deals a new board when it counts down to 0.
     */
    private int 					m_ClearWaitCnt;				// クリア待ちカウンタ
    private Graphics 				g;							//	グラフィックスクラス
    private Thread 					thread; 					//	スレッドクラス
   	private SurfaceHolder 			holder;
    /**
     * Set by surfaceDestroyed. It suppresses game logic in the run loop, and makes the next
     * surfaceCreated reuse the existing thread instead of starting another.
     */
    private boolean 				surfaceDestroyFlg;			//	サーフェースデストロイフラグ
    /**
     * Boards cleared in the current game; init(1) sets it back to 0.
     */
    private int						m_LoopCnt;					//	ループカウンタ
    public int 						brinkStat;					//	点滅ステータス（0:OFF、 1:ON ）
    public int						brinkCnt;					//	点滅カウンタ
    public int						brinkCmpCnt;				//	点滅比較カウンタ
    public int						brinkMax;					// 点滅最大値
    /**
     * Fires SecTimerTask1 every 10 ms until surfaceEnd cancels it.
     */
    private Timer 					m_timer1; 					//	タイマー
    private SearchThread			objAsync = null;			//	読込み用非同期処理
    
	/**
	 * MarkMatchViewクラスの新しいインスタンスを初期化します。
	 *
	 * @param context コンテキスト
	 * @param attrs   属性セット
	 */
	public MarkMatchView(Context context, AttributeSet attrs )
	{
    	// Only the Context is passed to the superclass, so the attribute set given here is not
    	// applied to the view.
    	super(context);
    	try
    	{
    		// Every later step sits in the same try block, so a failure anywhere in the
    		// constructor leaves the remaining fields at their defaults.
    		m_context = (MarkMatchActivity)context;
    		m_DestroyFlg = false;
    		
    		// 画面サイズを取得
            Display objDisplay = ((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Raw display size. The font and button scaling branches compare it against thresholds
            // such as 800x1200 and 1200x1800.
            m_width = objDisplay.getWidth();
            m_height = objDisplay.getHeight();
            m_density = m_context.getResources().getDisplayMetrics().density; 
            DisplayMetrics metrics = new DisplayMetrics();
            m_context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            m_densityDpi = metrics.densityDpi;
            m_densityMode = 0;
            // Maps the standard density buckets to 0 through 5 and any other dpi to 6.
            switch (m_densityDpi) 
            {           
            case DisplayMetrics.DENSITY_LOW:    
            	m_densityMode = 0;
            	break;
            case DisplayMetrics.DENSITY_MEDIUM: 
            	m_densityMode = 1;
            	break;
            case DisplayMetrics.DENSITY_HIGH:   
            	m_densityMode = 2;
            	break;          
            case DisplayMetrics.DENSITY_XHIGH:  
            	m_densityMode = 3;
            	break;
            case DisplayMetrics.DENSITY_XXHIGH: 
            	m_densityMode = 4;
            	break;
            case DisplayMetrics.DENSITY_XXXHIGH: 
            	m_densityMode = 5;
                break;                      
            default:
            	m_densityMode = 6;
            	break;
            }
    		
            // Registers this view on the activity so activity code can reach it.
            m_context.m_view1 = this;
    		m_LoadEndFlg = false;
    		m_objUser = UserSession.getInstance();

    		WidgetLog.d("MarkMatchView", "MarkMatchView()" + " m_width:" + m_width + ", m_height:" + m_height + ", m_density:" + m_density + ", densityDpi:" + metrics.densityDpi);

        	rand = new Random();
        	// Seeding with the clock makes each launch deal different boards.
        	rand.setSeed( System.currentTimeMillis() );

           // Loads sounds, card images and app icons off the UI thread. m_SoundPool and the image
           // arrays are filled by that task, and m_LoadEndFlg turns true when it completes.
           objAsync = new SearchThread();
           objAsync.execute("");
            
            setFocusable(true);
            setClickable(true);
            
            // ジェスチャー生成とダブルタップリスナ登録
            gd = new GestureDetector(m_context,this);
            // A double tap is routed to keyPressed(2): HELP on the title screen, and the
            // return-to-menu dialog on the result screen.
            gd.setOnDoubleTapListener(new DoubleTouchListener());

    		// 背景壁イメージ読み込み
    		m_wall = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.wall);
    		// The wall is stretched over the whole view as the background of every frame.
    		WidgetLog.d("MarkMatchView", "MarkMatchView()" + " m_wall width:" + m_wall.getWidth() + ", height:" + m_wall.getHeight()); 

    		// The button images are drawn from a fixed 128x128 source rectangle in paintComponent.
    		btnRet = BitmapFactory.decodeResource(getResources(), R.drawable.ret);
    		btnPlay = BitmapFactory.decodeResource(getResources(), R.drawable.play);
    		btnRank = BitmapFactory.decodeResource(getResources(), R.drawable.rank);
    		btnEnd = BitmapFactory.decodeResource(getResources(), R.drawable.end);
    		btnHelp = BitmapFactory.decodeResource( getResources(), R.drawable.help);

    		m_Option = new AccessOption();
    		
            // オプションロード
            m_OptionList = m_Option.Load(m_context);
            // Only the first stored option record is read. With no stored options the defaults
            // below are written back at once, so the next launch finds a record.
            m_OptionListSize = m_OptionList.size();
            if( m_OptionListSize > 0 )
            {
            	m_MarkMode = m_OptionList.get(0).getMarkMode();
            	m_SoundFlg = m_OptionList.get(0).getSoundFlg();
            	m_EffectFlg = m_OptionList.get(0).getEffectFlg();
            	m_score = m_OptionList.get(0).getScore();
            	m_UserName = m_OptionList.get(0).getUserName();
            	m_UpdateDate = m_OptionList.get(0).getUpdateDate();
            	m_FieldSizeMode = m_OptionList.get(0).getFieldSizeMode();
            	m_LoopMax = m_OptionList.get(0).getLoopMax();
            }
            // 以前の情報が無い場合
            else
            {
            	m_MarkMode = 0;
            	m_SoundFlg = 1;
            	m_EffectFlg = 1;
            	m_score = 0;
            	m_UserName = "名無しさん";
            	m_UpdateDate = "";
            	m_FieldSizeMode = 0;
            	m_LoopMax = 1;
            	
            	// オプション保存
            	optionSave();
            }
    	    // PANEL_SIZE must be set before the first deal, because setPnlVal and restValCnt size
    	    // the board from it.
    	    if( m_FieldSizeMode == 0 ) PANEL_SIZE = 4;
    	    else
    	    	PANEL_SIZE = 5;

    		m_Point = new AccessPoint();

    		// ポイント情報ロード
    		m_PointList = m_Point.Load( m_context, (m_LoopMax-1) * 10 + m_MarkMode * 2 + m_FieldSizeMode, m_objUser );
    		m_PointListSize = m_PointList.size();
    		// Sorted ascending by time, so a lower time ranks higher.
    		Collections.sort( m_PointList, new dataComparator());
    		ScreenInfoFlg = false;
            gameState = 0;
            m_InitFlg = false;
            retDialogFlg = false;
            brinkStat = 0;
            brinkCnt = 0;
            brinkCmpCnt = 2;
            brinkMax = 20;
            surfaceDestroyFlg = false;
            m_adTimeCnt = 0;
    		
            // -1 marks both ranks as not computed, so the result screen draws no rank lines until
            // SetPointList fills them.
            m_rank1 = -1; 
            m_rank2 = -1; 
            m_LoopCnt = 0;
            m_Card1Val = ""; 
            m_Card2Val = "" ; 
            m_ClearWaitCnt = -1;
            StartTimeSec = 0;

            holder = getHolder(); 
        	holder.addCallback(this);//Callback登録
        	// The Graphics wrapper is bound to the surface holder; paintComponent locks and
        	// unlocks it around each frame.
        	g = new Graphics(holder);
            
    		// 10ミリ秒間隔のカウントタイマー
        	m_timer1 = new Timer(); 
        	// The first tick comes after 10 ms and then every 10 ms; each tick is one TimeSec
        	// unit.
        	m_timer1.schedule(new SecTimerTask1(), 10, 10); 
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * オブジェクトを初期化します。
     * @param attrs 属性セット
     * @param defStyle デフォルトスタイル
	 */
    public MarkMatchView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        WidgetLog.d("MarkMatchView", "MarkMatchView() A"); 
    }
    
    /**
     * 音声リソースを開放します。
     */
    public void releaseSound()
    {
    	try	
    	{
	    	// Releases every sound loaded into the pool; later play calls on the released pool do
	    	// nothing.
	    	m_SoundPool.release();
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	/**
	 * このSurfaceが生成された時に呼ばれます。<br>
	 * @param holder SurfaceHolderオブジェクト
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
    	try	
    	{
        	// A new render thread starts only on the first surface. When the surface comes back
        	// after surfaceDestroyed, the flag is cleared and the existing thread's loop carries
        	// on.
        	if(!surfaceDestroyFlg){
        		thread = new Thread(this); 
        		thread.start(); 
        		
        		WidgetLog.d("MarkMatchView", "サーフェイスの生成 surfaceCreated()");
        	}
        	else {
        		surfaceDestroyFlg = false;
        	}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	} 
    
	@Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {  
    	try	
    	{
	    	// Only raises the flag. The render loop keeps running, but game logic stops; full
	    	// teardown is left to surfaceEnd.
	    	surfaceDestroyFlg	= true;
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	public void surfaceEnd()
	{
    	try	
    	{
	        // Marks the view as destroyed, releases sounds and the timer, and sets thread to null
	        // so the run loop exits, before the bitmaps are recycled.
	        m_DestroyFlg = true;
            releaseSound();
            m_timer1.cancel();
            m_timer1 = null;
    		thread = null; 
            m_wall.recycle();
            m_wall = null;
            // Each loop is bounded by the same length SearchThread used to fill the array, and
            // skips slots that never loaded.
            for (int idx = 0; idx < flagID.length;idx ++){
            	if(flags[idx] != null){
            		flags[idx].recycle();
                	flags[idx] = null;
            	}
            }
            for (int idx = 0; idx < beaconID.length;idx ++){
            	if(beacon[idx] != null){
            		beacon[idx].recycle();
            		beacon[idx] = null;
            	}
            }
            for (int idx = 0; idx < animalID.length;idx ++){
            	if(animal[idx] != null){
		            animal[idx].recycle();
		            animal[idx] = null;
            	}
            }
            for (int idx = 0; idx < trumpID.length;idx ++){
            	if(trump[idx] != null){
		            trump[idx].recycle();
		            trump[idx] = null;
            	}
            }
            // App icons are bounded by m_AppliSize, which includes the appended card-back image.
            for (int idx = 0; idx < m_AppliSize;idx ++){
            	if(appli[idx] != null){
		            appli[idx].recycle();
		            appli[idx] = null;
            	}
            }

            // Asks for a collection after dropping the large bitmap references.
            System.gc();	//ガベージコレクション
    		WidgetLog.d("MarkMatchView", "サーフェイスの終了 surfaceDestroyed()");
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
	/**
	 * 描画スレッドのメインループです。<br>
	 */
	@Override
    public void run() 
    { 
    	try	
    	{
    		// The first init(1) runs before the view size is read; a second one follows once the
    		// screen size is known.
    		gameState = 0;
    		init(1);
    		
    		WidthSize = getWidth(); 
    		HeightSize = getHeight(); 

    		// Worked example at 1080 pixels wide: TILE_SIZE = (1080 - 42) / 5 = 207.
    		TILE_SIZE = (WidthSize- (WidthSize/50*2)) / 5;
    		// Only ORG_OFFSET_X1 and ORG_OFFSET_Y1 from this branch last, because CARD_SIZE and
    		// ORG_OFFSET_X are recomputed just below.
    		if( m_FieldSizeMode == 0 )		
    		{
    			ORG_OFFSET_X1 = (int) (TILE_SIZE * 0.2);
    			ORG_OFFSET_X = (int) (WidthSize / PANEL_SIZE - (TILE_SIZE * 1.03));
    			ORG_OFFSET_Y1 = (int) (TILE_SIZE* 0.5);
        		CARD_SIZE = (int) (TILE_SIZE * 1.2);
    		}
    		else
    		{
    			ORG_OFFSET_X1 = (int) (TILE_SIZE * 0.15);
    			ORG_OFFSET_X = (int) (WidthSize / PANEL_SIZE - (TILE_SIZE * 0.9));
    			ORG_OFFSET_Y1 = (int) (TILE_SIZE* 0.5);
    			CARD_SIZE = TILE_SIZE;
    		}
    		// Fits PANEL_SIZE cards across the width left inside the side margins. At 1080 wide
    		// with 4 columns: ORG_OFFSET_X1 = (int)(207*0.2) = 41, so CARD_SIZE = (1080-82)/4 =
    		// 249.
    		CARD_SIZE = (WidthSize - (ORG_OFFSET_X1 * 2)) / PANEL_SIZE;
    		// Centers the columns in any pixels left over from integer division: 41 + (998 -
    		// 996)/2 = 42.
    		ORG_OFFSET_X = ORG_OFFSET_X1 + (WidthSize - (ORG_OFFSET_X1 * 2) - (CARD_SIZE * PANEL_SIZE)) / 2;
    		// Centers the PANEL_SIZE+1 rows inside a panel six tiles high: 103 + (1242 - 1245)/2
    		// gives 102, because Java integer division truncates -3/2 to -1.
    		ORG_OFFSET_Y = ORG_OFFSET_Y1 + ((TILE_SIZE * 6) - (CARD_SIZE * (PANEL_SIZE+1))) / 2;
    				
    		// The loop lasts until surfaceEnd sets thread to null.
    		while(thread != null){ 
    			// Until getWidth and getHeight report a positive size, the screen metrics are
    			// re-read every pass; once they do, the flag is set and the game is reinitialised
    			// with the real size.
    			if (!ScreenInfoFlg) {
    				ScreenWidth = getWidth(); 
    				ScreenHeight = getHeight(); 
    				TILE_SIZE_TG = ScreenWidth/20;
    	            HintMode = 2;
    	            TimerMode = 3;
    	            HeightOffset = TILE_SIZE_TG * 2;
    	            // This second assignment is the value that stays; the one above is
    	            // overwritten.
    	            HeightOffset = TILE_SIZE / 5;
    				// A zero size means layout has not happened yet, so the next pass tries again.
    				if( ScreenWidth > 0 && ScreenHeight > 0) 
    				{
    					ScreenInfoFlg = true;
    					init(1);
    				}
    				// Clears the flag that init(1) just set.
    				m_TimeCountFlg = false;
    			}
    			
    			// ゲーム中でダイアログ表示中でないときだけ処理する
    			if( gameState == 1 && !retDialogFlg && !surfaceDestroyFlg)
    			{
    				// カウントダウン終了
    				if (startUpFlg && TimeSec >= 300)
	        		{
    					// After 300 ticks (3 s) the countdown ends: timing restarts from 0, so the
    					// recorded time excludes the countdown.
    					startUpFlg	= false;
    					TimeSec 	= 0;
    					touchTimeSec = 0;
						if( m_SoundFlg == 1 ) m_SoundPool.play(sStart, 1.0f, 1.0f, 1, 0, 1.0f);
	        		}

    				// Waits until no touch is being handled, so the pair state is not read while
    				// onTouchEvent is changing it.
    				if( matchStat > 0 && !m_TouchingFlg )
					{
    					// Only a match changes cards here. On a miss (matchStat 2) both cards stay
    					// face up with their values kept, and the next touch turns them back.
    					if( matchStat == 1 )
    					{
		    				m_Card1Val = ""; 
		    				m_Card2Val = "" ; 
		    				// Matched cards become status 2; they are then skipped by restValCnt
		    				// and refuse further touches.
		    				if( m_Card1Idx >= 0 ) m_CardStat[m_Card1Idx] = 2;
		    				if( m_Card2Idx >= 0 ) m_CardStat[m_Card2Idx] = 2;
		    				m_PanelMode = 0;
		    				// Zero unmatched cards means the board is cleared.
		    				if( restValCnt() == 0 )
		    				{
		    					m_LoopCnt++;
		    					// On the last board the final time is saved and ranks are reset
		    					// for the result screen. Otherwise a new board is dealt after 20
		    					// loop passes.
		    					if ( m_LoopCnt >= m_LoopMax )
		    					{
			                		m_GameOverFlg = true;
			                		m_rank1 = -1;
			                		m_rank2 = -1;
		    						SaveScoreInfo();
		    					}
		    					else m_ClearWaitCnt = 20;
		    				}
    					}
    					// Resetting matchStat ensures a pair is handled once.
    					matchStat = 0;
					}
    			}
    			
    			// クリアウエイトあり
				if( m_ClearWaitCnt > 0 )
				{
					// This countdown runs outside the play-state check above, so it continues even
					// while a dialog is shown.
					m_ClearWaitCnt--;
					if( m_ClearWaitCnt == 0 )
					{
						m_ClearWaitCnt = -1;
	    				// A partial init deals a fresh board but keeps the score, the running time
	    				// and the loop count, so one game spans several boards.
	    				init(0);
	    				if( m_SoundFlg == 1 ) m_SoundPool.play(sOK1, 1.0f, 1.0f, 1, 0, 1.0f);
					}
				}
				// No frame is drawn while a touch is being handled, which keeps drawing from
				// reading half-updated card state.
				if( !m_TouchingFlg ) paintComponent(g); 
    			try { 
    				// About 15 ms of sleep per pass; the actual frame rate also depends on how
    				// long drawing takes.
    				Thread.sleep(15); 
    			} catch (InterruptedException e) { 
    				e.printStackTrace(); 
    			} //スレッド休止 
    		}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * 初期化します。<br>
     * @param mode 0:部分初期化  1:全体初期化
     */
    public void init(int mode) 
    {
    	// Mode 1 starts a whole new game: it clears score and timers, restarts the countdown, and
    	// zeroes the loop count. Both modes deal a new board and clear all selection, animation
    	// and game-over state.
    	try	
    	{
	    	// 全体初期化
	    	if (mode == 1)
	    	{
	    		score = 0;
	            gameLevel = 1;
	    	}
	        
	        // Every init leaves the game unpaused.
	        pauseFlg = false;
	    	// 全体初期化
	    	if (mode == 1)
	    	{
	            // Restarting the countdown means TimeSec climbs from 0 to 300 before play begins.
	            TimeSec = 0;
	            saveTimeSec = 0;
	            touchTimeSec = 0;
	            startUpFlg = true;
	            this.m_TimeCountFlg = true;
	            m_LoopCnt = 0;
	    	}

	        next1Val = "";
	        next2Val = "";
        	// Deals the board before the selection state below is cleared; the deal itself sets
        	// every card face down.
        	setPnlVal();

            matchStat = 0;
            
    		m_InitFlg = true;
	        
    	    m_TimeMaxFlg = false;
	        
    	    // -1 in the push and card indexes means no card, and every check in onTouchEvent and
    	    // paintComponent relies on that.
    	    m_PushCol = -1;
    	    m_PushRow = -1;
    	    m_PushFlg	= false;	//	押したフラグ
    	    m_PanelMode = 0;
    	   	m_CheckIdx = -1;
            m_Card1Val = ""; 
            m_Card2Val = "" ; 
            m_MatchPaintFlg = false;
            m_turningFlg = false;
            m_turningMax = 0;
            m_turnX = 0;
            m_turnY = 0;
            m_EffectStat = 0;
            m_turningCnt = 0;
            // No card is queued for the flip-back animation on a fresh board.
            m_OpenCard1Idx = -1; 
            m_OpenCard2Idx = -1;
            m_GameOverFlg = false;
            m_GameOverCnt = -1;
            m_TouchingFlg = false;
            m_Card1Idx = -1;
            m_Card2Idx = -1;
            m_EffectStat = 0;
            m_rank1 = -1;
            m_rank2 = -1;
            m_ClearWaitCnt = -1;
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * パネル値を設定します。<br>
     */
    public void setPnlVal() 
    {
    	try	
    	{
    		WidgetLog.d("setPnlVal", "setPnlVal() Start"); 
        	// Clears only the cells of the current board: 20 when PANEL_SIZE is 4, 30 when it is
        	// 5.
        	for(int idx = 0; idx < (PANEL_SIZE+1) * PANEL_SIZE; idx++)
        	{
	        	pnlVal[idx] = "";
	        	workVal[idx] = "";
	        	m_CardStat[idx] = 0;
        	}
        		
        	// setEndFlg stops the nested loops once half the cell count of distinct values has
        	// been collected: 10 for a 4-column board, 15 for a 5-column board. The outer loops
        	// only bound how many picks are made.
        	boolean setEndFlg = false;
        	int getCnt = 0;
        	String Val;
        	char ch;
        	int chData;
        	for (int count = 0; count < (PANEL_SIZE+1); count++)
        	{
        		// 設定完了
        		if( setEndFlg )
        		{
        			break;
        		}
        		for(int idx = 0; idx < PANEL_SIZE; idx++)
        		{
        			// 設定完了
        			if( setEndFlg )
        			{
        				break;
        			}
        			while(true)
        			{
            			// Each pass draws one candidate for the current mark mode and keeps it
            			// only if no value collected so far equals it. The chosen mode must
            			// therefore offer at least 10 or 15 distinct values, or the retry never
            			// ends.
            			boolean matchFlg = false;
        	    		// Modes that share a case (for example 0, 30 and 41) draw from the same
        	    		// symbol set.
        	    		switch( m_MarkMode )
        	    		{
        	    		case 0:			// トランプ
        	    		case 30:
        	    		case 41:
        					// nextInt(length-1) returns 0 to length-2, so the last image of the
        					// set, the card back, is never dealt as a face.
        					Val = String.valueOf(rand.nextInt(trumpID.length-1));  
        	    			break;
        	    		case 1:			// 国旗
        	    		case 27:
        	    		case 38:
        					Val = String.valueOf(rand.nextInt(flagID.length-1)); 
        	    			break;
        	    		case 2:			// ビーコン
        	    		case 28:
        	    		case 39:
        					Val = String.valueOf(rand.nextInt(beaconID.length-1)); 
        	    			break;
        	    		case 3:			// 動物
        	    		case 29:
        	    		case 40:
        					Val = String.valueOf(rand.nextInt(animalID.length-1)); 
        	    			break;
        	    		case 4:			// アプリ
        					// App icons follow the same rule: index m_AppliSize-1 is the appended
        					// back image and is excluded. keyPressed and the mark menu refuse this
        					// mode when fewer than 20 images are loaded.
        					Val = String.valueOf(rand.nextInt(m_AppliSize-1)); 
        	    			break;
        	    		case 5:			// キリル文字
        	    			// Character modes draw a code point from a fixed range and retry until
        	    			// Character.UnicodeBlock places it in the expected block and outside
        	    			// the listed excluded sub-ranges.
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(63)+1040;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.CYRILLIC)
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 6:			// アラビア文字
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(74)+1569;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.ARABIC
            	        	    		&& (chData < 1595 || chData > 1600)
            	        	    		&& (chData < 1611 || chData > 1633))
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 7:			// ヘブライ文字
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(36)+1488;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.HEBREW
            	        	    		&& (chData < 1515 || chData > 1519))
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 8:			// ハングル
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(50)+12593;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO)
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 9:			// タイ文字
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(45)+3585;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.THAI)
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 10:		// 漢字
        	    			while(true)
        	    			{
        	    				// Draws from 19968 up to 40878 inclusive and keeps only code
        	    				// points in the CJK Unified Ideographs block.
        	    				chData = rand.nextInt(20911)+19968;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 11:		// ひらがな
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(82)+12353;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.HIRAGANA)
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 12:		// カタカナ
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(85)+12449;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.KATAKANA
            	        	    		&& chData != 12528 && chData != 12529)
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 13:		// 通貨記号
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(25)+8352;
           	    				// Three draws at the top of the range are replaced by fixed
           	    				// characters, as the inline comments name. The other draws are
           	    				// kept only if they fall in the Currency Symbols block.
           	    				if( chData == 8374 )
           	    				{
           	    					ch = (char) 36;		// ドル
           	    					break;
           	    				}
           	    				if( chData == 8375 )
           	    				{
           	    					ch = (char) 162;	// セント
           	    					break;
           	    				}
           	    				if( chData == 8376 )
           	    				{
           	    					ch = (char) 163;	// ポンド
           	    					break;
           	    				}
            	        	    if(Character.UnicodeBlock.of((char)chData)== Character.UnicodeBlock.CURRENCY_SYMBOLS)
            	        	    {
            	        	    	ch = (char)chData;
            	        	    	break;
            	        	    }
        	    			}
        	    			Val = String.valueOf(ch);
        	    			break;
        	    		case 14:		// CJK互換文字
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(65)+13184;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.CJK_COMPATIBILITY
            	        	    		&& (chData < 13189 || chData > 13191))
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 15:		// 矢印
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(111)+8592;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.ARROWS)
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 20:		// 数字
        	    		case 21:
        	    		case 24:
        	    		case 31:
        	    		case 32:
        	    		case 35:
        	    		case 42:
        	    		case 43:
        	    		case 46:
        					// Numbers 1 to the cell count inclusive: 1 to 20 on a 4-column board,
        					// 1 to 30 on a 5-column board.
        					Val = String.valueOf(rand.nextInt((PANEL_SIZE+1) * PANEL_SIZE)+1); 
        	    			break;
        	    		case 22:		// 英大文字
        	    		case 25:
        	    		case 33:
        	    		case 36:
        	    		case 44:
        	    		case 47:
        	    			while(true)
        	    			{
        	    				// nextInt(25)+65 yields code points 65 to 89.
        	    				chData = rand.nextInt(25)+65;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.BASIC_LATIN
            	        	    		&& (chData < 91 || chData > 96))
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 23:		// 英小文字
        	    		case 26:
        	    		case 34:
        	    		case 37:
        	    		case 45:
        	    		case 48:
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(25)+97;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.BASIC_LATIN
            	        	    		&& (chData < 91 || chData > 96))
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 49:		// 英大小文字
        	    			while(true)
        	    			{
        	    				// Draws 65 to 121; the check rejects 91 to 96, leaving only upper-
        	    				// and lower-case letters.
        	    				chData = rand.nextInt(57)+65;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.BASIC_LATIN
            	        	    		&& (chData < 91 || chData > 96))
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		case 50:		// ギリシャ文字
        	    			while(true)
        	    			{
        	    				chData = rand.nextInt(56)+913;
        	    				ch = (char)chData;
            	        	    if(Character.UnicodeBlock.of(ch)== Character.UnicodeBlock.GREEK
            	        	    		&& chData != 930)
            	        	    {
            	        	    	Val = String.valueOf(ch);
            	        	    	break;
            	        	    }
        	    			}
        	    			break;
        	    		default:
        	    			// An unknown mode yields an empty value.
        	    			Val = "";
        	    			break;
        	    		}
        	    		// 同じデータは使わない
        	    		for (int idx2 = 0; idx2 < getCnt;idx2++)
        	    		{
        	    			// A linear scan of the values already collected rejects duplicates, so
        	    			// each symbol appears on exactly one pair.
        	    			if (workVal[idx2].equals(Val))
        	    			{
        	    				// マッチあり
        	    				matchFlg = true;
        	    				break;
        	    			}
        	    		}
        	    		if(matchFlg == true)
        	    		{
        	    			continue;
        	    		}
        	    		// The value is stored and counted; reaching half the cell count ends
        	    		// collection.
        	    		workVal[getCnt++] = Val;
        	    		if(getCnt >=  (PANEL_SIZE+1) * PANEL_SIZE / 2) setEndFlg = true;
    	      			break;
        			}
        		}
        	}
        	// Places each collected value into two random empty cells by retrying until an empty
        	// cell is hit. There are exactly half as many values as cells, so the board fills
        	// completely and every loop ends.
        	for (int count = 0; count < (PANEL_SIZE+1) * PANEL_SIZE / 2; count++)
        	{
        		// ２回同じ処理を行って２枚のカードにセットする
        		for (int idx2 = 0; idx2 < 2;idx2++)
        		{
        			while(true)
        			{
                		// Picks a cell index from 0 to cells-1; an occupied cell sends the loop
                		// round again.
                		int gDat = rand.nextInt( (PANEL_SIZE+1) * PANEL_SIZE );
                		if ( pnlVal[gDat].equals("") ) 
                		{
                    		pnlVal[gDat] = workVal[count];
                    		break;
                		}
        			}
        		}
        	}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
		WidgetLog.d("setPnlVal", "setPnlVal() End"); 
    }
    
    /**
     * 一致していないカードの残数を取得します。<br>
     */
    public int restValCnt() 
    {
    	// Counts board cells whose status is below 2. Face-down and face-up-unmatched cards both
    	// count; 0 means every pair is matched.
    	int getCnt = 0;
    	try	
    	{
			for (int idx = 0; idx < (PANEL_SIZE+1) * PANEL_SIZE; idx++)
		    {
		    	if( m_CardStat[idx] < 2)
		    	{
		    		getCnt++;
		    	}
		    }
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	return getCnt;
    }
    
    /**
     * コンポーネントの描画をします。<br>
     * @param g Graphicsオブジェクト
     */
	public void paintComponent(Graphics g) 
	{
		// Vertical padding used in button placement; it must agree with the one onTouchEvent
		// computes for the hit areas.
		int mSize = TILE_SIZE / 6;
    	try	
    	{
	        // Stops drawing once surfaceEnd has cleared the thread. Returns taken after lock still
	        // reach the finally block below, which unlocks.
	        if(thread == null || g == null) return;
	        g.lock();
	        // The canvas can be null while the surface is not ready; no drawing is attempted then.
	        if( g.getCanvas() == null ) return ;
	        
			// 背景描画
			if( gameState == 1 && !startUpFlg )
			{
			    // パネルタッチ→BG描画なし
				if( m_PushCol >= 0 && m_PushRow >= 0 || m_PushFlg )
				{
					// While a card is pushed or a flip is running during play, the wall is not
					// redrawn this frame; the board and panel drawn later still cover the play
					// area.
					if( m_PushFlg ) m_PushFlg	= false;	//	押したフラグ
				}
			    // 回転→BG描画なし
				else if( !m_turningFlg)
				{
					// Stretches the whole wall bitmap to the view size.
					Rect srcRect = new Rect(0, 0, m_wall.getWidth(), m_wall.getHeight());
					Rect dstRect = new Rect(0, 0, WidthSize, HeightSize);
					g.drawBitmap(  m_wall, srcRect, dstRect ); 
				}
			}
			else
			{
				Rect srcRect = new Rect(0, 0, m_wall.getWidth(), m_wall.getHeight());
				Rect dstRect = new Rect(0, 0, WidthSize, HeightSize);
				g.drawBitmap(  m_wall, srcRect, dstRect ); 
			}

	        // The title screen shows the game name, the current mode label looked up in MARK_ITEM
	        // by mode key, and its four buttons once loading has finished.
	        if(gameState == 0 )
	        {
				//タイトル描画（枠付き文字）
				drawTextTitle( g, "Mark", "Memory", MARK_ITEM[ (m_LoopMax-1)*10 + m_MarkMode*2 + m_FieldSizeMode] + " マーク");
	        	// 読込終了時
	        	if (m_LoadEndFlg)
	        	{
		    		// ボタン
		    		for (int idx = 0; idx < 4;idx ++)
		    		{
		    			// Assumes the button images are 128x128 and scales them into the
		    			// destination rectangle.
		    			Rect srcBtnRect = new Rect( 0, 0, 128, 128 ); 
		    			// Buttons sit in sixths of the width starting at the third sixth. For a
		    			// 1080 screen the steps are 180, so x is 370, 550, 730 and 910.
		    			int baseX = 10 + (ScreenWidth / 6) * (idx+2);
		    			// Twenty-four title tiles down plus a sixth of a board tile, with
		    			// HeightOffset added below.
		    			int baseY = (TILE_SIZE_TG * 24 + mSize);
		    			int screenW = (int) (TILE_SIZE_TG * 2.2f);
		    			int screenH = (int) (TILE_SIZE_TG * 2.2f);
		    			// Shrinks buttons to 74% on large low-density screens and to 80% on large
		    			// 320 dpi screens, matching the thresholds used for fonts.
		    			if( m_densityDpi <= 240 && m_density <= 1.5 && m_width >= 800 && m_height >= 1200 )
		    			{
		    				screenW = (int) (screenW * 0.74f);
		    				screenH = (int) (screenH * 0.74f);
		    			}
		    			else if( m_densityDpi <= 320 && m_density <= 2.0 && m_width >= 1200 && m_height >= 1800 )
		    			{
		    				screenW = (int) (screenW * 0.80f);
		    				screenH = (int) (screenH * 0.80f);
		    			}
		    			// The order of cases below must match the button indexes keyPressed
		    			// handles for the title screen: 0 PLAY, 1 RANKING, 2 HELP, 3 menu.
		    			Rect dstBtnRect = new Rect( baseX, HeightOffset + baseY, baseX + screenW, baseY + screenH + HeightOffset);
		    			
		    			switch(idx)
		    			{
		    			// PLAY
		    			case 0:
		    				g.drawBitmap( btnPlay, srcBtnRect, dstBtnRect ); 
		    				break;
		    			// RANKING
		    			case 1:
		    				g.drawBitmap( btnRank, srcBtnRect, dstBtnRect ); 
		    				break;
		    			// HELP
		    			case 2:
		    				g.drawBitmap( btnHelp, srcBtnRect, dstBtnRect ); 
		    				break;
		    			// END
		    			case 3:
		    				g.drawBitmap( btnEnd, srcBtnRect, dstBtnRect ); 
		    				break;
		    			}
		    		}
	        	}
	        }
	        // ゲームオーバー
			else if( gameState != 1 && m_GameOverCnt <= 0)
	        {
				// The result screen appears only after the game-over frame counter has run out. A
				// time of 0 shows only the buttons.
				if( gameState == 2 )
				{
					if( saveTimeSec > 0 )
					{
						WidgetLog.d("paintComponent", "paintComponent() B" + " m_rank1:" + m_rank1 + ", m_rank2:" + m_rank2); 
			            g.setColor(Color.YELLOW);
			            
			            // The result time is drawn at twice the panel font size.
			            int fntSize = (int)(getPanelFontSize() * 2.0);
			            g.setFontSize(fntSize);
			            g.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			        	int countSec = (int)Math.ceil((300-TimeSec)/100.0);
			    		if (m_TimeMaxFlg)
			    		{
			    			// A game stopped by the 600-second limit is shown as the maximum,
			    			// 60000 ticks.
			    			saveTimeSec = 60000;
			    		}
			    		// Ticks become seconds by dividing by 100; for example 4523 is shown as
			    		// 45.23 followed by the seconds mark.
			    		g.drawStringCenter(String.valueOf(saveTimeSec / 100.0f) + "秒", WidthSize/2, (HeightSize/2)-TILE_SIZE);
			    		
			            g.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			    		// The height of the text just drawn spaces the lines below it.
			    		int bottomHeight = g.getTopHeight();
			    		fntSize = (int)(getPanelFontSize() * 0.7);
			            g.setFontSize(fntSize);
			            // The mode label comes from the same mode-key formula used for saving and
			            // loading scores.
			            String ModeStr = MARK_ITEM[ (m_LoopMax-1)*10 + m_MarkMode*2 + m_FieldSizeMode];
						g.drawStringCenter(ModeStr, WidthSize/2, (HeightSize/2)-TILE_SIZE + bottomHeight);
			            g.setFont(Typeface.DEFAULT);
			    		// A positive rank is shown as a place; 0 means the score was not found
			    		// within the first 1000 places.
			    		if( m_rank1 >= 0 )
			    		{
			    			if( m_rank1 > 0 ) g.drawStringCenter("個人成績 " + m_rank1 + "位", WidthSize/2, (HeightSize/2) + ((TILE_SIZE/3)*2)+bottomHeight );
			    			else g.drawStringCenter("個人成績 1000位以下", WidthSize/2, (HeightSize/2) + ((TILE_SIZE/3)*2)+bottomHeight );
			    		}
			    		// The overall rank is hidden while the activity reports a network error.
			    		if( m_rank2 >= 0 && !m_context.m_NetworkErrFlg )
			    		{
			    			if( m_rank2 > 0 ) g.drawStringCenter("総合成績 " + m_rank2 + "位", WidthSize/2, (HeightSize/2) + ((TILE_SIZE/3)*4)+bottomHeight );
			    			else g.drawStringCenter("総合成績 1000位以下", WidthSize/2, (HeightSize/2) + ((TILE_SIZE/3)*4)+bottomHeight );
			    		}
					}

		    		// ボタン
		    		for (int idx = 0; idx < 3;idx ++)
		    		{
		    			// Three buttons start one sixth further right than on the title screen,
		    			// matching keyPressed's result-screen indexes: 0 replay, 1 ranking, 2
		    			// return.
		    			Rect srcBtnRect = new Rect( 0, 0, 128, 128 ); 
		    			int baseX = 10 + (ScreenWidth / 6) * (idx+3);
		    			int baseY = (TILE_SIZE_TG * 24 + mSize);
		    			int screenW = (int) (TILE_SIZE_TG * 2.2f);
		    			int screenH = (int) (TILE_SIZE_TG * 2.2f);
		    			if( m_densityDpi <= 240 && m_density <= 1.5 && m_width >= 800 && m_height >= 1200 )
		    			{
		    				screenW = (int) (screenW * 0.74f);
		    				screenH = (int) (screenH * 0.74f);
		    			}
		    			else if( m_densityDpi <= 320 && m_density <= 2.0 && m_width >= 1200 && m_height >= 1800 )
		    			{
		    				screenW = (int) (screenW * 0.80f);
		    				screenH = (int) (screenH * 0.80f);
		    			}
		    			Rect dstBtnRect = new Rect( baseX, HeightOffset + baseY, baseX + screenW, baseY + screenH + HeightOffset); 
		    			
		    			switch(idx)
		    			{
		    			// PLAY
		    			case 0:
		    				g.drawBitmap( btnPlay, srcBtnRect, dstBtnRect ); 
		    				break;
		    			// RANKING
		    			case 1:
		    				g.drawBitmap( btnRank, srcBtnRect, dstBtnRect ); 
		    				break;
		    			// RETURN
		    			case 2:
		    				g.drawBitmap( btnRet, srcBtnRect, dstBtnRect ); 
		    				break;
		    			}
		    		}
				}
	        }
	        else
	        {
				// This branch covers play and also the frames while m_GameOverCnt counts down, so
				// the finished board stays on screen before the result screen.
				if(m_GameOverCnt > 0)
				{
					m_GameOverCnt--;
				}
				// The countdown digit is ceil((300 - TimeSec)/100): TimeSec 0 shows 3, 150 shows
				// 2, and 250 shows 1.
				int cnt = startUpFlg ? (int)Math.ceil((300-TimeSec)/100.0) : 0;
				// スタート前のカウントダウン
				if ( cnt > 0)
	    		{
					g.setColor(Color.YELLOW);
					int fntSize = (int)(getPanelFontSize() * 3.0);
		            g.setFontSize(fntSize);
		            g.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		    		// Drawn at three times the panel font size, centered one tile above the
		    		// middle.
		    		g.drawStringCenter(String.valueOf((int)Math.ceil((300-TimeSec)/100.0)), WidthSize/2, (HeightSize/2)-TILE_SIZE);
		            g.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		    		g.setFont(Typeface.DEFAULT);
	    		}
				//ゲーム中
				else
				{
					int countSec = Math.abs( touchTimeSec - TimeSec );
					int fntSize = getPanelFontSize();
		            g.setFontSize(fntSize);
		            g.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));

					g.setColor(Color.RED);
		    		// Drawn in red two pixels left, then in yellow, to give a shadowed title.
		    		g.drawStringCenter("Mark Memory", WidthSize/2 - 2, ( (m_FieldSizeMode == 0) ? (TILE_SIZE) : (TILE_SIZE) ) / 4);
					g.setColor(Color.YELLOW);
		    		g.drawStringCenter("Mark Memory", WidthSize/2, ( (m_FieldSizeMode == 0) ? (TILE_SIZE) : (TILE_SIZE) ) / 4);
				    // 枠線描画
					int margin = TILE_SIZE / 20; 
					// The flag is set when a matching flip finishes, so the panel flashes yellow
					// for one frame. If the last board was just cleared, the game switches to the
					// result state here, after the final flip has shown.
					if( m_MatchPaintFlg )
					{
						g.setColor(Color.YELLOW);
						m_MatchPaintFlg = false;
						
						// ループが最大になったらゲームオーバー
					    if ( m_GameOverFlg ) 
					    {
					    	if( m_SoundFlg == 1 ) m_SoundPool.play(sClear, 1.0f, 1.0f, 1, 0, 1.0f);
					    	// The next frame sets m_GameOverCnt to 20, so the board stays up for
					    	// 20 more frames.
					    	gameState = 2;
					    }
					}
					else
					{
						// The second color call is the one that takes effect.
						g.setColor(Color.rgb(0, 100, 0));
						g.setColor(Color.rgb(0, 80, 0));
					}
					
					// パネル背景描画
					g.fillRoundRect( ORG_OFFSET_X1, ORG_OFFSET_Y1, WidthSize-(ORG_OFFSET_X1*2), TILE_SIZE * 6, 10.0f, 10.0f);
					
					// 時間表示背景描画
					g.setColor(Color.rgb(70, 70, 70));
					// The time box sits two margins below the six-tile panel and is 2.4 tiles wide
					// and half a tile high.
					g.fillRoundRect( ORG_OFFSET_X1, ORG_OFFSET_Y1 + (TILE_SIZE * 6) + (margin * 2), (int) (TILE_SIZE * 2.4), TILE_SIZE / 2, 10.0f, 10.0f);
					
	    			// idx advances only for non-empty cells. Because the deal fills every cell, it
	    			// stays equal to PANEL_SIZE*rowIdx + colIdx.
	    			int idx = 0;
	    			// Rows run to PANEL_SIZE inclusive, giving one more row than columns.
	    			for(int rowIdx = 0; rowIdx < PANEL_SIZE+1; rowIdx++)
	    			{
		    			for(int colIdx = 0; colIdx < PANEL_SIZE; colIdx++)
		    			{
		    				// Each cell's value is parsed as an index into the image array of the
		    				// current mode, so picture modes require numeric values.
		    				if(!pnlVal[idx].equals(""))
		    				{
			    				Rect srcRectBak;
			    				Rect srcRectFont;
			    				Rect dsitRectBack;
			    				
			    				// Face-up flags use a shorter rectangle, 80% wide and 0.8*0.67
			    				// high, starting lower; face-down flags use the full 80% square.
			    				// Every mode starts from the cell's top-left corner at ORG_OFFSET
			    				// + CARD_SIZE * column or row.
			    				if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
			    				{
			    	    			srcRectFont = new Rect( 0, 0, flags[Integer.valueOf(pnlVal[idx])].getWidth(), flags[Integer.valueOf(pnlVal[idx])].getHeight() ); 
					    			if ( m_CardStat[PANEL_SIZE*rowIdx + colIdx] > 0 )
					    			{
				    					dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.232),
				    							ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.232) + (int)(CARD_SIZE * 0.80 * 0.67));
					    			}
					    			else
					    			{
				    					dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10),
				    							ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80) );
					    			}
			    				}
			    				else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
			    				{
			    	    			srcRectFont = new Rect( 0, 0, beacon[Integer.valueOf(pnlVal[idx])].getWidth(), beacon[Integer.valueOf(pnlVal[idx])].getHeight() ); 
			    					dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10),
			    							ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80) );
			    				}
			    				else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
			    				{
			    	    			srcRectFont = new Rect( 0, 0, animal[Integer.valueOf(pnlVal[idx])].getWidth(), animal[Integer.valueOf(pnlVal[idx])].getHeight() ); 
			    					dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10),
				    						ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80) );
			    				}
			    				else if(m_MarkMode == 4 )	// アプリ
			    				{
			    	    			srcRectFont = new Rect( 0, 0, appli[Integer.valueOf(pnlVal[idx])].getWidth(), appli[Integer.valueOf(pnlVal[idx])].getHeight() ); 
				    	    		dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10),
				    	    				ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80) );
			    				}
			    				else	// トランプ
			    				{
			    	    			srcRectFont = new Rect( 0, 0, trump[Integer.valueOf(pnlVal[idx])].getWidth(), trump[Integer.valueOf(pnlVal[idx])].getHeight() ); 
				    	    		// Playing cards use a taller rectangle: 70% of the cell wide
				    	    		// and 88% high. With CARD_SIZE 249 that is 174 by 219 pixels.
				    	    		dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.15), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.06),
				    	    				ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.15) + (int)(CARD_SIZE * 0.70), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.06) + (int)(CARD_SIZE * 0.88) );
			    				}
			    				// The unshrunk left and right edges are kept so the flip steps
			    				// below can clamp the rectangle back to full width.
			    				int left = dsitRectBack.left;
			    				int right = dsitRectBack.right;
					    		// カードが表の場合
				    			if ( m_CardStat[PANEL_SIZE * rowIdx + colIdx] > 0 )
					    		{
				        			// A face-up card with no flip running is either the one just
				        			// pushed, which starts the flip, or is drawn face up as is.
				        			if( !m_turningFlg )
				        			{
				        				// The flip starts on the first frame after the push, and
				        				// the back image is drawn at full size.
				        				if( colIdx == m_PushCol && rowIdx == m_PushRow )
			        					{
						        			// 回転開始
					        				m_turningFlg = true;
						        			// The flip counter starts at 0; its maximum is the
						        			// card's drawn width.
						        			m_turningCnt = 0;
					        				m_turnX = m_PushCol;
					        				m_turnY = m_PushRow;
						        			// Flags start their flip from the square back
						        			// rectangle, so the turn begins from the face-down
						        			// shape.
						        			if( m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
						        			{
						        				dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10),
						        							ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80) );
						        			}
						        			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
							    			{
							    	    		// Every back image is the last element of its set.
							    	    		srcRectBak = new Rect( 0, 0, flags[flagID.length-1].getWidth(), flags[flagID.length-1].getHeight() ); 
							    			}
							    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
							    			{
							    	    		srcRectBak = new Rect( 0, 0, beacon[beaconID.length-1].getWidth(), beacon[beaconID.length-1].getHeight() ); 
							    			}
							    			else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
							    			{
							    	    		srcRectBak = new Rect( 0, 0, animal[animalID.length-1].getWidth(), animal[animalID.length-1].getHeight() ); 
							    			}
							    			else if(m_MarkMode == 4 )	// アプリ
							    			{
							    	    		srcRectBak = new Rect( 0, 0, appli[m_AppliSize-1].getWidth(), appli[m_AppliSize-1].getHeight() ); 
							    			}
							    			else
							    			{
							    	    		srcRectBak = new Rect( 0, 0, trump[trumpID.length-1].getWidth(), trump[trumpID.length-1].getHeight() ); 
							    			}
							    			// The flip lasts until the counter passes this width.
							    			// For a playing card with CARD_SIZE 249 it is 174.
							    			m_turningMax = Math.abs( dsitRectBack.right - dsitRectBack.left );
						    	    		if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
							    			{
						    	    			g.drawBitmap( flags[flagID.length-1], srcRectBak, dsitRectBack );
							    			}
							    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
							    			{
						    	    			g.drawBitmap( beacon[beaconID.length-1], srcRectBak, dsitRectBack );
							    			}
							    			else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
							    			{
						    	    			g.drawBitmap( animal[animalID.length-1], srcRectBak, dsitRectBack );
							    			}
							    			else if(m_MarkMode == 4 )	// アプリ
							    			{
						    	    			g.drawBitmap( appli[m_AppliSize-1], srcRectBak, dsitRectBack );
							    			}
							    			else
							    			{
						    	    			g.drawBitmap( trump[trumpID.length-1], srcRectBak, dsitRectBack );
							    			}
			        					}
				        				// 押した場所以外
		        						else
		        						{
			        						if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
			    							{
			    		    					g.drawBitmap( flags[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack );
			    	    					}
			    							else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
			    							{
			    		    					g.drawBitmap( beacon[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
			    	    					}
			    							else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
			    							{
			    		    					g.drawBitmap( animal[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
			    	    					}
			    							else if(m_MarkMode == 4 )	// アプリ
			    							{
			    		    					g.drawBitmap( appli[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
			    	    					}
			    							else
			    							{
			    		    					g.drawBitmap( trump[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
			    	    					}
		        						}
				        			}
				        			// 回転中
				        			else if ( colIdx == m_turnX && rowIdx == m_turnY )
				        			{
				        				// 回転中（前半処理）
					        			if( m_turningCnt < m_turningMax/2)
				        				{
							    			// First half of the turn: the back image narrows from
							    			// both sides by m_turningCnt, clamped to the saved
							    			// edges.
							    			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
							    			{
							    				dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10),
							    						ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80) );
							    			}
							    			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
							    			{
							    	    		srcRectBak = new Rect( 0, 0, flags[flagID.length-1].getWidth(), flags[flagID.length-1].getHeight() ); 
							    			}
							    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
							    			{
							    	    		srcRectBak = new Rect( 0, 0, beacon[beaconID.length-1].getWidth(), beacon[beaconID.length-1].getHeight() ); 
							    			}
							    			else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
							    			{
							    	    		srcRectBak = new Rect( 0, 0, animal[animalID.length-1].getWidth(), animal[animalID.length-1].getHeight() ); 
							    			}
							    			else if(m_MarkMode == 4 )	// アプリ
							    			{
							    	    		srcRectBak = new Rect( 0, 0, appli[m_AppliSize-1].getWidth(), appli[m_AppliSize-1].getHeight() ); 
							    			}
							    			else
							    			{
							    	    		srcRectBak = new Rect( 0, 0, trump[trumpID.length-1].getWidth(), trump[trumpID.length-1].getHeight() ); 
							    			}
							    			
							    			//ターン処理
						        			dsitRectBack.left  += m_turningCnt;
						        			// With a 174-pixel card and a 58-pixel step, the back
						        			// narrows from 174 to 58 pixels wide on the second
						        			// frame.
						        			dsitRectBack.right -= m_turningCnt;
					        				// The clamps keep the rectangle within its original
					        				// edges when the inset is negative in the second half.
					        				if(dsitRectBack.left < left) dsitRectBack.left = left;
					        				if(dsitRectBack.right > right) dsitRectBack.right  = right;

						    	    		if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
							    			{
						    	    			g.drawBitmap( flags[flagID.length-1], srcRectBak, dsitRectBack );
							    			}
							    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
							    			{
						    	    			g.drawBitmap( beacon[beaconID.length-1], srcRectBak, dsitRectBack );
							    			}
							    			else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
							    			{
						    	    			g.drawBitmap( animal[animalID.length-1], srcRectBak, dsitRectBack );
							    			}
							    			else if(m_MarkMode == 4)	// アプリ
							    			{
						    	    			g.drawBitmap( appli[m_AppliSize-1], srcRectBak, dsitRectBack );
							    			}
							    			else
							    			{
						    	    			g.drawBitmap( trump[trumpID.length-1], srcRectBak, dsitRectBack );
							    			}
				        				}
					        			// 回転中（後半処理）
				        				else
				        				{
							    			//ターン処理
						        			dsitRectBack.left  += m_turningMax - m_turningCnt;
						        			// Second half: the face widens as the counter nears
						        			// the maximum. At counter 116 the inset is 58, so 58
						        			// pixels show; at 174 the inset is 0 and the face
						        			// shows in full.
						        			dsitRectBack.right -= m_turningMax - m_turningCnt;
					        				if(dsitRectBack.left < left) dsitRectBack.left = left;
					        				if(dsitRectBack.right > right) dsitRectBack.right  = right;

						        			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
							    			{
							    		    	g.drawBitmap( flags[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack );
						    	    		}
							    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
							    			{
							    		    	g.drawBitmap( beacon[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
						    	    		}
							    			else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
							    			{
							    		    	g.drawBitmap( animal[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
						    	    		}
							    			else if(m_MarkMode == 4 )	// アプリ
							    			{
							    		    	g.drawBitmap( appli[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
						    	    		}
							    			else
							    			{
							    		    	g.drawBitmap( trump[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
						    	    		}
				        				}
				        				// カウンタ加算
				    	    			if (m_turningCnt < m_turningMax)
						    			{
						    				// Both branches advance by a third of the card width,
						    				// so the turn takes about five frames: counters 0, 58,
						    				// 116 and 174, then the end frame for a 174-pixel
						    				// card.
						    				if( m_density <= 2.0)
		    								{
						    					m_turningCnt += Math.abs(right - left) / 3;
		    								}
						    				else
		    								{
						    					m_turningCnt += Math.abs(right - left) / 3;
		    								}
						    			}
					        			else
					        			{
					        				// 回転フラグリセット
					        				m_turningFlg = false;
					        				// Ends the animation and clears the flip-back indexes,
					        				// so the cards turned back are drawn plainly face
					        				// down.
					        				m_OpenCard1Idx = -1; 
					        				m_OpenCard2Idx = -2;
					        				m_turningCnt = 0;
					        				// The result of the pair is applied only now, after
					        				// the second card has visibly turned.
					        				if ( m_EffectStat > 0 )
					        				{
					        					// 一致
					        					if (m_EffectStat == 1)
					        					{
					        						// Triggers the one-frame yellow panel and, on the
					        						// last board, the move to the result state.
					        						m_MatchPaintFlg = true;
					        						if( m_SoundFlg == 1 ) m_SoundPool.play(sOK1, 1.0f, 1.0f, 1, 0, 1.0f);
	        										if( m_EffectFlg == 1 )
	    											{
	    											}
					        					}
					        					// 不一致時
					        					else
					        					{
		        									// Miss: plays the miss sound and, if vibration is
		        									// on, vibrates for 300 ms.
		        									if( m_SoundFlg == 1 ) m_SoundPool.play(sNG1, 1.0f, 1.0f, 1, 0, 1.0f);
	        										if( m_EffectFlg == 1 )
	    											{
	    												MarkMatchActivity.m_Vibrator.vibrate(300);
	    											}
					        					}
					        					// エフェクトステータスクリア
						        				m_EffectStat = 0;
					        				}
					        			}
				        			}
				        			// 回転中のカード以外
				        			else
				        			{
		        						// Other face-up cards are drawn face up while one card is
		        						// turning.
		        						if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
		    							{
		    		    					g.drawBitmap( flags[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack );
		    	    					}
		    							else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
		    							{
		    		    					g.drawBitmap( beacon[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
		    	    					}
		    							else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
		    							{
		    		    					g.drawBitmap( animal[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
		    	    					}
		    							else if(m_MarkMode == 4 )	// アプリ
		    							{
		    		    					g.drawBitmap( appli[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
		    	    					}
		    							else
		    							{
		    		    					g.drawBitmap( trump[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
		    	    					}
				        			}
					    		}
				    			// 閉じたカード
			    				else if(m_OpenCard1Idx != PANEL_SIZE * rowIdx + colIdx && m_OpenCard2Idx != PANEL_SIZE * rowIdx + colIdx)
			    				{
					    			// Face-down cards that are not being turned back show the back
					    			// image of the current set.
					    			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
					    			{
					    	    		srcRectBak = new Rect( 0, 0, flags[flagID.length-1].getWidth(), flags[flagID.length-1].getHeight() ); 
					    			}
					    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
					    			{
					    	    		srcRectBak = new Rect( 0, 0, beacon[beaconID.length-1].getWidth(), beacon[beaconID.length-1].getHeight() ); 
					    			}
					    			else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
					    			{
					    	    		srcRectBak = new Rect( 0, 0, animal[animalID.length-1].getWidth(), animal[animalID.length-1].getHeight() ); 
					    			}
					    			else if(m_MarkMode == 4 )	// アプリ
					    			{
					    	    		srcRectBak = new Rect( 0, 0, appli[m_AppliSize-1].getWidth(), appli[m_AppliSize-1].getHeight() ); 
					    			}
					    			else
					    			{
					    	    		srcRectBak = new Rect( 0, 0, trump[trumpID.length-1].getWidth(), trump[trumpID.length-1].getHeight() ); 
					    			}
					    			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
					    			{
			    	    	    		g.drawBitmap( flags[flagID.length-1], srcRectBak, dsitRectBack );
					    			}
					    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
					    			{
			    	    	    		g.drawBitmap( beacon[beaconID.length-1], srcRectBak, dsitRectBack );
					    			}
					    			else if(m_MarkMode == 3 || m_MarkMode == 29 )	// 動物
					    			{
			    			    		g.drawBitmap( animal[animalID.length-1], srcRectBak, dsitRectBack ); 
					    			}
					    			else if(m_MarkMode == 4 )	// アプリ
					    			{
			    	    	    		g.drawBitmap( appli[m_AppliSize-1], srcRectBak, dsitRectBack );
					    			}
					    			else
					    			{
			    	    	    		g.drawBitmap( trump[trumpID.length-1], srcRectBak, dsitRectBack );
					    			}
			    				}
				    			// 裏返し中のカード（前半処理）
			    				else if( m_turningCnt < m_turningMax/2)
			    				{
					    			// A card being turned back runs the flip in reverse in step
					    			// with the pushed card: its face narrows during the first
					    			// half, using the shared m_turningCnt.
					    			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
					    			{
						    			dsitRectBack = new Rect( ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.232),
						    					ORG_OFFSET_X + CARD_SIZE * colIdx + (int)(CARD_SIZE * 0.10) + (int)(CARD_SIZE * 0.80), ORG_OFFSET_Y + CARD_SIZE * rowIdx + (int)(CARD_SIZE * 0.232) + (int)(CARD_SIZE * 0.80 * 0.67) );
					    			}
					    			//ターン処理
				        			dsitRectBack.left  += m_turningCnt;
				        			// Both mismatched cards and the newly pushed card use the same
				        			// counter, so all three turn together.
				        			dsitRectBack.right -= m_turningCnt;
			        				if(dsitRectBack.left < left) dsitRectBack.left = left;
			        				if(dsitRectBack.right > right) dsitRectBack.right  = right;

				    	    		if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
					    			{
					    	    		g.drawBitmap( flags[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack );
				    	    		}
					    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
					    			{
					    	    		g.drawBitmap( beacon[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
				    	    		}
					    			else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
					    			{
					    	    		g.drawBitmap( animal[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
				    	    		}
					    			else if(m_MarkMode == 4 )	// アプリ
					    			{
					    	    		g.drawBitmap( appli[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
				    	    		}
					    			else
					    			{
					    	    		g.drawBitmap( trump[Integer.valueOf(pnlVal[idx])], srcRectFont, dsitRectBack ); 
				    	    		}
			    				}
				    			// 裏返し中のカード（後半処理）
			    				else
			    				{
					    			// Second half of the turn back: the back image widens until it
					    			// is full size.
					    			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
					    			{
					    	    		srcRectBak = new Rect( 0, 0, flags[flagID.length-1].getWidth(), flags[flagID.length-1].getHeight() ); 
					    			}
					    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
					    			{
					    	    		srcRectBak = new Rect( 0, 0, beacon[beaconID.length-1].getWidth(), beacon[beaconID.length-1].getHeight() ); 
					    			}
					    			else if(m_MarkMode == 3 || m_MarkMode == 29 || m_MarkMode == 40 )	// 動物
					    			{
					    	    		srcRectBak = new Rect( 0, 0, animal[animalID.length-1].getWidth(), animal[animalID.length-1].getHeight() ); 
					    			}
					    			else if(m_MarkMode == 4 )	// アプリ
					    			{
					    	    		srcRectBak = new Rect( 0, 0, appli[m_AppliSize-1].getWidth(), appli[m_AppliSize-1].getHeight() ); 
					    			}
					    			else
					    			{
					    	    		srcRectBak = new Rect( 0, 0, trump[trumpID.length-1].getWidth(), trump[trumpID.length-1].getHeight() ); 
					    			}
					    			//ターン処理
				        			dsitRectBack.left  += m_turningMax - m_turningCnt;
				        			// The inset shrinks to zero as the counter reaches the
				        			// maximum, leaving the card fully face down.
				        			dsitRectBack.right -= m_turningMax - m_turningCnt;
			        				if(dsitRectBack.left < left) dsitRectBack.left = left;
			        				if(dsitRectBack.right > right) dsitRectBack.right  = right;

				        			if(m_MarkMode == 1 || m_MarkMode == 27 || m_MarkMode == 38 )	// 国旗
					    			{
					    				g.drawBitmap( flags[flagID.length-1], srcRectBak, dsitRectBack );
					    			}
					    			else if(m_MarkMode == 2 || m_MarkMode == 28 || m_MarkMode == 39 )	// ビーコン
					    			{
					    				g.drawBitmap( beacon[beaconID.length-1], srcRectBak, dsitRectBack );
					    			}
					    			else if(m_MarkMode == 3 || m_MarkMode == 29 )	// 動物
					    			{
					    				g.drawBitmap( animal[animalID.length-1], srcRectBak, dsitRectBack );
					    			}
					    			else if(m_MarkMode == 4 )	// アプリ
					    			{
					    				g.drawBitmap( appli[m_AppliSize-1], srcRectBak, dsitRectBack );
					    			}
					    			else
					    			{
					    				g.drawBitmap( trump[trumpID.length-1], srcRectBak, dsitRectBack );
					    			}
			    				}
				    			// Moves to the next cell's value; see the note on idx above.
				    			idx++;
		    				}
			    			if(colIdx == m_PushCol && rowIdx == m_PushRow && m_turningFlg)
			    			{
			    				// ダブルクリック防止
			        			m_PushCol = -1;
			        			// Clearing the push cell once the flip has started keeps a second
			        			// frame from restarting the flip on the same card.
			        			m_PushRow = -1;
			    			}
		    			}
                	}
    				int nowSec = TimeSec;
    				// The shown time follows TimeSec until the final board is cleared, then
    				// freezes as the score.
    				if(!m_GameOverFlg && m_GameOverCnt == -1)
    				{
    					saveTimeSec = TimeSec;
    				}

    				// Entered once per game: the counter is set to 20 so the finished board stays
    				// up for 20 frames before the result screen.
    				if(gameState == 2 && m_GameOverCnt == -1)
    				{
    					m_GameOverFlg = false;
    					m_GameOverCnt = 20;
    				}

    				// Formats ticks as minutes, seconds and hundredths. For example, 6543 ticks
    				// gives 65 s: 1 minute, 5 seconds and 43 hundredths, shown as 01:05:43.
    				String timeStr = String.format("%1$02d:%2$02d:%3$02d", ((saveTimeSec/100) / 60), (saveTimeSec/100) % 60, saveTimeSec % 100);

	    			g.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
	    			// Font scale and text offsets are tuned by dpi bucket and screen size so the
	    			// label and time fit in the time box.
	    			if ( m_densityDpi >= 640 )
		    		{
						fntSize = (int)(getPanelFontSize() * 0.86);
			            g.setFontSize(fntSize);
						g.setColor(Color.YELLOW);
				    	g.drawString("TIME", ORG_OFFSET_X1 + TILE_SIZE / 10, ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.53));
						g.setColor(Color.WHITE);
				    	g.drawString(timeStr, ORG_OFFSET_X1 + (int)(TILE_SIZE * 1.0), ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.53));
		    		}
	    			else if ( m_densityDpi >= 480 )
	    			{
						fntSize = (int)(getPanelFontSize() * 0.95);
			            g.setFontSize(fntSize);
						g.setColor(Color.YELLOW);
				    	g.drawString("TIME", ORG_OFFSET_X1 + TILE_SIZE / 10, ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.52));
						g.setColor(Color.WHITE);
				    	g.drawString(timeStr, ORG_OFFSET_X1 + (int)(TILE_SIZE * 1.0), ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.52));
	    			}
	    			else if ( m_densityDpi >= 320 && m_density <= 2.0 && m_width >= 1200 && m_height >= 1800 )
	    			{
						fntSize = (int)(getPanelFontSize() * 0.90);
			            g.setFontSize(fntSize);
						g.setColor(Color.YELLOW);
				    	g.drawString("TIME", ORG_OFFSET_X1 + TILE_SIZE / 8, ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.54));
						g.setColor(Color.WHITE);
				    	g.drawString(timeStr, ORG_OFFSET_X1 + (int)(TILE_SIZE * 1.0), ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.54));
	    			}
	    			else if ( m_densityDpi >= 320)
	    			{
						fntSize = (int)(getPanelFontSize() * 0.92);
			            g.setFontSize(fntSize);
						g.setColor(Color.YELLOW);
				    	g.drawString("TIME", ORG_OFFSET_X1 + TILE_SIZE / 8, ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.53));
						g.setColor(Color.WHITE);
				    	g.drawString(timeStr, ORG_OFFSET_X1 + (int)(TILE_SIZE * 1.0), ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.53));
	    			}
	    			else
	    			{
						fntSize = (int)(getPanelFontSize() * 0.96);
			            g.setFontSize(fntSize);
						g.setColor(Color.YELLOW);
				    	g.drawString("TIME", ORG_OFFSET_X1 + TILE_SIZE / 8, ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.53));
						g.setColor(Color.WHITE);
				    	g.drawString(timeStr, ORG_OFFSET_X1 + (int)(TILE_SIZE * 0.98), ORG_OFFSET_Y1 + (TILE_SIZE * 7) - (int)(TILE_SIZE * 0.53));
	    			}
		    		// Only measures the text; the result is not kept.
		    		g.getTopHeight();
				    g.setColor(Color.GRAY);
				}

	    		// ボタン
	    		for (int idx = 0; idx < 2;idx ++)
	    		{
	    			// During play only two buttons are drawn, from the fifth sixth of the width: 0
	    			// restart and 1 return, matching keyPressed's play-state indexes.
	    			Rect srcBtnRect = new Rect( 0, 0, 128, 128 ); 
	    			int baseX = 10 + (ScreenWidth / 6) * (idx+4);
	    			int baseY = (TILE_SIZE_TG * 24 + mSize);
	    			int screenW;
	    			int screenH;
	    			// The second button is drawn at 2.1 tiles instead of 2.2 and shifted down
	    			// slightly.
	    			if( idx == 0 )
	    			{
		    			screenW = (int) (TILE_SIZE_TG * 2.2f);
		    			screenH = (int) (TILE_SIZE_TG * 2.2f);
	    			}
	    			else
	    			{
		    			screenW = (int) (TILE_SIZE_TG * 2.1f);
		    			screenH = (int) (TILE_SIZE_TG * 2.1f);
		    			baseY += (int) (TILE_SIZE_TG * 0.04);
	    			}
	    			if( m_densityDpi <= 240 && m_density <= 1.5 && m_width >= 800 && m_height >= 1200 )
	    			{
	    				screenW = (int) (screenW * 0.74f);
	    				screenH = (int) (screenH * 0.74f);
	    			}
	    			else if( m_densityDpi <= 320 && m_density <= 2.0 && m_width >= 1200 && m_height >= 1800 )
	    			{
	    				screenW = (int) (screenW * 0.80f);
	    				screenH = (int) (screenH * 0.80f);
	    			}
	    			Rect dstBtnRect = new Rect( baseX, HeightOffset + baseY, baseX + screenW, baseY + screenH + HeightOffset);
	    			
	    			switch(idx)
	    			{
	    			// PLAY
	    			case 0:
	    				g.drawBitmap( btnPlay, srcBtnRect, dstBtnRect ); 
	    				break;
	    			// RETURN
	    			case 1:
	    				g.drawBitmap( btnRet, srcBtnRect, dstBtnRect ); 
	    				break;
	    			}
	    		}
	        }
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		// 描画中に例外が起きてもキャンバスのロックを解除する
    		if (g != null) g.unlock();
    	}
    	if (!m_InitFlg) return;
    }

    /**
     * 情報表示用のフォントサイズを取得します。<br>
     * @return フォントサイズ
    */
    public int getInfoFontSize()
    {
    	// Starts at 20, which is kept for 160 dpi and below; larger buckets return larger sizes,
    	// and any dpi above 640 returns 30.
    	int fntSize = 20;
    	try	
    	{
	    	if ( m_densityDpi <= 120 )
	    	{
	    	}
	    	else if ( m_densityDpi <= 160 )
	    	{
	    	}
	    	else if ( m_densityDpi <= 240 )
	    	{
	    		// At 240 dpi, displays under 1000 pixels tall use 22, others 28.
	    		fntSize = (m_height < 1000) ? 22 : 28;
	    	}
	    	else if ( m_densityDpi <= 320 )
	    	{
	    		fntSize = 30;
	    	}
    		else if ( m_densityDpi <= 480 )
	    	{
    			fntSize = 44;
	    	}
    		else if ( m_densityDpi <= 640 )
	    	{
    			fntSize = 58;
	    	}
    		else
    		{
    			fntSize = 30;
    		}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	return fntSize;
    }
    
    /**
     * パネル表示用のフォントサイズを取得します。<br>
     * @return フォントサイズ
    */
    public int getPanelFontSize()
    {
    	// Base size for board and time text; other drawing code multiplies it (3.0 for the
    	// countdown, 2.0 for the result time). It starts at 20 for 160 dpi and below.
    	int fntSize = 20;
    	try	
    	{
	    	if ( m_densityDpi <= 120 )
	    	{
	    	}
	    	else if ( m_densityDpi <= 160 )
	    	{
	    	}
	    	else if ( m_densityDpi <= 240 )
	    	{
	    		// At 240 dpi, short displays use 38. Otherwise a density of at most 1.5 chooses 80
	    		// or 50 by width and height, a density of at most 2.0 gives 50, and anything
	    		// higher gives 28.
	    		if( m_height < 1000 ) fntSize = 38;
	    		else if( m_density <= 1.5 )
	    		{
    				if( m_width < 800 || m_height >= 1300 ) fntSize = 80;
    				else fntSize = 50;
	    		}
	    		else if( m_density <= 2.0 )
	    		{
	    			fntSize = 50;
	    		}
	    		else fntSize = 28;
	    	}
	    	else if ( m_densityDpi <= 320 )
	    	{
	    		// At 320 dpi the size is 50, raised to 82 on displays taller than 1800 pixels with
	    		// density up to 2.0.
	    		fntSize = 50;
	        	if( m_density <= 2.0 && m_height > 1800 )
	        	{
	        		fntSize = 82;
	        	}
	    	}
    		else if ( m_densityDpi <= 480 )
	    	{
	    		fntSize = 75;
	    	}
    		else if ( m_densityDpi <= 640 )
	    	{
	    		fntSize = 110;
	    	}
    		else
    		{
	    		fntSize = 30;
    		}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	return fntSize;
    }
    
	/**
	 * タッチした場合に呼び出されます。<br>
	 *  @param me MotionEvent
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) 
	{
		int col;
		int row;
    	try	
    	{
	    	// The gesture detector sees every event first, so double taps are detected even when
	    	// the checks below return early.
	    	gd.onTouchEvent(me);
	    	int x = (int)me.getX();
		    int y = (int)me.getY();
	    	int action = me.getAction();
	    	int touchX = (int)me.getX();
		    int touchY = (int)me.getY();
	    	
	    	// Turns the touch point into a board cell using the card grid origin and size. For
	    	// example, x 300 with origin 42 and card 249 gives column 1.
	    	col = (touchX - ORG_OFFSET_X) / CARD_SIZE;
		    row = (touchY - ORG_OFFSET_Y) / CARD_SIZE;

	        // カード回転中
            if(gameState == 1 && m_turningFlg) return true;
	
	        // クリアウエイトあり
			if( m_ClearWaitCnt > 0 ) return true;

	        // タッチ処理中の場合	   
	        if( m_TouchingFlg ) return true;
	
			// Guards against re-entry; every path after this point resets it before returning, and
			// the run loop skips drawing and pair handling while it is set.
			m_TouchingFlg = true;
	
            // The push cell is recorded for any event type, but only for a face-down card on the
            // board during play.
            if(gameState == 1 && !startUpFlg)
        	{
				// Rejects touches outside the board's rows and columns.
				if( row >= 0 && row < PANEL_SIZE+1 && col >= 0 && col < PANEL_SIZE )
				{
	            	if( pnlVal[PANEL_SIZE * row + col].equals("") == false && m_CardStat[PANEL_SIZE * row + col] == 0)
	            	{
	                	// 押下中インデックス
	            	    m_PushCol = col;
	            	    m_PushRow = row;
	            	}
				}
	        }
			WidgetLog.d("onTouchEvent", "onTouchEvent() Start1"  + " m_PushCol:" + m_PushCol + ", m_PushRow:" + m_PushRow); 
			
			// Buttons and card selection react only to the first touch down.
			if(action == MotionEvent.ACTION_DOWN)
        	{
				// タイトル画面
		        if(gameState == 0 )
	        	{
	    			int mSize = TILE_SIZE / 6;
			        int screenW;
			        int screenH;
			        
			    	// Hit areas are a full sixth of the width wide and 2.2 title tiles high,
			    	// starting at the left edge of each drawn button's column.
			    	screenW = ScreenWidth / 6;
			    	screenH = (int) (TILE_SIZE_TG * 2.2f);
			    	
			    	// The button order matches the title-screen keyPressed indexes 0 to 3.
			    	for (int idx = 0; idx <4;idx ++)
			    	{
			    		int baseX = 0 + ScreenWidth / 6 * (idx+2);
		        		int baseY = TILE_SIZE_TG * 24 + mSize + HeightOffset;
		    			Rect dstBtnRect = new Rect( baseX, baseY, baseX + screenW, baseY + screenH);
			    		if( isHit( dstBtnRect, x, y) )
			    		{
			    			keyPressed(idx);
			    			break;
			    		}
			    	}
	        	}
		        // メイン画面
		        else if(gameState == 1 && !startUpFlg)
	        	{
	    			int mSize = TILE_SIZE / 6;
			        int screenW;
			        int screenH;
			        
			    	screenW = ScreenWidth / 6;
			    	screenH = (int) (TILE_SIZE_TG * 2.2f);
			    	
					if( row >= 0 && row < PANEL_SIZE+1 && col >= 0 && col < PANEL_SIZE )
					{
		            	// 未選択のカードが選ばれた場合
						if( m_CardStat[PANEL_SIZE * row + col] == 0 )
		            	{
		                	// 選択インデックス
		            	    m_CheckIdx = PANEL_SIZE * row + col;
		            	    // The chosen card's value becomes the candidate for the first or
		            	    // second card.
		            	    selVal = pnlVal[m_CheckIdx];
		            	    
		            		// The card is face up at once, which also lets paintComponent start
		            		// its flip.
		            		m_CardStat[PANEL_SIZE * row + col] = 1;
		                	
		            	    // 前回の不一致カードを裏に戻す
		            	    if (!m_Card1Val.equals("") && !m_Card2Val.equals(""))
		            	    {
		        				// A full pair still held means the last two cards did not match.
		        				// They go face down and are queued as turning-back cards, so
		        				// choosing a third card hides them.
		        				m_Card1Val = ""; 
		        				m_Card2Val = "" ; 
				                if( m_Card1Idx >= 0 ) m_CardStat[m_Card1Idx] = 0;
				                if( m_Card2Idx >= 0 ) m_CardStat[m_Card2Idx] = 0;
				                m_OpenCard1Idx = m_Card1Idx; 
				                m_OpenCard2Idx = m_Card2Idx;
		    					// The panel mode notes that a pair has been turned back.
		    					m_PanelMode = 1;
		            	    }
		            	    // １枚めカード
		            	    if (m_Card1Val.equals(""))
		            	    {
				                // The first card of a pair only records value and index; nothing
				                // is judged until the second.
				                m_Card1Val = selVal; 
				                m_Card1Idx = PANEL_SIZE * row + col;
		            	    }
							// ２枚めカード
				            else
				            {
				                // For example, values "7" and "7" give matchStat 1, and the run
				                // loop then marks both cards matched. "7" and "3" give matchStat
				                // 2, and the pair stays up until the next tap.
				                m_Card2Val = selVal; 
				                m_Card2Idx = PANEL_SIZE * row + col;
				                // 同じマークの場合
				        		if (!m_Card1Val.equals("") && m_Card1Val.equals(m_Card2Val))
				        		{
		                    		// Stores the time of the match as well.
		                    		matchStat = 1;
		                    		touchTimeSec = TimeSec;
					                m_EffectStat = 1;	// 一致
				        		}
				        		// 違うマークの場合
				            	else
				            	{
		                    		// On a miss both values stay set, which is how the next tap
		                    		// knows to turn them back.
		                    		matchStat = 2;
					                m_EffectStat = 2;	// 不一致
				            	}
					        }
		            	}
					}
					
			    	// Play-screen buttons are checked after card handling, at the fifth and sixth
			    	// sixths of the width.
			    	for (int idx = 0; idx <2;idx ++)
			    	{
			    		int baseX = 0 + ScreenWidth / 6 * (idx+4);
		        		int baseY = TILE_SIZE_TG * 24 + mSize + HeightOffset;
		    			Rect dstBtnRect = new Rect( baseX, baseY, baseX + screenW, baseY + screenH);
			    		if( isHit( dstBtnRect, x, y) )
			    		{
			    			keyPressed(idx);
			    			break;
			    		}
			    	}
		        }
		        // ゲームオーバー画面
		        else if(gameState == 2 )
	        	{
	    			int mSize = TILE_SIZE / 6;
			        int screenW;
			        int screenH;
			        
			    	screenW = ScreenWidth / 6;
			    	screenH = (int) (TILE_SIZE_TG * 2.2f);
			    	// ゲームオーバー表示中は受け付けない
			        if ( m_GameOverCnt > 0)
	        		{
		    	        // While the finished board is still shown, touches on the result screen
		    	        // are dropped.
		    	        m_TouchingFlg = false;
		                return true;
	        		}
					
			    	// Result-screen buttons start at the fourth sixth, matching the three drawn
			    	// there.
			    	for (int idx = 0; idx <3;idx ++)
			    	{
			    		int baseX = 0 + ScreenWidth / 6 * (idx+3);
		        		int baseY = TILE_SIZE_TG * 24 + mSize + HeightOffset;
		    			Rect dstBtnRect = new Rect( baseX, baseY, baseX + screenW, baseY + screenH);
			    		if( isHit( dstBtnRect, x, y) )
			    		{
			    			keyPressed(idx);
			    			break;
			    		}
			    	}
	        	}
        	}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
		// Released on every path that reaches the end, including after an exception.
		m_TouchingFlg = false;
        return true;
	}
	
	/**
	 * ヒット判定します。<br>
	 * @param dstBtnRect ボタン領域
	 * @param checkX X位置
	 * @param checkY Y位置
	 * @return true:ヒットあり false:ヒットなし
	 */
	public boolean isHit( Rect dstBtnRect, int checkX, int checkY)
	{
    	try	
    	{
    		// Edges are inclusive, so a touch on the exact border counts as a hit.
    		if(checkX >= dstBtnRect.left && checkX <= dstBtnRect.right && checkY >= dstBtnRect.top  && checkY <= dstBtnRect.bottom)
    		{
    			return true;
    		}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
		return false;
	}
	
	/**
	 * ミリ秒待ちます。<br>
	 * @param millis ミリ秒
	 */
	public void sleep(int millis)
	{
    	try	
    	{
    		// An interrupt is printed and then ignored.
    		Thread.sleep(millis);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
	}

	/**
	 * キーダウンした場合に呼び出されます。<br>
	 * @param keyCode キーコード
	 * @param event キーイベント
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
    	try {
	    	WidgetLog.d("onKeyDown", "onKeyDown()  keyCode" + keyCode); 
	    	// The raw key code goes to the same dispatcher as the on-screen buttons, so key codes
	    	// 0 to 3 are treated as button indexes.
	    	keyPressed(keyCode);
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
		// The superclass still receives the key, so default handling such as Back is kept.
		return super.onKeyDown(keyCode, event); 
	}

	/**
	 * キーアップした場合に呼び出されます。<br>
	 * @param keyCode キーコード
	 * @param event キーイベント
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Key-up events get only the default handling.
		return super.onKeyUp(keyCode, event); 
	}
	
	/**
	 * ボタンまたはキーが押された場合の処理を行います。<br>
	 * @param key ボタン番号またはキーコード
	 */
	public void keyPressed(int key) 
	{
    	try	
    	{
	    	// Dispatches on gameState: during play index 0 asks to restart and 1 asks to return to
	    	// the menu; on the result screen 0 replays, 1 shows ranking and 2 asks to return; on
	    	// the title screen 0 plays, 1 shows ranking, 2 shows help and 3 opens the menu.
	    	WidgetLog.d("keyPressed", "keyPressed() " + " key" + key + ", pauseFlg:" +pauseFlg + ", gameState:" +gameState); 
	        
	        if(gameState == 1 )
	        {
				// 左ボタン押下
	        	if (key == 0 && !pauseFlg)
				{
					// Play and return during a game both go through a confirmation dialog, which
					// pauses game logic through retDialogFlg.
					showStartDialog("Mark Memory", "現在のゲームを終了してよろしいですか？");
				}
				// 右ボタン押下
	        	else if (key == 1 && !pauseFlg)
				{
					showRetDialog("Mark Memory", "メニューに戻りますか？");
				}
	        }
	        else if(gameState == 2 )
	        {
	        	// リプレイ
	        	if (key == 0 )
	        	{
	                // Replay starts a full new game at once and plays the decide sound.
	                init(1);
	        		gameState = 1;
	        		if( m_SoundFlg == 1 ) m_SoundPool.play(m_decide, 1.0f, 1.0f, 1, 0, 1.0f);
	            }
           	    // ランキング
	        	else if (key == 1 )
	        	{
           	    	// Opens the ranking screen, which needs at least one local score.
           	    	showRanking();
	        	}
	            // メニューへ戻る
	        	else if (key == 2 )
	        	{
				   	// Confirms before going back to the title screen.
				   	showRetDialog("Mark Memory", "メニューに戻りますか？");
		        }
        	}
        	else if(gameState == 0 )
	        {
        		if (m_TimeCountFlg && key != 6 && gameState == 1) return;
        		// PLAY
	        	if (key == 0 && !pauseFlg)
				{
	        		// PLAY waits until loading has finished.
	        		if (!m_LoadEndFlg)
	        		{
	        			Toast.makeText(m_context, "しばらくお待ちください。", Toast.LENGTH_SHORT).show();
	        			return;
	        		}
	        		// App-icon mode needs at least 20 loaded images (19 icons plus the back), so
	        		// that 10 or 15 distinct faces can be dealt.
	        		if (m_MarkMode == 4 && m_AppliSize < 20)
	        		{
	        			Toast.makeText(m_context, "現在、アプリマークは無効です。他のマークを選択して下さい。", Toast.LENGTH_SHORT).show();
	        			return;
	        		}
	                // init(1) runs before the state becomes 1, so the timer sees a fresh countdown
	                // when play starts.
	                init(1);
	        		gameState = 1;
	        		if( m_SoundFlg == 1 ) m_SoundPool.play(m_decide, 1.0f, 1.0f, 1, 0, 1.0f);
				}
	        	// RANKING
	        	else if (key == 1 && !pauseFlg)
				{
	        		if (!m_LoadEndFlg)
	        		{
	        			Toast.makeText(m_context, "しばらくお待ちください。", Toast.LENGTH_SHORT).show();
	        		}
	        		else showRanking();
				}
	        	// HELP
	        	else if (key == 2 && !pauseFlg)
				{
	        		if (!m_LoadEndFlg)
	        		{
	        			Toast.makeText(m_context, "しばらくお待ちください。", Toast.LENGTH_SHORT).show();
	        		}
	        		else showHelp();
				}
	        	// メニュー
	        	else if (key == 3 && !pauseFlg)
				{
	        		// The menu is offered regardless of loading state.
	        		showMenuDialog();
				}
	        }
	        // Every call records its key, whether or not it was acted on.
	        backKey = key;
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * キーを解除した場合に呼び出されます。<br>
	 * @param event キーイベント
	 */
	public void keyReleased(KeyEvent event) 
	{
	}

	/**
	 * Draws two title lines and a smaller subtitle, each in red offset two pixels left with gold
	 * over it. The font size is picked by dpi and screen size and then scaled by 0.9.
	 */
	public void drawTextTitle( Graphics g, String str1, String str2, String str3)
	{
    	try	
    	{
    		int fntSize = 105;
    		// 120 dpi and below uses 20, 160 dpi uses 56, and 240 dpi uses 150 or 80 depending on
    		// size, keeping 105 otherwise. At 320 dpi it is 160 on 1200x1800 screens and 110
    		// otherwise; 480 dpi gives 162, 640 dpi gives 210, and higher gives 30.
    		if ( m_densityDpi <= 120 )
	    	{
	    		fntSize = 20;
	    	}
	    	else if ( m_densityDpi <= 160 )
	    	{
	    		fntSize = 56;
	    	}
	    	else if ( m_densityDpi <= 240 )
	    	{
	    		if( m_height > 1000 && m_density <= 1.5 )
	    		{		
	    			if( m_width < 800 || m_height >= 1300 ) fntSize = 150;
	    		}
	    		else if( m_height <= 1000 || m_density > 2.0 )
	    		{
	    			fntSize = 80;
	    		}
	    	}
	    	else if ( m_densityDpi <= 320 )
	    	{
	    		if( m_density <= 2.0 && m_width >= 1200 && m_height >= 1800)
	    		{
		    		fntSize = 160;
	    		}
	    		else
	    		{
		    		fntSize = 110;
	    		}
	    	}
    		else if ( m_densityDpi <= 480 )
	    	{
	    		fntSize = 162;
	    	}
    		else if ( m_densityDpi <= 640 )
	    	{
	    		fntSize = 210;
	    	}
    		else
    		{
	    		fntSize = 30;
    		}
    		// For example, 480 dpi gives 162*0.9 = 145.8, truncated to 145.
    		fntSize = (int) (fntSize * 0.9);
		    
	        // ずらして二重に描画することで立体的に表現
	        g.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
	        g.setFontSize(fntSize);
            // The first line sits one and a half tiles above the vertical middle; the second is
            // one text height below it.
            int posY = ScreenHeight / 2 - (int)(TILE_SIZE * 1.5);
	    	g.setColor(Color.RED);
    		g.drawStringCenter(str1, ScreenWidth/2-2, posY );
	    	g.setColor(Color.rgb(255, 215, 0));
    		g.drawStringCenter(str1, ScreenWidth/2, posY );
    	
	    	g.setColor(Color.RED);
    		// Uses the height of the text just drawn so the second title line sits directly under
    		// the first.
    		g.drawStringCenter(str2, ScreenWidth/2-2, g.getStrHeight() + posY );
	    	g.setColor(Color.rgb(255, 215, 0));
    		g.drawStringCenter(str2, ScreenWidth/2, posY + g.getStrHeight());

		    g.setFont(Typeface.DEFAULT);

		    g.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
	        // The subtitle is drawn at 30% of the title size, half a tile below the middle.
	        g.setFontSize((int)(fntSize * 0.3));
            posY = ScreenHeight / 2 + (int)(TILE_SIZE * 0.5);
	    	g.setColor(Color.RED);
    		g.drawStringCenter(str3, ScreenWidth/2-2, posY );
	    	g.setColor(Color.rgb(255, 215, 0));
    		g.drawStringCenter(str3, ScreenWidth/2, posY );
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}

	/**
	 * Draws one left-aligned shadowed heading at the top-left, two title tiles in, with a font
	 * size picked by dpi.
	 */
	public void drawTextTitle2( Graphics g, String str1 )
	{
    	try	
    	{
    		int fntSize;
    		if ( m_densityDpi <= 120 )
	    	{
	    		fntSize = 20;
	    	}
	    	else if ( m_densityDpi <= 160 )
	    	{
	    		fntSize = 56;
	    	}
	    	else if ( m_densityDpi <= 240 )
	    	{
	    		fntSize = 70;
    			if( m_density <= 1.5 && m_width < 600 && m_height < 1000 ) fntSize = 50;
	    	}
	    	else if ( m_densityDpi <= 320 )
	    	{
	    		fntSize = 64;
	    		if( m_density <= 2.0 && m_width >= 1200 && m_height >= 1800)
	    		{
		    		fntSize = 100;
	    		}
	    	}
    		else if ( m_densityDpi <= 480 )
	    	{
	    		fntSize = 94;
	    	}
    		else if ( m_densityDpi <= 640 )
	    	{
	    		fntSize = 124;
	    	}
    		else
    		{
	    		fntSize = 30;
    		}

	        // ずらして二重に描画することで立体的に表現
	        g.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
	        g.setFontSize(fntSize);
	    	g.setColor(Color.RED);
	        // The red copy two pixels left under the gold one gives the same shadow as the main
	        // title.
	        g.drawString( str1, TILE_SIZE_TG * 2 - 2, (TILE_SIZE_TG * 2) - (TILE_SIZE_TG / 4));
	    	g.setColor(Color.rgb(255, 215, 0));
	        g.drawString( str1, TILE_SIZE_TG * 2   , (TILE_SIZE_TG * 2) - (TILE_SIZE_TG / 4));
		    g.setFont(Typeface.DEFAULT);
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }
	
	/**
	 * メッセージを中央寄せで描画します。<br>
	 * @param g Graphicsオブジェクト
	 * @param msg メッセージ
	 */
	public void drawTextCentering( Graphics g, String msg )
	{
    	try	
    	{
	        g.setColor(Color.RED);
	    	g.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
	    	// Centers the text on the view width and then shifts it four tiles left, with a red
	    	// copy two pixels further left.
	    	g.setFontSize(getDspFontSize());
	        g.drawString( msg, WidthSize / 2 - g.stringWidth(msg)/2 - TILE_SIZE*4-2 , (TILE_SIZE * 24) / 2 - 20);

	        g.setColor(Color.YELLOW);
	        g.drawString( msg, WidthSize / 2 - g.stringWidth(msg)/2 - TILE_SIZE*4 , (TILE_SIZE * 24) / 2 - 20);
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}

	/**
	 * Starts at 38. Small 240 dpi screens use 28, large 320 dpi screens 100, 480 dpi 44 and 640
	 * dpi 54; other buckets keep 38.
	 */
	public int getDspFontSize()
	{
		int fntSize = 38;
    	try	
    	{
	    	if ( m_densityDpi <= 120 )
	    	{
	    	}
	    	else if ( m_densityDpi <= 160 )
	    	{
	    	}
	    	else if ( m_densityDpi <= 240 )
	    	{
	    		if( m_density <= 1.5 && m_width < 600 && m_height < 1000 ) fntSize = 28;
	    	}
	    	else if ( m_densityDpi <= 320 )
	    	{
	    		if( m_density <= 2.0 && m_width >= 1200 && m_height >= 1800)
	    		{
			    	fntSize = 100;
	    		}
	    	}
    		else if ( m_densityDpi <= 480 )
	    	{
	    		fntSize = 44;
	    	}
    		else if ( m_densityDpi <= 640 )
	    	{
	    		fntSize = 54;
	    	}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
		return fntSize;
	}
	
	/**
	 * Records the game's final time as the score, computes a local place, appends the score to the
	 * in-memory list, and posts it to the ranking server. The upload task then loads ranks.
	 */
	public void SaveScoreInfo()
	{
	    WidgetLog.d("SaveScoreInfo", "SaveScoreInfo()"); 
    	try	
    	{
    		// The place is one more than the number of stored times strictly below the new score.
    		m_rank = 0;
    		// 今回のスコア
    		score = saveTimeSec;

    		// ポイントリストが無い場合
    		if ( m_PointList.size() == 0 )
    		{
    			// With no earlier scores, the first game is first place.
    			m_rank = 1;
    		}
    		else
    		{
    			// Sorting ascending lets the scan stop at the first time that is not faster. For
    			// example, with stored times 3000, 4000, 4000 and 5000 and a new 4000, the scan
    			// passes one entry and the place becomes 2.
    			Collections.sort( m_PointList, new dataComparator() );
    			m_rank = 0;
    			while( m_rank < m_PointList.size() && score > m_PointList.get(m_rank).getPoint() )
    			{
    				m_rank++;
    			}
    			m_rank++;
    		}
    		// The rank message is queued after m_rank is set.
    		showRankingMes();
    		
    		PointData pointData = new PointData();
    		Date date = new Date();
			// The same timestamp is kept in m_UpdateDate and sent to the server.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			m_UpdateDate = "" + dateFormat.format(date);
	        m_score = score;
	        // The stored score is tagged with the mode key so it is loaded only for the same mode.
	        pointData.setMark( (m_LoopMax-1) * 10 + m_MarkMode*2 + m_FieldSizeMode);
	        pointData.setPoint( m_score );
	        pointData.setDate( m_UpdateDate );
            //情報をリストに追加する
	    	m_PointList.add(pointData);

	    	// 値はSQL文にせず、項目名と値の組で送る
 			UploadRankingAsyncTask task = new UploadRankingAsyncTask(this) ;
 			// Upload result lands in m_point_buf; when the task finishes, LoadScoreInfo reads the
 			// personal and overall ranks.
 			task.activity = this ;
 			// Arguments after the address alternate field name and value; exec_post pairs them up
 			// as form fields.
 			task.execute("http://ranking.example/sp/upload/insert_ranking.php", "name", String.valueOf(m_UserName),
 					"mode", "" + ( (m_LoopMax-1) * 10 + m_MarkMode*2 + m_FieldSizeMode), "point", "" + score, "date", dateFormat.format(date));
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	public void LoadScoreInfo()
	{
	    try {
			// The personal rank is computed and saved locally before the overall list is
			// requested.
			SetPointList(0);
			
 			SelectRankingAsyncTask task = new SelectRankingAsyncTask(this) ;
 			task.activity = this ;
 			// Requests up to 1000 server entries for the current mode key; SetPointList(1) parses
 			// them when the task completes.
 			task.execute("http://ranking.example/sp/upload/select_ranking.php", "mode", "" + ( (m_LoopMax-1) * 10 + m_MarkMode*2 + m_FieldSizeMode), "limit", "1000");
	    }
        catch ( Exception e )
        {
        }
	}
	
	/**
	 * ランキングリストを作成し順位を求めます。<br>
	 * @param mode 0:個人ランキング 1:総合ランキング（受信データから作成）
	 */
	public void SetPointList(int mode)
	{
    	try	
    	{
    		WidgetLog.d("SetPointList", "SetPointList() C1 m_rank1:"+ m_rank1 + ", m_rank2:" +m_rank2); 
    		// Mode 0 ranks the in-memory local list and saves the new score; mode 1 ranks the list
    		// parsed from the server response. Both use standard competition ranking capped at
    		// place 1000.
    		if( mode == 0 )
    		{
    			// A fresh store object is used for the full local score file read and written
    			// below.
    			m_Point = new AccessPoint();

	    		int listSize = m_PointList.size();
                WidgetLog.d("SetPointList", "SetPointList() A listSize:" + listSize); 
				// Ascending sort puts the fastest time first.
				Collections.sort( m_PointList, new dataComparator() );
	            m_historyList1 = new ArrayList<PointList>();

	            // Places start as position plus one, and the next loop gives tied times the place
	            // of the first of their run. Times 3000, 4000, 4000 and 5000 get places 1, 2, 2
	            // and 4.
	            int[] rank = new int[listSize];
	            for(int idx = 0; idx < listSize;idx++)
	            {
	            	rank[idx] = idx+1;
	            }
	            // 同点は同順位にする
	    		int nextScore;
	    		// -1 as the starting previous score only works because stored times are never
	    		// negative; the idx check also excludes the first entry.
	    		int bef = -1;
	            for(int idx = 0; idx < listSize;idx++)
	            {
	        		nextScore =  m_PointList.get(idx).getPoint();
	        		if (nextScore == bef && idx > 0 )
	        		{
	        			rank[idx] = rank[idx-1];
	        		}
                    bef = nextScore;
	            }
                // Entries are copied into the display list until a place above 1000 is reached.
                for(int idx = 0; idx < listSize ;idx++)
                {
                	if( rank[idx] > 1000 )
                	{
                		break;
                	}
                	int point = m_PointList.get(idx).getPoint();
                	String date = m_PointList.get(idx).getDate();
                    PointList entry = new PointList();
                    entry.setTopBrowseNodeId( "" );
                    entry.setIndex( rank[idx] );
                    entry.setPoint( point );
                    entry.setDate( date );
                    m_historyList1.add(entry);
                    WidgetLog.d("SetPointList", "SetPointList() A"+  " saveTimeSec:" + saveTimeSec + ", point:" + point); 
		           	// The place of the entry whose time equals the game's time becomes the
		           	// personal rank; with tied times they share the same place anyway.
		           	if (saveTimeSec == point)
		     		{
		           		m_rank1 = rank[idx];
		     		}
                }
                // Found means the new score is appended to the full local score file for all modes
                // and the file is saved sorted. Not found sets the rank to 0, shown as beyond
                // 1000.
                if( m_rank1 != -1 )
                {
		    		// ポイントデータ
		    		PointData pointData = new PointData();
			        pointData.setMark( (m_LoopMax-1) * 10 + m_MarkMode*2 + m_FieldSizeMode);
			        pointData.setPoint( m_score );
			        pointData.setDate( m_UpdateDate );
		    		// ポイントリスト読み込み
		    		ArrayList<PointData> pointList = m_Point.LoadAll( m_context, this.m_objUser );
		    		pointList.add(pointData);
		    		Collections.sort( pointList, new dataComparator() );
			    	// ポイントリスト保存
		    		m_Point.Save( m_context, this.m_objUser, pointList );
                }
                else m_rank1 = 0;
    		}
    		else
    		{
	            // Each record must have at least three comma-separated fields: the first is taken
	            // as the date and the second as the time. Shorter records are skipped.
	            ArrayList<PointData> buf = new ArrayList<PointData>();
                WidgetLog.d("SetPointList", "SetPointList() line_buf:" + m_point_buf); 
			    // A null buffer, left by a failed request, or a non-numeric time field makes this
			    // method stop in the catch block with m_rank2 unchanged, so no overall rank is
			    // drawn.
			    String[] line_buf = m_point_buf.split(";", 0);	// ;で分割
                WidgetLog.d("SetPointList", "SetPointList() line_buf.length:" + line_buf.length); 
		    	for( int lineIdx = 0; lineIdx < line_buf.length;lineIdx++ )
		    	{
				    String[] item_buf = line_buf[lineIdx].split(",", 0);	// ,で分割
	                WidgetLog.d("SetPointList", "SetPointList() item_buf.length:" + item_buf.length); 
			    	if( item_buf.length >= 3 )
			    	{
			    		PointData pointData = new PointData();
			    		// The time field must be an integer in 10 ms ticks, as stored locally.
			    		pointData.setPoint( Integer.valueOf( item_buf[1]) );
				        pointData.setDate( item_buf[0] );
			    		buf.add( pointData );
			    	}
		    	}
	    		int listSize = buf.size();
                WidgetLog.d("SetPointList", "SetPointList() B listSize:" + listSize); 
				// Ranked exactly as the local list: ascending sort, ties share a place, stop after
				// place 1000.
				Collections.sort( buf, new dataComparator() );
	            m_historyList2 = new ArrayList<PointList>();

	            int[] rank = new int[listSize];
	            for(int idx = 0; idx < listSize;idx++)
	            {
	            	rank[idx] = idx+1;
	            }
	            // 同点は同順位にする
	    		int nextScore;
	    		int bef = -1;
                for(int idx = 0; idx < listSize;idx++)
	            {
	        		nextScore =  buf.get(idx).getPoint();
	        		if (nextScore == bef && idx > 0 )
	        		{
	        			rank[idx] = rank[idx-1];
	        		}
                    bef = nextScore;
	            }
                for(int idx = 0; idx < listSize ;idx++)
                {
                	if( rank[idx] > 1000 )
                	{
                		break;
                	}
                	int point = buf.get(idx).getPoint();
                	String date = buf.get(idx).getDate();
                    PointList entry = new PointList();
                    entry.setTopBrowseNodeId( "" );
                    entry.setIndex( rank[idx] );
                    entry.setPoint( point );
                    entry.setDate( date );
                    m_historyList2.add(entry);
                    WidgetLog.d("SetPointList", "SetPointList() B"+  " saveTimeSec:" + saveTimeSec + ", point:" + point); 
		           	if (saveTimeSec == point)
		     		{
		           		m_rank2 = rank[idx];
		     		}
                }
                // Not found on the server list means the result screen shows beyond 1000.
                if( m_rank2 == -1 ) { m_rank2 = 0; }
    		}
    	}
    	catch(OutOfMemoryError e){
    		e.printStackTrace();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	    WidgetLog.d("SetPointList", "SetPointList() C2 m_rank1:"+ m_rank1 + ", m_rank2:" +m_rank2); 
	}
	
	/**
     * ゲーム再開始ダイアログの表示<br>
     * @param c1 タイトル
     * @param c2 メッセージ
	 */
	public void showStartDialog(final String c1, final String c2) 
	{   
		// The dialog is built inside a Runnable handed to the activity's PostRunnable, not on the
		// caller's thread.
		m_context.PostRunnable(
			new Runnable() 
			{
				@Override
				public void run() 
		    	{
			    	try {
					    // Does nothing while paused.
					    if (pauseFlg) return;
	
					    // Stops the run loop's game logic while the dialog is open; the timer
					    // keeps counting.
					    retDialogFlg = true;
					    
				        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_context);
				            
				        alertDialog.setIcon(android.R.drawable.ic_menu_more);
				        alertDialog.setTitle(c1);
				        alertDialog.setMessage(c2);
				        // [はい]がクリックされた時の処理
				        alertDialog.setPositiveButton( Constant.YESNO_ITEM[0], new DialogInterface.OnClickListener()
				        {
				        	@Override
				        	public void onClick(DialogInterface dialog, int which)
				        	{
				        		try {
					                // Yes restarts the game from the countdown and reopens play.
					                init(1);
				        			gameState = 1;
				        			if( m_SoundFlg == 1 ) m_SoundPool.play(m_decide, 1.0f, 1.0f, 1, 0, 1.0f);
					                retDialogFlg = false;
		    					} catch (OutOfMemoryError e) {
		    						e.printStackTrace();
		    					} catch (Exception e) {
		    						e.printStackTrace();
		    					}
				        	}
				        });
				        
				        // [いいえ]がクリックされた時の処理
				        alertDialog.setNegativeButton( Constant.YESNO_ITEM[1],  new DialogInterface.OnClickListener()
				        {
				        	@Override
				            public void onClick(DialogInterface dialog, int which)
				            {
				            	// No leaves the game running; the dialog cannot be cancelled, so
				            	// one of the two buttons always clears the flag.
				            	retDialogFlg = false;
				            }
				        });
				        alertDialog.setCancelable(false);

				        alertDialog.create().show();

			    	} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
			}
		);
	}

	/**
     * メニューへ戻るダイアログの表示<br>
     * @param c1 タイトル
     * @param c2 メッセージ
	 */
	public void showRetDialog(final String c1, final String c2) 
	{   
		// Queued through the activity like the restart dialog; it also does nothing while paused.
		m_context.PostRunnable(
			new Runnable() 
			{
				@Override
				public void run() 
		    	{
			    	try {
					    if (pauseFlg) return;
	
					    retDialogFlg = true;
					    
				        AlertDialog.Builder alertDialog = new AlertDialog.Builder(m_context);
				            
				        alertDialog.setIcon(android.R.drawable.ic_menu_more);
				        alertDialog.setTitle(c1);
				        alertDialog.setMessage(c2);
				        // [はい]がクリックされた時の処理
				        alertDialog.setPositiveButton( Constant.YESNO_ITEM[0], new DialogInterface.OnClickListener()
				        {
				        	@Override
				        	public void onClick(DialogInterface dialog, int which)
				        	{
				        		try {
					                // Yes returns to the title screen; the board state stays as it
					                // is until the next init.
					                gameState = 0;
				            		retDialogFlg = false;
	        						if( m_SoundFlg == 1 ) m_SoundPool.play(m_menu, 1.0f, 1.0f, 1, 0, 1.0f);
		    					} catch (OutOfMemoryError e) {
		    						e.printStackTrace();
		    					} catch (Exception e) {
		    						e.printStackTrace();
		    					}
				        	}
				        });
				        
				        // [いいえ]がクリックされた時の処理
				        alertDialog.setNegativeButton( Constant.YESNO_ITEM[1],  new DialogInterface.OnClickListener()
				        {
				        	@Override
				            public void onClick(DialogInterface dialog, int which)
				            {
				            	retDialogFlg = false;
				            }
				        });
				        // Not cancelable, so the flag is always cleared by a button.
				        alertDialog.setCancelable(false);

				        alertDialog.create().show();

			    	} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
			}
		);
	}

	/**
     * メニュー表示<br>
	 */
	public void showMenuDialog() 
	{   
		// Builds a list dialog from MENU_ITEM: 0 changes the mark, 1 toggles sound, 2 toggles
		// vibration, 3 sets the user name, and 4 closes the activity.
		m_context.PostRunnable(
			new Runnable() 
			{
				@Override
				public void run() 
		    	{
					AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		            
				    builder.setIcon(android.R.drawable.ic_menu_more);
			        builder.setTitle("機能選択");
			        builder.setItems(Constant.MENU_ITEM, new DialogInterface.OnClickListener() 
			        {
			        	@Override
			            public void onClick(DialogInterface dialog, int which) 
			            {
			            	AlertDialog.Builder builder1;
					    	try {
			                	// Each branch opens its own dialog or acts, then returns.
			                	switch( which )
				            	{
				                case 0:			// マーク切替
				                	new AlertDialog.Builder(m_context)
					                .setIcon(android.R.drawable.ic_menu_more)
					                .setTitle(Constant.MENU_ITEM[0])
					                .setItems( Constant.MARK_ITEM, new DialogInterface.OnClickListener()
					                {
					                	@Override
					                    public void onClick(DialogInterface dialog, int which) 
					                    {
					                    	try
					                    	{
						                		// The chosen index is the mode key itself, decoded
						                		// back into three settings below.
						                		if( which < 0 ) return;
						                		// which%10/2 is the mark mode; 4 is app icons,
						                		// refused while fewer than 20 images are loaded.
						                		if( which % 10 / 2 == 4 && m_AppliSize < 20 )
						                		{
						                			//アプリマークなし
					                				Toast.makeText(m_context, "現在、アプリマークは無効です。他のマークを選択して下さい。", Toast.LENGTH_SHORT).show();
					                				return;
						                		}
					            				// Decoding reverses the mode key. For example, 17
					            				// gives mark 17%10/2 = 3, field size 17%10%2 = 1,
					            				// and loop count 17/10+1 = 2.
					            				m_MarkMode = (which % 10 / 2);
					            				// Field size 0 is the 4-column board and 1 the
					            				// 5-column board.
					            				m_FieldSizeMode = which % 10 % 2;
					            				// Tens digit plus one is the number of boards per
					            				// game.
					            				m_LoopMax = which / 10 + 1;
					            				
				            					// オプション保存
				            					optionSave();

				                				Toast.makeText(m_context, Constant.MARK_ITEM[which] +"をマークに設定しました。", Toast.LENGTH_SHORT).show();
				                				// PANEL_SIZE must change before init(1) deals the
				                				// new board, since the deal sizes itself from it.
				                				if( m_FieldSizeMode == 0 ) PANEL_SIZE = 4;
				                		    	else PANEL_SIZE = 5;
				                    			// パネル初期化
				                		    	init(1);
				                		    	
				                		    	// Repeats the layout computation from run() for the
				                		    	// new column count, so touch hit-testing and drawing
				                		    	// agree with the new board.
				                		    	WidthSize = getWidth(); 
    								    		HeightSize = getHeight(); 
    								    		TILE_SIZE = (WidthSize- (WidthSize/50*2)) / 5;
    								    		
    								    		if( m_FieldSizeMode == 0 )		
    								    		{
        								    		ORG_OFFSET_X1 = (int) (TILE_SIZE * 0.2);
        								    		ORG_OFFSET_X = (int) (WidthSize / PANEL_SIZE - (TILE_SIZE * 1.03));
        								    		ORG_OFFSET_Y1 = (int) (TILE_SIZE* 0.5);
        								    		CARD_SIZE = (int) (TILE_SIZE * 1.2);
    								    		}
    								    		else
    								    		{
        								    		ORG_OFFSET_X1 = (int) (TILE_SIZE * 0.15);
        								    		ORG_OFFSET_X = (int) (WidthSize / PANEL_SIZE - (TILE_SIZE * 0.9));
        								    		ORG_OFFSET_Y1 = (int) (TILE_SIZE* 0.5);
        								    		CARD_SIZE = TILE_SIZE;
    								    		}
    						        		    // Same fitting as in run(): the card size spans the
    						        		    // width inside the side margins, and the origin
    						        		    // centers any leftover pixels.
    						        		    CARD_SIZE = (WidthSize - (ORG_OFFSET_X1 * 2)) / PANEL_SIZE;
    						        		    ORG_OFFSET_X = ORG_OFFSET_X1 + (WidthSize - (ORG_OFFSET_X1 * 2) - (CARD_SIZE * PANEL_SIZE)) / 2;
    						        		    ORG_OFFSET_Y = ORG_OFFSET_Y1 + ((TILE_SIZE * 6) - (CARD_SIZE * (PANEL_SIZE+1))) / 2;
    						        		    // ポイント情報ロード
    								    		m_PointList = m_Point.Load( m_context, (m_LoopMax-1) * 10 + m_MarkMode*2 + m_FieldSizeMode, m_objUser );
    								    		// Scores of the newly chosen mode replace the
    								    		// previous list, sorted fastest first.
    								    		m_PointListSize = m_PointList.size();
    								    		Collections.sort( m_PointList, new dataComparator() );
					                    	}
		    								catch(OutOfMemoryError e){
		    									e.printStackTrace();
		    								}
		    								catch(Exception e) {
		    									e.printStackTrace();
		    								}
					                    }
					                })
						     		.setCancelable(false)
						     		.setNegativeButton("閉じる", new DialogInterface.OnClickListener() 
						     		{
						     			@Override
							            public void onClick(DialogInterface dialog, int which) 
							            {
							            }
						     		})
							     	.show();
				                    // Returns after showing the nested dialog, leaving the mark
				                    // list open until a choice or Close.
				                    return;
				                case 1:			// 効果音
			        		        builder1 = new AlertDialog.Builder(m_context);
				        	        builder1.setIcon(android.R.drawable.ic_menu_more);
				                	builder1.setTitle(Constant.MENU_ITEM[1]);
				                	builder1.setMessage("効果音を有効にしますか？");
				                	builder1.setPositiveButton( Constant.YESNO_ITEM[0],  new DialogInterface.OnClickListener()
				        	        {
				                		@Override
				        	        	public void onClick(DialogInterface dialog, int which)
				        	        	{
					                    	// Each toggle stores the flag and saves options at
					                    	// once; every sound call checks it before playing.
					                    	m_SoundFlg = 1;
			            					optionSave();
			                				Toast.makeText(m_context, "効果音を有効にしました。", Toast.LENGTH_SHORT).show();
				                		}
				        	        });
				        	        
				        	        // [いいえ]がクリックされた時の処理
				        	        builder1.setNegativeButton( Constant.YESNO_ITEM[1],  new DialogInterface.OnClickListener()
				        	        {
				        	        	@Override
				        	        	public void onClick(DialogInterface dialog, int which)
				        	        	{
				        	        		// The off choice also saves immediately.
				        	        		m_SoundFlg = 0;
	            						    optionSave();
			                				Toast.makeText(m_context, "効果音を無効にしました。", Toast.LENGTH_SHORT).show();
				        	        	}
				        	        });
				        	        builder1.setCancelable(false);
				        	        builder1.create().show();
				        	    	return;
				                case 2:		// 振動
			        		        builder1 = new AlertDialog.Builder(m_context);
				        	        builder1.setIcon(android.R.drawable.ic_menu_more);
				                	builder1.setTitle(Constant.MENU_ITEM[2]);
				                	builder1.setMessage("振動を有効にしますか？");
				                	builder1.setPositiveButton( Constant.YESNO_ITEM[0],  new DialogInterface.OnClickListener()
				        	        {
				                		@Override
				        	        	public void onClick(DialogInterface dialog, int which)
				        	        	{
					                    	// Vibration applies only to the mismatch effect in
					                    	// paintComponent.
					                    	m_EffectFlg = 1;
				                    		optionSave();
			                				Toast.makeText(m_context, "振動を有効にしました。", Toast.LENGTH_SHORT).show();
				                		}
				        	        });
				        	        
				        	        // [いいえ]がクリックされた時の処理
				        	        builder1.setNegativeButton( Constant.YESNO_ITEM[1],  new DialogInterface.OnClickListener()
				        	        {
				        	        	@Override
				        	        	public void onClick(DialogInterface dialog, int which)
				        	        	{
				        	        		m_EffectFlg = 0;
				        	        		optionSave();
			                				Toast.makeText(m_context, "振動を無効にしました。", Toast.LENGTH_SHORT).show();
				        	        	}
				        	        });
				        	        builder1.setCancelable(false);
				        	        builder1.create().show();
				        	    	return;
				                case 3:		// 名前登録
					                // Name entry is handled by the activity; the name used for
					                // uploads is read from m_UserName.
					                m_context.setUserName();
				                    return;
				                case 4:			// 終了
				                	// Ends the hosting activity.
				                	m_context.finish();
				                	return;
				                default:
				                	return;
				            	}
					    	} catch (OutOfMemoryError e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
			            }
			        })     
			     	.setCancelable(false)
			     	.setNegativeButton("閉じる", new DialogInterface.OnClickListener() 
			     	{
			     		@Override
			            public void onClick(DialogInterface dialog, int which) 
			            {
			            }
			     	})
			     	.show();
		    	}
			}
		);
	}

	/**
     * ランキング表示<br>
	 */
	public void showRanking() 
	{   
		m_context.PostRunnable(
			new Runnable() 
			{
				@Override
				public void run() 
		    	{
			    	try
			    	{
					    // The ranking screen opens only when there is at least one local score for
					    // the current mode.
					    if ( m_PointList.size() > 0)
			    		{
			                // The current mode settings and last score go to the ranking screen,
			                // which is opened with request code 1.
			                Intent intent = new Intent( m_context, PointActivity.class);
			                // Each screen change passes the neighboring ad number; see
			                // getNextAdNo.
			                intent.putExtra( "AD_NO", getNextAdNo(m_context.m_adNo) );
			                intent.putExtra( "LOOP_MAX", m_LoopMax );
			                intent.putExtra( "MARK", m_MarkMode );
			                intent.putExtra( "FIELD", m_FieldSizeMode );
			                intent.putExtra( "UPDATE_DATE", m_UpdateDate );
			                intent.putExtra( "SCORE", m_score );
			                
			    			// Slides the new screen in from the right.
			    			m_context.startActivityForResult(intent, 1 );
			    	        m_context.overridePendingTransition( R.animator.slide_in_right, R.animator.slide_out_left );
			    		}
			    		else
			    		{
		    				Toast.makeText(m_context, "ランキングは存在しません。", Toast.LENGTH_SHORT).show();
			    		}
			    	} catch (OutOfMemoryError e) {
			    		e.printStackTrace();
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
		    	}
			}
		);
	}

	/**
     * ヘルプ表示<br>
	 */
	void showHelp() 
	{   
		m_context.PostRunnable(
			new Runnable() 
			{
				@Override
				public void run() 
		    	{
			    	try
			    	{
		                // Help opens with request code 2 and the same neighboring ad number.
		                Intent intent = new Intent( m_context, AboutActivity.class);
		                intent.putExtra( "AD_NO", getNextAdNo(m_context.m_adNo) );
		                
		    			m_context.startActivityForResult(intent, 2 );
		    	        m_context.overridePendingTransition( R.animator.slide_in_right, R.animator.slide_out_left );
			    	} catch (OutOfMemoryError e) {
			    		e.printStackTrace();
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
		    	}
			}
		);
	}

	/**
     * ランキングメッセージ表示<br>
	 */
	public void showRankingMes() 
	{   
		// Queued on the activity; it only reads the current m_rank.
		m_context.PostRunnable(
			new Runnable() 
			{
				@Override
				public void run() 
		    	{
			    	try {
			    		int rank = m_rank;
			    	} catch (OutOfMemoryError e) {
			    		e.printStackTrace();
			    	} catch (Exception e) {
			    		e.printStackTrace();
			    	}
		    	}
			}
		);
	}

	/**
     * オプション保存<br>
     */
 	public void optionSave()
 	{
		try	
		{
			// The option list always holds a single record: it is cleared, refilled from the
			// current fields, and written out whole.
			m_OptionList.clear();
	    	m_OptionData = new OptionData();
	    	m_OptionData.setMarkMode(m_MarkMode);
	    	m_OptionData.setSoundFlg( m_SoundFlg );
	    	m_OptionData.setEffectFlg( m_EffectFlg );
	    	m_OptionData.setScore( m_score );
	    	m_OptionData.setUserName( m_UserName );
	    	m_OptionData.setUpdateDate( m_UpdateDate );
	    	m_OptionData.setFieldSizeMode( m_FieldSizeMode );
	    	m_OptionData.setLoopMax( m_LoopMax );
	    	
	    	m_OptionList.add(m_OptionData);
	    	// オプション保存
			m_Option.Save( m_context, m_OptionList );
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * 項目をサーバーへPOSTし、結果をm_point_bufに格納します。<br>
	 * @param uri 送信先URI
	 * @param fields 項目名と値を交互に並べたもの
	 */
	private void exec_post( String uri, String... fields )
	{
		// 送信先のURI
		URI uriObj = null;
        // Sends the given name-value pairs as a form POST and stores the response body, or null on
        // a non-OK status, in m_point_buf. It runs on the calling thread, which here is always an
        // AsyncTask worker.
        String result = "";
		try
		{
			// A malformed address is printed and leaves uriObj null.
			uriObj = new URI( uri );
	        result = "";
		} catch (URISyntaxException e) {
			e.printStackTrace();
	        result = e.toString();
		}
		
		// 送信する値
		HttpPost post = new HttpPost( uriObj );
		// Pairs arguments two at a time; a trailing unpaired name is dropped. For example,
		// ("mode","17","limit","1000") becomes mode=17&limit=1000.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		try {
			for (int idx = 0; idx + 1 < fields.length; idx += 2) {
				postParams.add(new BasicNameValuePair(fields[idx], fields[idx + 1]));
			}
			// The form body is URL-encoded as UTF-8.
			post.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// HTTPクライアントを生成
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try {
		    WidgetLog.d("posttest", "POST開始" ); 
	        // The handler returns the body as UTF-8 text on 200 and null on any other status, so
	        // callers must expect a null buffer.
	        result = httpClient.execute ( post, new ResponseHandler<String> ()
					{
					@Override
					 public String handleResponse(HttpResponse response) throws IOException
					 {
					    WidgetLog.d("posttest", "レスポンスコード：" + response.getStatusLine().getStatusCode()); 
					    
					    try{
					        int responseCode = response.getStatusLine().getStatusCode();
					        switch (responseCode) {
					        case HttpStatus.SC_OK:
							    WidgetLog.d("posttest", "レスポンス取得に成功"); 
							    return EntityUtils.toString( response.getEntity(), "UTF-8");
					        case HttpStatus.SC_NOT_FOUND:
							    WidgetLog.d("posttest", "データが存在しない"); 
					        	return null;
					        default:
							    WidgetLog.d("posttest", "通信エラー"); 
					            return null;
					        }
					    }catch (OutOfMemoryError e) {
					        e.printStackTrace();
					    } catch (Exception e) {
					        e.printStackTrace();
					    }
					     return null;
					 }
	        	} );
        } catch (IOException e) {
		    // On an I/O failure the result stays empty and only a log line is written.
		    WidgetLog.d("posttest", "通信に失敗：" + e.toString()); 
		} finally {
		    // 接続をすぐに解放する
		    httpClient.getConnectionManager().shutdown();
		}
		
	    WidgetLog.d("posttest", "通信結果\n" + result ); 
	    // Both the upload and the select task write this field; the select task empties it first
	    // and reads it afterwards.
	    m_point_buf = result;
	}

	/**
	 * Posts a score in the background; on completion it starts the rank loading chain through
	 * LoadScoreInfo on the UI thread.
	 */
	public class UploadRankingAsyncTask extends AsyncTask<String, Integer, Integer> 
	{
	    ProgressDialog dialog;
	    MarkMatchView activity;

	    public UploadRankingAsyncTask(MarkMatchView activity) 
	    {
	        this.activity = activity ;
	    }

	    @Override
	    protected Integer doInBackground(String... params) 
	    {
	        try
        	{
		 		// The first argument is the address; the rest are passed on as field pairs.
		 		exec_post( params[0], Arrays.copyOfRange(params, 1, params.length) );
        	}
        	catch(OutOfMemoryError e){
        		e.printStackTrace();
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
	        return 0;
	    }

	    @Override
	    protected void onPostExecute(Integer result) 
	    {
        	try
        	{
	            // Loading ranks only after the upload finishes means the server list already holds
	            // the new score.
	            LoadScoreInfo();
        	}
        	catch(OutOfMemoryError e){
        		e.printStackTrace();
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
	    }

	    @Override
	    protected void onPreExecute() 
	    {
	    }
	}

	/**
	 * Fetches the overall ranking list in the background and parses it once the request completes.
	 */
	public class SelectRankingAsyncTask extends AsyncTask<String, Integer, Integer> 
	{
	    ProgressDialog dialog;
	    MarkMatchView activity;

	    public SelectRankingAsyncTask(MarkMatchView activity) 
	    {
	        this.activity = activity ;
	    }

	    @Override
	    protected void onPreExecute() 
	    {
        	// Emptied before the request, so a stale response from the upload is not parsed.
        	m_point_buf = "";
	    }

	    @Override
	    protected Integer doInBackground(String... params) 
	    {
	        try
        	{
		 		// Same argument layout as the upload: the address, then field pairs.
		 		exec_post( params[0], Arrays.copyOfRange(params, 1, params.length) );
        	}
        	catch(OutOfMemoryError e){
        		e.printStackTrace();
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
	        return 0;
	    }

	    @Override
	    protected void onPostExecute(Integer result) 
	    {
        	try
        	{
        		// Parses the response and sets the overall rank shown on the result screen.
        		SetPointList(1);
        	}
        	catch(OutOfMemoryError e){
        		e.printStackTrace();
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
	    }
	}
	
	/**
	 * Orders score entries by time, ascending. An object that is not a score entry is printed and
	 * compared as time 0.
	 */
	class dataComparator implements Comparator<Object>
	{
		@Override
		public int compare(Object obj1, Object obj2) 
		{
			int from = 0;
			int to = 0;
			try {
	            from = ((PointData)obj1).getPoint();
	            to = ((PointData)obj2).getPoint();
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Integer compareTo returns negative, zero or positive without overflow from
            // subtraction.
            return Integer.valueOf(from).compareTo(to);            
		}
	}	

    // 次の広告No取得
	private int getNextAdNo( int adNo )
	{
        // Moves one step from the current ad number: positive numbers go down by one, 0 or below
        // goes up by one. For example, 3 gives 2 and 0 gives 1.
        int retAdNo = adNo;
        if( retAdNo > 0 ) retAdNo--;
        else retAdNo++;
        return retAdNo;
	}
    
    /**
     * Maps mark codes 24 to 34 to two boards and 35 to 45 to three; every other code is one board.
     */
    public int getLoopMax( int markMode )
    {
    	int result = 1;
    	switch( markMode )
    	{
    	case 24:
    	case 25:
    	case 26:
    	case 27:
    	case 28:
    	case 29:
    	case 30:
    	case 31:
    	case 32:
    	case 33:
    	case 34:
    		result = 2;
        	break;
    	case 35:
    	case 36:
    	case 37:
    	case 38:
    	case 39:
    	case 40:
    	case 41:
    	case 42:
    	case 43:
    	case 44:
    	case 45:
    		result = 3;
        	break;
		default:
			result = 1;
        	break;
    	}
    	return result;
    }

    /**
     * メディアプレーヤーの再生が完了した場合に呼び出されます。<br>
     * @param mp MediaPlayerオブジェクト
     */
    @Override
    public void onCompletion(MediaPlayer mp) 
    {
    }

	/**
	 * These gesture callbacks on the view do nothing; only the double-tap listener set in the
	 * constructor acts on gestures.
	 */
	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
	{
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) 
	{
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		return false;
	}

	private class DoubleTouchListener implements GestureDetector.OnDoubleTapListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			// A double tap acts like button 2: help on the title screen, return dialog on the
			// result screen, nothing during play.
			keyPressed(2);
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) 
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}
	}

	/**
	 * Size changes are ignored; layout is computed in run() and again when the mark is changed.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/*
	** 非同期処理
	** サウンド・画像・アプリアイコンの読み込み
	*/
	protected class SearchThread extends AsyncTask<String, Void, Object>
	{
		/**
		 * The task takes no input; the constructor call passes an empty string.
		 */
		public SearchThread() 
		{
		}
	
		@Override
		protected Object doInBackground(String... params) 
		{
        	// Runs on an AsyncTask worker thread, while the view may already be drawing;
        	// m_LoadEndFlg is set only when the task completes.
        	try
        	{
        		// サウンドプールクラス生成
        		m_SoundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);

        		// SE（サウンドエフェクト）
            	m_sel     = m_SoundPool.load(m_context, R.raw.sel	, 1);
            	m_del     = m_SoundPool.load(m_context, R.raw.del	, 1);
            	m_on      = m_SoundPool.load(m_context, R.raw.on	, 1);
            	m_cpy     = m_SoundPool.load(m_context, R.raw.cpy	, 1);
            	m_turn    = m_SoundPool.load(m_context, R.raw.turn	, 1);
            	m_side    = m_SoundPool.load(m_context, R.raw.side	, 1);
            	m_color   = m_SoundPool.load(m_context, R.raw.color	, 1);
            	m_hold    = m_SoundPool.load(m_context, R.raw.hold	, 1);
            	m_over    = m_SoundPool.load(m_context, R.raw.over	, 1);
            	m_decide  = m_SoundPool.load(m_context, R.raw.decide1, 1);
            	m_menu    = m_SoundPool.load(m_context, R.raw.decide12, 1);
            	m_exit   = m_SoundPool.load(m_context, R.raw.decide18	, 1);
            	m_clear    = m_SoundPool.load(m_context, R.raw.clear	, 1);
            	m_insert    = m_SoundPool.load(m_context, R.raw.pyoro42	, 1);

                // Game sounds reuse some effect files; sOK1 and sOK2 are loaded twice, and the
                // later loads are the ids kept.
                sStart = m_SoundPool.load( m_context, R.raw.sel, 1 );
                sClear = m_SoundPool.load( m_context, R.raw.decide1, 1 );
                sOK1 = m_SoundPool.load( m_context, R.raw.decide11, 1 );
                sOK2 = m_SoundPool.load( m_context, R.raw.decide11, 1 );
                sOK1 = m_SoundPool.load( m_context, R.raw.cpy, 1 );
                sOK2 = m_SoundPool.load( m_context, R.raw.cpy, 1 );
                sNG1 = m_SoundPool.load( m_context, R.raw.quiz3, 1 );
                sNG2 = m_SoundPool.load( m_context, R.raw.quiz3, 1 );

        		// 国旗を読み込む
        		for (int idx = 0; idx < Constant.flagID.length;idx ++){
        			// Decodes every entry of each ID array; the last one of each set is the card
        			// back.
        			flags[idx] = BitmapFactory.decodeResource(getResources(), Constant.flagID[idx]);
        		}

        		// ビーコンを読み込む
        		for (int idx = 0; idx < Constant.beaconID.length;idx ++){
        			beacon[idx] = BitmapFactory.decodeResource(getResources(), Constant.beaconID[idx]);
        		}

        		// 動物を読み込む
        		for (int idx = 0; idx < Constant.animalID.length;idx ++){
        			animal[idx] = BitmapFactory.decodeResource(getResources(), Constant.animalID[idx]);
        		}

        		// トランプを読み込む
        		for (int idx = 0; idx < Constant.trumpID.length;idx ++){
        			trump[idx] = BitmapFactory.decodeResource(getResources(), Constant.trumpID[idx]);
        		}
			    
	    		// アプリのマークを取得する
		        m_AppliSize = 0;
		    	// Collects icons of installed apps as a fifth card set, keeping at most 50
		    	// distinct ones.
		    	PackageManager mPm = m_context.getPackageManager();
		        List<ApplicationInfo> appInfoList = mPm.getInstalledApplications(PackageManager.GET_META_DATA);
   
		        WidgetLog.d("SearchThread", "doInBackground() appInfoList.size:"+ appInfoList.size()); 
		        // appCnt is the number of icons kept so far and the next free slot.
		        int appCnt = 0;
		    	for(ApplicationInfo info : appInfoList) 
		    	{
		    	    try
		    	    {
                        // Icons that are not bitmap drawables throw a cast error that is caught
                        // for that app alone, so the app is skipped.
                        Bitmap image = ( (BitmapDrawable) mPm.getApplicationIcon(info.packageName) ).getBitmap();
		        		String str = info.loadLabel(mPm).toString();
		        		String checkStr;
	            		// Only the first four characters of the label are compared for duplicates.
	            		if(str.length() >= 4)
	            		{
	            			str = str.substring(0, 4);
	                    }
	            		// Read but not consulted when choosing icons.
	            		int globalFlg = info.flags;
	            		boolean existFlg = false;
	            		// 名前の先頭４文字かアイコンが同じものがないかチェック
		            	for (int idx2 = 0; idx2 < appCnt;idx2++)
		            	{
			        		// Compares against each kept app by label prefix and by pixel equality
			        		// of the icon.
			        		checkStr = appliName[idx2];
		            		if(checkStr.length() >= 4)
		            		{
		            			checkStr = checkStr.substring(0, 4);
		                    }
		            		// 重複あり
		            		if (str.equals(checkStr) || image.sameAs(appli[idx2]))
		            		{
		            			// An app whose label prefix or icon matches a kept one is skipped.
		            			existFlg	= true;
		    		        	break;
		            		}
		            	}
		            	// 重複なし
		            	if(existFlg == false)
		            	{
	    		        	// The full label and the icon share slot appCnt.
	    		        	appliName[appCnt] = info.loadLabel(mPm).toString();
	    		        	appli[appCnt] = image;
			            	appCnt++;
		            	}
	    	    	} catch (PackageManager.NameNotFoundException e) {
	    	    		e.printStackTrace();
		    		} catch (OutOfMemoryError e) {
		    			e.printStackTrace();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
		        	// Stops scanning after 50 distinct icons.
		        	if (appCnt >= 50) break;
		    	}
		    	// 最後にカード裏面イメージを追加
	    		appli[appCnt] = BitmapFactory.decodeResource(getResources(), R.drawable.trumpb02);
		        // The back image is appended in the next slot, so m_AppliSize counts icons plus
		        // one. For example, 37 icons give m_AppliSize 38, and setPnlVal draws faces from 0
		        // to 36.
		        m_AppliSize = appCnt + 1;
        	}
        	catch(OutOfMemoryError e){
        		e.printStackTrace();
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
			return null;
		}
		
	    @Override
	    protected void onPostExecute(Object result)
	    {
        	try
        	{
	    		// Runs on the UI thread after loading and unlocks the title-screen buttons.
	    		m_LoadEndFlg = true;
        	}
        	catch(OutOfMemoryError e){
        		e.printStackTrace();
        	}
        	catch(Exception e) {
        		e.printStackTrace();
        	}
	    }

        @Override
        protected void onPreExecute()
        {
        }
        
        @Override
        protected void onCancelled()
        {
        }
	}

	/**
	 * Fires every 10 ms from m_timer1. It advances the game clock during play, rotates ads, and on
	 * the title screen forces the load flag after about 20 s.
	 */
	private class SecTimerTask1 extends TimerTask
	{
		@Override
		public void run() 
		{
	    	try	
	    	{
		    	// ゲーム中かつポーズ中でないときだけカウントする
		    	if(gameState == 1 && !pauseFlg)
		    	{
	        		// プラスカウンタの場合
	        		if (TimerMode == 3)
	        		{
        				// Counting up, TimeSec stops at 60000 ticks (600 s). Reaching it returns
        				// to the title and sets the max flag so the shown time is clamped.
        				if (TimeSec < 60000)
        				{
        					TimeSec++;
        				}
        				// 最大値になった場合はメニューへ戻る
        				else
        				{
    		        		// The state change happens on the timer thread; the render loop reads
    		        		// it on its next pass.
    		        		gameState = 0;
    		            	retDialogFlg = false;
        					if( m_SoundFlg == 1 ) m_SoundPool.play(m_menu, 1.0f, 1.0f, 1, 0, 1.0f);
        					// Tells the result drawing to show the maximum time.
        					m_TimeMaxFlg = true;
        				}
	        		}
	        		else if (TimeSec>0)
	        		{
        				// Any other timer mode counts down to 0; run() always sets mode 3.
        				TimeSec--;
	        		}
				}
				// AD広告を切り替え
				if (m_TrendDataList != null && m_TrendDataList.size() > 0)
				{
					// The counter is tested before incrementing, so the ad changes once it has
					// already reached AD_DISP_TIME, every 3001 ticks, about 30 s.
					if (m_adTimeCnt++ >= AD_DISP_TIME)
					{
						m_adTimeCnt = 0;
						// The ad number wraps to 0 past the end of the trend list before the
						// activity builds the new ad.
						m_context.m_adNo++; 
				        if (m_context.m_adNo >= m_TrendDataList.size()) m_context.m_adNo = 0;
				        m_context.createAd();
					}
				}
				// そうじゃない場合は再取得を行う
				else
				{
					// Until the session has trend data, each tick asks for it again.
					m_TrendDataList = m_objUser.getTrendDataList();
				}
	        	if(gameState == 0)
            	{
	        		if (StartTimeSec < 2000)	// 約20秒
	        		{
	        			// Counts title-screen ticks, up to 2000 (about 20 s).
	        			StartTimeSec++;
	        		}
        			else
        			{
	            		// After 2000 title ticks the buttons are unlocked even if SearchThread has
	            		// not finished.
	            		m_LoadEndFlg = true;
        			}
            	}
	    	}
	    	catch(OutOfMemoryError e){
	    		e.printStackTrace();
	    	}
	    	catch(Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	}
}
