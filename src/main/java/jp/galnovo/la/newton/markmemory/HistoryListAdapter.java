/*
 * Binds ranking rows for a list screen: each PointList item becomes one row showing its rank, a
 * crown for the top three, a name or date, and a time in seconds. The screen width, height and
 * density given at construction pick fixed column widths for some large screens. A row is shown in
 * red when its date and point match the item's top-record fields. Row views are recycled, so crown
 * visibility and text colors are set on every pass rather than left over from an earlier row.
 */
package jp.galnovo.la.newton.markmemory;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

//ランキング画面リスト生成
public class HistoryListAdapter extends ArrayAdapter<PointList> implements Constant{

	private Context m_context;
	private LayoutInflater m_inflater;

	private int m_mode;
	private int m_width;
	private int m_height;
	private float m_density;
	/**
	 * These view fields are re-pointed at the current row's views on each getView call, so they
	 * only ever refer to the last row bound.
	 */
	private ImageView m_Rank;
	private ImageView m_arrow;
	private TextView m_DateTime;
	private TextView m_Index;
	private TextView m_Point;
	private LinearLayout m_IndexLayout;

	public HistoryListAdapter(Context context, List<PointList> objects, int mode, int width, int height, float density) {
		super(context, 0, objects);
		try{
	        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        m_mode = mode;
	        m_context = context;
	        m_width = width;
	        m_height = height;
	        m_density = density;
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//convertViewがnullでない場合には、再利用可能なView
		if (convertView == null) {
			try {
				convertView = m_inflater.inflate(R.layout.row_word_category1, null);
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				// If inflation fails, convertView is still null and that null is returned.
				return convertView;
			}catch (Exception e) {
				e.printStackTrace();
				return convertView;
			}
		}

		// 位置(position)に基づいてデータを取得
		PointList data;
		try{
			data = getItem(position);

			if(data != null){
	            m_IndexLayout = (LinearLayout) convertView.findViewById(R.id.indexLayout);
	            m_DateTime = (TextView) convertView.findViewById(R.id.updateTime);
	            m_Rank = (ImageView) convertView.findViewById(R.id.imageRank);
	            m_Index = (TextView) convertView.findViewById(R.id.indexName);
	            m_Point = (TextView) convertView.findViewById(R.id.historyPoint);
		        int iIndex = data.getIndex();
		        String sName = data.getUser();
		        int iBestPoint = data.getPoint();
		        // Points are stored in hundredths of a second, so 1234 becomes "12.34秒".
		        String sBestPoint = String.format("%.2f", (float)iBestPoint / 100) + "秒";
		        String sTopBrowseNodeId = data.getTopBrowseNodeId();
		        // A browse node id that is not a whole number throws here, and the generic catch
		        // returns the row showing whatever it held before.
		        int iBNodeId = Integer.valueOf(data.getBrowseNodeId());
		        String sUpdateDate = data.getDate(); //各ユーザの更新日時
		        // The crown is hidden first so that a recycled row which showed one does not keep
		        // it for rank 4 and beyond.
		        m_Rank.setVisibility(View.GONE);

		        if(iIndex == 1){
		        	//王冠表示
		        	m_Rank.setVisibility(View.VISIBLE);
		        	m_Rank.setImageDrawable(m_context.getResources().getDrawable(R.drawable.crown_gold));
		    	}else if(iIndex == 2){
		        	m_Rank.setVisibility(View.VISIBLE);
		        	m_Rank.setImageDrawable(m_context.getResources().getDrawable(R.drawable.crown_silver));
		    	}else if(iIndex == 3){
		        	m_Rank.setVisibility(View.VISIBLE);
		        	m_Rank.setImageDrawable(m_context.getResources().getDrawable(R.drawable.crown_bronze));
		    	}

				m_Point.setVisibility(View.VISIBLE);
				m_DateTime.setVisibility(View.VISIBLE);
				String sCol1 = iIndex + "位";
				m_Index.setVisibility(View.VISIBLE);
				m_Index.setTextColor(Color.rgb(0, 0, 139));
		        // Ranks of 1000 and above get a smaller font: "1000位" is drawn at 15 instead of
		        // 16.
		        if(iIndex < 1000){
			        m_Index.setTextSize(16);
		        }else{
			        m_Index.setTextSize(15);
		        }
		        m_Index.setText(sCol1);
				
				// These layout widths are in pixels; screens that match neither branch keep the
				// widths from the XML layout.
				if(m_density < 1.8 && m_height > 1800 && m_width >= 1100){
			        m_IndexLayout.getLayoutParams().width = 120;
			        m_Index.getLayoutParams().width = 80;
		        }else if(m_density > 3 && m_height > 2000 && m_width > 1100){
			        m_IndexLayout.getLayoutParams().width = 220;
		        }
		        
		        m_DateTime.setTextSize(15);
		        // An empty user name falls back to showing the update date in the same text view.
		        if(sName.equals("")){
		        	m_DateTime.setText(sUpdateDate);
		        }else{
		        	m_DateTime.setText(sName);
		        }
		        m_Point.setTextSize(18);
			    m_Point.setText(sBestPoint);
			    WidgetLog.d("getView", "getView() sDateTime:" + sUpdateDate + ", sUpdateDate:" + sTopBrowseNodeId);
			    // Red marks the row whose date equals the top browse node id and whose point
			    // equals the browse node id; every other row is reset to dark grey.
			    if(sUpdateDate.equals(sTopBrowseNodeId) && iBNodeId == iBestPoint){
			    	m_DateTime.setTextColor(Color.rgb(255, 0, 0));
					m_Point.setTextColor(Color.rgb(255, 0, 0));
		        }else{
				    m_DateTime.setTextColor(Color.rgb(32, 32, 32));
					m_Point.setTextColor(Color.rgb(32, 32, 32));
		        }		    	
			}
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
