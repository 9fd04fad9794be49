/*
 * Shows an about screen: a fixed title, help text from the shared user session split into two text
 * views, a return button, and a banner ad view. The ad's lifecycle follows the activity: it is
 * added in onCreate, started in onResume, paused in onPause, and an AdListener restarts it on
 * unexpected load errors. ImageGetTask loads a bitmap by URL on a background thread, checking
 * ImageCache first, and shows it in a given ImageView. Image loads run one at a time because they
 * lock on the activity context.
 */
package jp.galnovo.la.newton.markmemory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class AboutActivity extends Activity implements View.OnFocusChangeListener, Constant{
	
	//アド・ジェネレーション
	private ADG m_Adg;
	private int m_adNo;
	private String m_adUrl;
	private String m_imgUrl;

	private UserSession m_objUser;
	private TextView textTitle;
	private TextView textMsg;
	private ArrayList<TrendData> m_TrendDataList;
	private ArrayList<TrendData> m_HelpMsgDataList;
	private String aboutMsg1;
	private String aboutMsg2;
	
	private Context m_context; 

	public void onCreate(Bundle savedInstanceState) {
		m_context = this;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.about);
        
		// Every setup failure is caught here, including OutOfMemoryError, which is swallowed
		// silently; the steps after the failing one are skipped, but the return button below is
		// still wired because it sits outside this try.
		try{
			
			//MovementMethdのオブジェクトを取得
			LinkMovementMethod.getInstance();
			
			//ユーザーセッションを取得
	    	m_objUser = UserSession.getInstance();
	    	
			//セグメント一覧情報を取得
			m_TrendDataList = m_objUser.getTrendDataList();
	    	
	    	//パラメータを取得
	        Bundle bundle = getIntent().getExtras();
	        // AD_NO falls back to 0 when the activity is started without extras.
	        if(bundle!= null){
	        	m_adNo = bundle.getInt("AD_NO");
	        }else{
	        	m_adNo = 0;
	        }

	        //広告の準備
	        createAd();
	        
			m_objUser = UserSession.getInstance();
			m_HelpMsgDataList = m_objUser.getHelpMsgDataList();
			textTitle = (TextView)findViewById(R.id.txtAboutTitle);
			
			//TEXT(タイトル)を表示
			textTitle.setText("本アプリについて");

			// With a null or empty help list both message views keep whatever text the layout
			// gives them.
			if(m_HelpMsgDataList != null && m_HelpMsgDataList.size() > 0){
				//BODYの値を設定
				aboutMsg1 = "";
				aboutMsg2 = "";
				int aboutCnt = 0;
				for(int i = 0;i < m_HelpMsgDataList.size();i ++){
					String name = m_HelpMsgDataList.get(i).getName();
					int idx = name.indexOf("プライバシーポリシー");
					// Once an entry containing the marker is seen, aboutCnt stays 1, so that entry
					// and every later one go to the second block; e.g. entries A, B,
					// "…プライバシーポリシー…", C give aboutMsg1 "A\nB\n" and aboutMsg2 "…プライバシーポリシー…\nC\n".
					if(idx >= 0){
						aboutCnt = 1;
					}
					if(aboutCnt == 0){
						aboutMsg1 += name +"\n";
					}else{
						aboutMsg2 += name +"\n";
					}
				}
				
				//指定したIDのテキストボックスにテキストをセットする
				textMsg = (TextView)findViewById(R.id.txtAboutMsg1);
				textMsg.setText(aboutMsg1);
				textMsg = (TextView)findViewById(R.id.txtAboutMsg2);
				textMsg.setText(aboutMsg2);
			}
			
        	//広告画像を表示
        	FrameLayout adcontainer = (FrameLayout)this.findViewById(R.id.ad_container);
        	
			// The ad view is only created if every earlier step succeeded, which is why the
			// lifecycle methods null-check m_Adg.
			m_Adg = new ADG(this);
			m_Adg.setLocationId("71697");
			m_Adg.setAdFrameSize(ADG.AdFrameSize.SP);
			m_Adg.setAdListener(new AdListener());
			m_Adg.setUsePartsResponse(true);
	        m_Adg.setReloadWithVisibilityChanged(false);
	        m_Adg.setFillerRetry(false);
			adcontainer.addView(m_Adg);

        }catch (OutOfMemoryError err) {                    // Out of memory when handling graphics
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    	
    	//リターンボタンがタッチされた場合
    	ImageButton imgRet = (ImageButton)findViewById(R.id.btnRet);
    	imgRet.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View view) {
				try{
					Intent intent = new Intent();
					//メイン画面に復帰
					setResult(RESULT_OK, intent);
					// overridePendingTransition is called right after finish so the screen slides
					// out to the right on the way back.
					finish();
		        	overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
				}catch (OutOfMemoryError err) {                    // Out of memory when handling graphics
					err.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		try{
			// Starts or resumes loading the ad each time the screen returns to the foreground;
			// onPause below pauses it.
			if(m_Adg != null) m_Adg.start();
		}catch (OutOfMemoryError err) {                    // Out of memory when handling graphics
			err.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		try {
			if(m_Adg != null) m_Adg.pause();
		}catch (OutOfMemoryError err) {                    // Out of memory when handling graphics
			err.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try{
			super.onDestroy();
			destroyAd();
		}catch (OutOfMemoryError err) {                    // Out of memory when handling graphics
			err.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 広告の初期化
	 * 
	 */
	public void createAd(){
	}
	
	/**
	 * 広告の削除
	 * 
	 */
	public void destroyAd(){
	}
	
	/** ADGListener（最低限実装してください）*/
	 class AdListener extends ADGListener{
		
		/** ログ*/
		private static final String _TAG ="ADGListener";
		/** 広告を正常に受信
		*/
		public void onReceiveAd(){
			WidgetLog.d(_TAG,"onReceiveAd");
		}
		/** 広告を受信しなかった
		* @param errCode	エラーコード
		* @see com.socdm.d.adgeneration.ADGConsts.ADGErrorCode#EXCEED_LIMIT	リクエスト数が上限に達した
		* @see com.socdm.d.adgeneration.ADGConsts.ADGErrorCode#NEED_CONNECTION	ネットワークに接続されていない
		* @see com.socdm.d.adgeneration.ADGConsts.ADGErrorCode#NO_AD		広告の表示ができなかった
		*/
		public void onFailedToReceiveAd( ADGConsts.ADGErrorCode errCode){
			WidgetLog.d(_TAG,"onFailedToReceiveAd");
			// The three listed codes are left alone with no retry; any other error code restarts
			// the ad request.
			switch (errCode){
				case EXCEED_LIMIT:
				case NEED_CONNECTION:
				case NO_AD:
					break;
				default:
					if(m_Adg != null) m_Adg.start();
			}
		}
		/** フルスクリーンを開く事を通知
		*/
		public void onOpenUrl(){
			WidgetLog.d(_TAG,"onOpenUrl");
		}
	}

	/**
	 * 画像の非同期処理
	 * 
	 */
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> { 
		private ImageView imageView;

		public ImageGetTask(ImageView imageView) {
			this.imageView = imageView;
		}
	    /**
	     * 非同期処理をする
	     */
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap image;
			// Locking on the activity context serialises this activity's image tasks, so a second
			// task for the same URL finds the bitmap the first one cached instead of downloading
			// it again.
			synchronized(m_context) {
				
				try {
					image = ImageCache.getImage(params[0]);
					if (image == null){
						URL url = new URL(params[0]);
						InputStream istr = url.openStream();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;// ARGB_8888
						// The stream is closed in the finally even when decoding throws.
						options.inPurgeable = true;
						try {
							image =  BitmapFactory.decodeStream(istr, null, options);
						} finally {
							istr.close();
						}
						ImageCache.setImage(params[0], image);
					}
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// Every failure path returns null, so onPostExecute only makes the view
					// visible without changing its image.
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (OutOfMemoryError err) { // Out of memory when handling graphics
					err.printStackTrace();
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			return image;
		
		}
	 
	    /**
	     * 非同期処理の後、画像を設定する
	     */
		@Override
		protected void onPostExecute(Bitmap image) {
			try {
				if (image != null) {
					imageView.setImageBitmap(image);
				}
				// The view is shown even when loading failed, displaying whatever image it already
				// had.
				imageView.setVisibility(View.VISIBLE);
			} catch (OutOfMemoryError err) { // Out of memory when handling  graphics
				err.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
    /**
     * OnFocusChangeListenerのインターフェースを実装
     */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}
}
