/*
 * Stores and reloads a user's point records in the private app file point.dat as a binary list.
 * Save writes a record count, then each record's mark, point, date and select fields with a tab
 * char after every field. Load and LoadAll read that same sequence back in the same order, so the
 * write and read orders must stay in step. Load keeps only the records whose mark matches its
 * argument, while LoadAll keeps every record. Both hand their new list to the UserSession before
 * reading, so the session holds the same list that is returned.
 */
package jp.galnovo.la.newton.markmemory;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class AccessPoint implements Constant{

	/**
	 * Record count read from the file header by the loaders, including records that Load later
	 * skips.
	 */
	private int m_PointCnt;
	private PointData m_PointData;
	private ArrayList<PointData> m_PointList;

	//デバイス側にユーザーのポイントを保存する
    public void Save(Context context, UserSession usd, ArrayList<PointData> aList) {
		// デバイスにポイントを保存する
		DataOutputStream out = null;
		try {
			int cnt = 0;
			int total = 0;
			int mark = 0;
			int point = 0;
			String date = "";
			String select = "";

			out = new DataOutputStream(new BufferedOutputStream(context.openFileOutput("point.dat", Context.MODE_PRIVATE)));
			total = aList.size();
			// Caps the file at 5000 records: with 6000 entries in aList, only the first 5000 are
			// written and the header says 5000.
			if (total > 5000) total = 5000;
			out.writeInt(total);
			for (cnt = 0; cnt < total; cnt++) {
				m_PointData = aList.get(cnt);
				mark = m_PointData.getMark();
				point = m_PointData.getPoint();
				date = m_PointData.getDate();
				select = m_PointData.getSelect();
				// Null strings become empty because writeUTF cannot take null.
				if (date == null) date = "";
				if (select == null) select = "";
				out.writeInt(mark);
				// The tab chars carry no data and the loaders read and discard each one, but they
				// must be written so the byte layout matches.
				out.writeChar('\t');
				out.writeInt(point);
				out.writeChar('\t');
				out.writeUTF(date);
				out.writeChar('\t');
				out.writeUTF(select);
				out.writeChar('\t');
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Flushing in finally pushes out buffered bytes even after a caught error; a failure
			// while closing is ignored.
			if (out != null) {
				try{
					out.flush();
					out.close();
				} catch(IOException e) {
				}
			}
		}
	}//Save End


	//デバイス側からユーザーのポイントを取得する
    public ArrayList<PointData> Load(Context context, int mark, UserSession usd) {
		DataInputStream in = null;
		try {
			int cnt;
			int total;

			m_PointList = new ArrayList<PointData>();
			// The list is attached to the session before any reading, so if the file is missing,
			// the session and the caller both get an empty list.
			usd.setPointList(m_PointList);
			total = 0;
			m_PointCnt = 0;

			in = new DataInputStream(new BufferedInputStream(context.openFileInput("point.dat")));
			m_PointCnt = in.readInt();
			total = m_PointCnt;
			for (cnt = 0; cnt < total; cnt++) {
				int _Mark = in.readInt();
				in.readChar();
				int point = in.readInt();
				in.readChar();
				String date = in.readUTF();
				in.readChar();
				String select = in.readUTF();
				in.readChar();

				// Records with another mark are still fully read above, which keeps the stream
				// aligned on the next record.
				if (_Mark == mark) {
					if(date == null ) date = "";
					if(select == null ) select = "";
					PointData data = new PointData();
					data.setMark(_Mark);
					data.setPoint(point);
					data.setDate(date);
					data.setSelect(select);
					m_PointList.add(data);
				}else {
					continue;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {}
			}
		}
		return m_PointList;
	}

	//デバイス側からユーザーのポイントを取得する
	public ArrayList<PointData> LoadAll(Context context, UserSession usd) {
		DataInputStream in = null;
		try {
			int cnt;
			int total;

			m_PointList = new ArrayList<PointData>();
			usd.setPointList(m_PointList);
			total = 0;
			m_PointCnt = 0;

			in = new DataInputStream(new BufferedInputStream(context.openFileInput("point.dat")));
			m_PointCnt = in.readInt();
			total = m_PointCnt;
			for (cnt = 0; cnt < total; cnt++) {
				int _Mark = in.readInt();
				in.readChar();
				int point = in.readInt();
				in.readChar();
				String date = in.readUTF();
				in.readChar();
				String select = in.readUTF();
				in.readChar();
				if(date == null ) date = "";
				if(select == null ) select = "";
				PointData data = new PointData();
				data.setMark(_Mark);
				data.setPoint(point);
				data.setDate(date);
				data.setSelect(select);
				m_PointList.add(data);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {}
			}
		}
		return m_PointList;
	}

}
