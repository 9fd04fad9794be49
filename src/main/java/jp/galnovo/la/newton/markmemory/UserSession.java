package jp.galnovo.la.newton.markmemory;

import android.content.Context;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class UserSession implements Constant{
	/**
	 * Created once when the class is loaded; with the private constructor this is the only
	 * instance, so every caller shares the same state.
	 */
	private static UserSession instance = new UserSession();
	private UserSession() {
	}
	private Context m_context;				// CONTEXT
	private RadioGroup radioSort;			// RadioGroup
	private RadioGroup	radioMGroup;		// Mark button

    private Button m_topButton;				//マークテスト用
	private HorizontalScrollView m_hView;	//横にスクロール

	private ScrollView m_scrollView;		//スクロール

	/**
	 * Fixed capacity of 20; an index of 20 or more throws ArrayIndexOutOfBoundsException. Slots
	 * stay null until filled.
	 */
	private ListView[] m_topListView		// リスト
		= new ListView[20];					//最大20

	private int m_listWidth;				//リストの幅
	private int m_inlistWidth;				//リストの中の最大幅

	// ビュー
	private LinearLayout[] m_topWrapper		//ラップ
		= new LinearLayout[20];				//最大20 ※使用法不明

	private TextView[] txtTopTitle			//タイトル
		= new TextView[20];					//最大20

	/**
	 * Capacity 100, five times the other view arrays; the same bounds rule applies.
	 */
	private LinearLayout[] m_topListLayout	//中？
		= new LinearLayout[100];			//最大100 ※使用法不明


	/**
	 * Null until setPointList is called.
	 */
	private ArrayList<PointData> m_PointList;		// POINTリスト
	private String m_point_buf;						// テキストバッファ
	private String m_topBrowseNode;					// ブラウズノード

	/**
	 * Width, height and density hold 0 until their setters run.
	 */
	private int m_width;
	private int m_height;
	private float m_density;

	private int m_tab;

	// ランキング情報
	private ArrayList<TrendData> m_TrendDataList;
	// Help表示リスト
	private ArrayList<TrendData> m_HelpMsgDataList;
	private int m_AreaID;				// カテゴリ
	private boolean m_AdultDspFlg;		// アダルト表示

	private Date m_updateDate;			//前の日時

	private boolean	m_StockLoadFlg;		//StockLoad完了で有効

	/**
	 * @return m_width
	 */
	public int getWidth() {
		return m_width;
	}

	/**
	 * @param width セットする m_width
	 */
	public void setWidth(int width) {
		m_width = width;
	}

	/**
	 * @return m_height
	 */
	public int getHeight() {
		return m_height;
	}

	/**
	 * @param height セットする m_height
	 */
	public void setHeight(int height) {
		m_height = height;
	}

	/**
	 * @return m_density
	 */
	public float getDensity() {
		return m_density;
	}

	/**
	 * @param density セットする m_density
	 */
	public void setDensity(float density) {
		m_density = density;
	}
	/** インスタンスを返す
	 * @return UserSession
	 */
	public static UserSession getInstance() {
		return instance;
	}
	/**
	 * @return m_PointList
	 */
	public ArrayList<PointData> getPointList() {
		// Returns the stored list itself, so changes made by the caller are seen by every other
		// user of the session.
		return m_PointList;
	}
	/**
	 * @param m_PointList セットする m_PointList
	 */
	public void setPointList(ArrayList<PointData> m_PointList) {
		// Keeps the caller's list reference rather than a copy.
		this.m_PointList = m_PointList;
	}
	/**
	 * @return m_topBrowseNode
	 */
	public String getTopBrowseNode() {
		return m_topBrowseNode;
	}
	/**
	 * @param m_topBrowseNode セットする m_topBrowseNode
	 */
	public void setTopBrowseNode(String m_topBrowseNode) {
		this.m_topBrowseNode = m_topBrowseNode;
	}
	/**
	 * @return m_TrendDataList
	 */
	public ArrayList<TrendData> getTrendDataList() {
		return m_TrendDataList;
	}
	/**
	 * @param m_TrendDataList セットする m_TrendDataList
	 */
	public void setTrendDataList(ArrayList<TrendData> m_TrendDataList) {
		this.m_TrendDataList = m_TrendDataList;
	}
	/**
	 * @return m_HelpMsgDataList
	 */
	public ArrayList<TrendData> getHelpMsgDataList() {
		return m_HelpMsgDataList;
	}
	/**
	 * @param m_HelpMsgDataList セットする m_HelpMsgDataList
	 */
	public void setHelpMsgDataList(ArrayList<TrendData> m_HelpMsgDataList) {
		this.m_HelpMsgDataList = m_HelpMsgDataList;
	}
	/**
	 * @return m_point_buf
	 */
	public String getPointBuf() {
		return m_point_buf;
	}
	/**
	 * @param m_point_buf セットする m_point_buf
	 */
	public void setPointBuf(String m_point_buf) {
		this.m_point_buf = m_point_buf;
	}
}
