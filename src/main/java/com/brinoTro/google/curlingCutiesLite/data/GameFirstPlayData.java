/*
 * Keeps a first-play flag in memory and stores it as one boolean in an app-private file. load
 * reads the file into the static flag; when the file is missing, it sets the flag to true and
 * creates the file. setFirstPlayTag changes only the in-memory flag, so saveData must follow it
 * for the change to last. Both file methods get their context from the director's activity.
 */
package com.brinoTro.google.curlingCutiesLite.data;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2d.nodes.CCDirector;

public class GameFirstPlayData {
	//-------------------------------------------------
	// Declare Members
	//-------------------------------------------------
	/** Log tag */
	private static final String TAG_LOG = "GameFirstPlayData";
	
	/** 저장한 파일 이름 */
	private static final String FILE_NAME = "gameFirstPlayData.dat";
	
	/** 최초 플레이 여부 */
	private static boolean isFirstPlay;
	
	//-------------------------------------------------
	// Methods
	//-------------------------------------------------
	public static void load() {
		FileInputStream fileInputStream = null;
		DataInputStream dataInputStream = null;
		
		try{
			Context appContext = CCDirector.sharedDirector().getActivity().getApplicationContext();
			fileInputStream = appContext.openFileInput(FILE_NAME);
			
			dataInputStream = new DataInputStream(fileInputStream);
			
			// If the file is empty, this read throws EOFException and the flag keeps its previous
			// value, which is false unless something set it earlier.
			isFirstPlay = dataInputStream.readBoolean();
		}catch(FileNotFoundException e){
			// On the first run, report first play and write the file, so the next load reads true
			// from it.
			isFirstPlay = true;
			
			// 기본 데이터 생성
			saveData();
		}
		catch(EOFException e) {
			// 파일이 비어 있으면 현재 값을 유지한다.
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The streams are closed only when the data stream was created; if opening failed,
			// there is nothing to close.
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
			Context appContext = CCDirector.sharedDirector().getActivity().getApplicationContext();
			// Mode 0 is private and replaces any earlier content of the file.
			FileOutputStream fs = appContext.openFileOutput(FILE_NAME, 0);
			
			// DataOutputStream 생성
			DataOutputStream ds = new DataOutputStream(fs);
			
			// boolean 값 출력
			ds.writeBoolean(isFirstPlay);
			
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
	
	/**
	 * Passing null throws NullPointerException when the argument is unboxed.
	 */
	public static void setFirstPlayTag(Boolean tag){
		isFirstPlay = tag;
	}
	
	public static boolean isFirstPlay() {
		return isFirstPlay;
	}
}
