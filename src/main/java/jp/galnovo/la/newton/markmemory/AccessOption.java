/*
 * Loads and saves the option settings as one binary record in the app-private file option.dat. The
 * record holds, in this order, markMode, soundFlg, effectFlg, score, userName, updateDate,
 * fieldSizeMode and loopMax, with ints and UTF strings each followed by a tab char. Load and Save
 * must keep the same field order and types, or later fields are read from the wrong bytes. Load
 * returns a list of at most one record, and Save writes only the first element of the list it is
 * given.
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

public class AccessOption implements Constant{
	private OptionData m_OptionData;
	private ArrayList<OptionData> m_OptionList;

	//------------------------------------------------------------------------------------------------------------
	//オプション設定場の取得
	//------------------------------------------------------------------------------------------------------------
	public ArrayList<OptionData> Load(Context ctxContext){
		
		DataInputStream objInData;
		
		//変数の初期化
		objInData = null;
    	// These starting values match the defaults used when the file does not exist.
    	int markMode = 0;
    	int soundFlg = 1;
    	int effectFlg = 1;
    	int score = 0;
    	String userName = "名無しさん";
    	String updateDate = "";
    	int fieldSizeMode = 0;
    	int loopMax = 1;
    	
    	//取得データリストの初期化
    	m_OptionList = new ArrayList<OptionData>();
    	
		try {
			//保存ファイルを開く
            objInData = new DataInputStream(new BufferedInputStream(ctxContext.openFileInput("option.dat")));

            //オプションレコードの取得
            while(true){
	            	// The while(true) ends with break, so exactly one record is read and any bytes
	            	// after it are ignored.
	            	markMode = objInData.readInt();
	            	// Each readChar skips the tab separator that Save writes after every field.
	            	objInData.readChar();
	            	soundFlg = objInData.readInt();
	            	objInData.readChar();
	            	effectFlg = objInData.readInt();
	            	objInData.readChar();
	            	score = objInData.readInt();
	            	objInData.readChar();
	            	userName = objInData.readUTF();
	            	objInData.readChar();
	            	updateDate = objInData.readUTF();
	            	objInData.readChar();
	            	fieldSizeMode = objInData.readInt();
	            	objInData.readChar();
	            	loopMax = objInData.readInt();
	            	objInData.readChar();
	            	m_OptionData = new OptionData();
	            	m_OptionData.setMarkMode(markMode);
	            	m_OptionData.setSoundFlg(soundFlg);
	            	m_OptionData.setEffectFlg(effectFlg);
	            	m_OptionData.setScore(score);
	            	m_OptionData.setUserName(userName);
	            	m_OptionData.setUpdateDate(updateDate);
	            	m_OptionData.setFieldSizeMode(fieldSizeMode);
	            	m_OptionData.setLoopMax(loopMax);
	            	m_OptionList.add(m_OptionData);
	            	break;
            }

		} catch(FileNotFoundException e) {
			// A missing file, such as on first launch, yields one default record: mark mode 0,
			// sound and effect on, score 0, the default user name, an empty date, field size 0 and
			// loopMax 1.
			m_OptionData = new OptionData();
        	m_OptionData.setMarkMode(0);
        	m_OptionData.setSoundFlg(1);
        	m_OptionData.setEffectFlg(1);
        	m_OptionData.setScore(0);
        	m_OptionData.setUserName("名無しさん");
        	m_OptionData.setUpdateDate("");
        	m_OptionData.setFieldSizeMode(0);
        	m_OptionData.setLoopMax(1);
        	m_OptionList.add(m_OptionData);
			e.printStackTrace();
		} catch (IOException e) {
			// A truncated or unreadable file ends up here, and no partly read record is added, so
			// the returned list is empty.
			e.printStackTrace();
		} catch (OutOfMemoryError err) {
            err.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally{
            try {
                if (objInData != null)
                	objInData.close();

            } catch (IOException e) {
            }
		}
        
        // Callers must handle both the one-record and the empty result.
        return m_OptionList;
	}
	
	//------------------------------------------------------------------------------------------------------------
    //オプション設定場の保存
	//------------------------------------------------------------------------------------------------------------
	public void Save(Context ctxContext,ArrayList<OptionData> obj){
		DataOutputStream 	objOutData;
		
		//変数の初期化
		objOutData = null;
    	
		try {
			//保存ファイルを開く
            objOutData = new DataOutputStream(new BufferedOutputStream(ctxContext.openFileOutput("option.dat", Context.MODE_PRIVATE)));
            
        	// Only the first element is saved; an empty list makes get(0) throw, which is caught
        	// below after option.dat has already been opened for writing.
        	m_OptionData = obj.get(0);
            
		    objOutData.writeInt(m_OptionData.getMarkMode());
		    objOutData.writeChar('\t');
		    objOutData.writeInt(m_OptionData.getSoundFlg());
		    objOutData.writeChar('\t');
		    objOutData.writeInt(m_OptionData.getEffectFlg());
		    objOutData.writeChar('\t');
		    objOutData.writeInt(m_OptionData.getScore());
		    objOutData.writeChar('\t');
    		objOutData.writeUTF(m_OptionData.getUserName());
		    objOutData.writeChar('\t');
		    objOutData.writeUTF(m_OptionData.getUpdateDate());
		    objOutData.writeChar('\t');
		    objOutData.writeInt(m_OptionData.getFieldSizeMode());
		    objOutData.writeChar('\t');
		    objOutData.writeInt(m_OptionData.getLoopMax());
		    objOutData.writeChar('\t');
            
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
		
            // The if has no braces, so it guards the whole try: flush and close run only when the
            // stream was opened, and a failing close is ignored.
            if (objOutData != null)
            //バッファをフラッシュする 
            try {
            	objOutData.flush();
                objOutData.close();
	            objOutData = null;
            } catch (IOException e) {
            }
            
        }
	}
}
