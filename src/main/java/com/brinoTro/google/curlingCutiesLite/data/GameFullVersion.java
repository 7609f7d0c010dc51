/*
 * Stores the full-version setting as one boolean in an app-private file and mirrors it into
 * Util.FULL_VERSION_MODE. load copies the stored value into both the field and the Util flag.
 * saveData works the other way: it takes the value from the Util flag, updates the field and
 * writes the file. To change the mode, set the Util flag first and then call saveData.
 */
package com.brinoTro.google.curlingCutiesLite.data;

import android.content.Context;
import android.util.Log;

import com.brinoTro.google.curlingCutiesLite.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2d.nodes.CCDirector;

public class GameFullVersion {
	//-------------------------------------------------
	// Declare Members
	//-------------------------------------------------
	/** Log tag */
	private static final String TAG_LOG = "GameFullVersion";
	
	/** 저장한 파일 이름 */
	private static final String FILE_NAME = "gameFullVersion.dat";
	
	/** 풀 버전 모드 여부 */
	private static boolean fullVersionMode;
	
	//-------------------------------------------------
	// Methods
	//-------------------------------------------------
	public static void load() {
		FileInputStream fileInputStream = null;
		DataInputStream dataInputStream = null;
		
		try{
			Context otherAppsContext = CCDirector.sharedDirector().getActivity().getApplicationContext();
			fileInputStream = otherAppsContext.openFileInput(FILE_NAME);
			
			dataInputStream = new DataInputStream(fileInputStream);
			
			// After a successful read, the field and the Util flag both hold the stored value. An
			// empty file instead ends in the EOFException catch and leaves both unchanged.
			fullVersionMode = dataInputStream.readBoolean();
			
			if (fullVersionMode){
				Util.FULL_VERSION_MODE = true;
			}
			else{
				Util.FULL_VERSION_MODE = false;
			}
			Log.d("fullVersionMode", "load fullVersionMode :"+fullVersionMode);
			Log.d("fullVersionMode", "load FULL_VERSION_MODE :"+Util.FULL_VERSION_MODE);
			
		}catch(FileNotFoundException e){
			// saveData replaces this false with the current Util flag, so a missing file is
			// created with whatever the flag holds at that moment.
			fullVersionMode = false;
			
			// 기본 데이터 생성
			saveData();
		}
		catch(EOFException e) {
			// 파일이 비어 있으면 현재 값을 유지한다.
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dataInputStream != null) {
				try {
					Log.d(TAG_LOG, "Close file");
					
					dataInputStream.close();
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void saveData(){
		try
		{
			//저장할 파일을 생성
			Context otherAppsContext = CCDirector.sharedDirector().getActivity().getApplicationContext();
			FileOutputStream fs = otherAppsContext.openFileOutput(FILE_NAME, 0);
			
			// DataOutputStream 생성
			DataOutputStream ds = new DataOutputStream(fs);
			
			// The value written comes from the Util flag, not from the field, and the field is
			// updated to match it.
			fullVersionMode = Util.FULL_VERSION_MODE;
			
			Log.d("fullVersionMode", "save fullVersionMode :"+fullVersionMode);
			Log.d("fullVersionMode", "save FULL_VERSION_MODE :"+Util.FULL_VERSION_MODE);
			
			// boolean 값 출력
			ds.writeBoolean(fullVersionMode);
			
			//streamm을 닫음
			ds.close();
			fs.close();
		}
		catch (Exception e)
		{
			//에러가 난다면 출력한다.
			e.printStackTrace();
		}
	}
}
