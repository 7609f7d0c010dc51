/*
 * Keeps two timestamps in seconds, the first start and the last play, in a private file of two
 * longs. load reads both back, or on the first run sets both to now and writes the file at once.
 * The setters change only the static fields, so saveData has to be called afterward for a change
 * to survive a restart.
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

/**
 * 게임의 시작 시간 정보를 관리한다.
 */
public class GameTime {

	private static boolean flag;
	private static final String FILE_NAME = "gameTime.dat";
	private static final String TAG_LOG = "Gametime";

	/**
	 * Seconds since the epoch, taken from currentTimeMillis divided by 1000.
	 */
	public static long startTime;
	public static long lastPlayedTime;

	public static void load()
	{
		FileInputStream fis = null;
		DataInputStream dis = null;

		try {

			fis = CCDirector.sharedDirector().getActivity()
					.getApplicationContext().openFileInput(FILE_NAME);
			dis = new DataInputStream(fis);

			startTime = dis.readLong();
			// The read order must match saveData: start time first, then last played time.
			lastPlayedTime = dis.readLong();
		}
		catch (FileNotFoundException fe) {
			// 최초 실행
			startTime = (System.currentTimeMillis() / 1000);
			lastPlayedTime = (System.currentTimeMillis() / 1000);
			saveData();
		}
		catch (EOFException eof) {
			// 파일이 예상보다 짧음
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// The streams exist only if the file opened, so a missing file skips closing.
			if (dis != null) {
				try {
					Log.d(TAG_LOG, "Close file");
					dis.close();
					fis.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces the whole file with both fields; errors are printed and otherwise ignored.
	 */
	public static void saveData()
	{
		try {

			FileOutputStream fos = CCDirector.sharedDirector().getActivity()
					.getApplicationContext()
					.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);

			DataOutputStream dos = new DataOutputStream(fos);

			dos.writeLong(startTime);
			dos.writeLong(lastPlayedTime);

			dos.close();
			fos.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStartTime()
	{
		startTime = (System.currentTimeMillis() / 1000);
	}

	static public void setLastPlayedTime()
	{
		lastPlayedTime = (System.currentTimeMillis() / 1000);
	}

	public static long getStartTime()
	{
		return startTime;
	}

	public static long getLastPlayedTime()
	{
		return lastPlayedTime;
	}

	public static boolean isFlag()
	{
		return flag;
	}

}
