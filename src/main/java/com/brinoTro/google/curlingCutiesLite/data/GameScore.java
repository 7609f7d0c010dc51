/*
 * Keeps the best score and medal grade of every stage in two static tables indexed by main and sub
 * stage, saves them to a private app file, and sends scores to online leaderboards. load must run
 * first: it allocates the rows, resets every cell to NONE, then replays the file and rebuilds
 * totalScore. setStageScore is the main entry point: it records a higher score, raises the grade,
 * unlocks the stages that follow, saves, and then posts both the stage score and the total score.
 * In the score table, NONE means locked, 0 means opened but not cleared, and a value above 0 means
 * cleared.
 */
package com.brinoTro.google.curlingCutiesLite.data;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2d.nodes.CCDirector;

/**
 * 게임 스코어와 성장에 관한 정보를 관리 합니다.
 */
public class GameScore {

	private static boolean flag;

	public static final int NONE = -1;
	public static final int GRADE_BRONZE = 0;
	public static final int GRADE_SILVER = 1;
	public static final int GRADE_GOLD = 2;

	private static final String FILE_NAME = "sliding.dat";
	private static final String TAG_LOG = "GameScore";

	static private final int MAIN_STAGE_LENGTH = StageInfo.getMainLength();
	/**
	 * The rows of both tables stay null until load allocates them, so every accessor needs load to
	 * have run first.
	 */
	static private int[][] stageScore = new int[MAIN_STAGE_LENGTH][];
	static private int[][] stageGrade = new int[MAIN_STAGE_LENGTH][];

	static private int totalScore;
	/**
	 * Timestamp in milliseconds, kept as the first long of the save file; it is set to the current
	 * time only when no file exists yet.
	 */
	static private long time;

	public static void load()
	{
		totalScore = 0;
		for (int i = 0; i < MAIN_STAGE_LENGTH; i++) {
			stageScore[i] = new int[StageInfo.getSubLength(i)];
			stageGrade[i] = new int[StageInfo.getSubLength(i)];
			for (int j = 0; j < StageInfo.getSubLength(i); j++) {
				stageScore[i][j] = NONE;
				stageGrade[i][j] = NONE;
			}
		}

		FileInputStream fis = null;
		DataInputStream dis = null;
		int mainStage, subStage;

		try {
			fis = CCDirector.sharedDirector().getActivity()
					.getApplicationContext().openFileInput(FILE_NAME);
			dis = new DataInputStream(fis);

			// The file layout matches what saveData writes: one long, then four ints per stage in
			// the order main, sub, score, grade.
			time = dis.readLong();

			while (true) {
				mainStage = dis.readInt();
				// A main index of NONE ends the loop; saveData writes no such marker, so a file it
				// wrote is read until EOFException.
				if (mainStage == NONE)
					break;

				subStage = dis.readInt();

				stageScore[mainStage][subStage] = dis.readInt();
				stageGrade[mainStage][subStage] = dis.readInt();

				// Locked cells (NONE) are skipped, so totalScore sums only the opened stages.
				if (stageScore[mainStage][subStage] != NONE)
					totalScore += stageScore[mainStage][subStage];
			}
		}
		catch (FileNotFoundException fe) {
			// 최초 실행
			stageScore[0][0] = 0;
			// With only stage 0-0 opened, the total starts at zero and the fresh state is written
			// at once, so later loads find a file.
			totalScore = 0;
			time = System.currentTimeMillis();
			saveData();
		}
		catch (EOFException eof) {
			// 파일 끝까지 읽음
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// dis is non-null only once the file has opened, so a missing file skips the close.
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
	 * Rewrites the whole file from the in-memory tables, including locked cells; any failure is
	 * only printed.
	 */
	private static void saveData()
	{
		try {

			FileOutputStream fos = CCDirector.sharedDirector().getActivity()
					.getApplicationContext()
					.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);

			DataOutputStream dos = new DataOutputStream(fos);

			dos.writeLong(time);

			for (int i = 0; i < MAIN_STAGE_LENGTH; i++) {
				for (int j = 0; j < StageInfo.getSubLength(i); j++) {
					dos.writeInt(i);
					dos.writeInt(j);

					dos.writeInt(stageScore[i][j]);
					dos.writeInt(stageGrade[i][j]);
				}
			}
			dos.close();
			fos.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 스테이지의 점수를 변경합니다.
	 * 
	 * @param levelScore
	 * @param mainStage
	 * @param subStage
	 */
	public static void setStageScore(int mainStage, int subStage, int levelScore)
	{
		// Only a strictly higher score is stored, and since a locked cell holds -1, any score of 0
		// or more passes. Example: a cell at 0 given 7000 adds 7000 to the total and sets the
		// grade to silver.
		if (levelScore > stageScore[mainStage][subStage]) {
			totalScore -= stageScore[mainStage][subStage];
			totalScore += levelScore;
			stageScore[mainStage][subStage] = levelScore;

			setStageGrade(mainStage, subStage, levelScore);

			// 다음 스테이지 오픈하기
			if (subStage + 1 < StageInfo.getSubLength(mainStage)
					&& stageScore[mainStage][subStage + 1] == NONE) {
				stageScore[mainStage][subStage + 1] = 0;
			}
			// The first sub stage of the next main stage opens once the last sub stage of this
			// main stage is cleared, that is, scored above 0.
			if (mainStage + 1 < MAIN_STAGE_LENGTH
					&& GameScore.isStageComplete(mainStage,
							StageInfo.getSubLength(mainStage) - 1)  // 메인 클리어했고
					&& !GameScore.isStageOpened(mainStage + 1, 0)) {// 다음메인이 열리지 않았다면
				stageScore[mainStage + 1][0] = 0;
			}

			GameScore.saveData();
		}
		// Both leaderboards receive the stored best on every call, even when the new score was not
		// higher.
		GameScore.updateRanking(mainStage, subStage);
		GameScore.updateTotalScoreRanking();
	}

	/**
	 * 현재 선택된 스테이지의 점수를 알아낸다.
	 * 
	 * @return
	 */
	public static int getStageScore()
	{
		return getStageScore(GameInfo.getMainStage(), GameInfo.getSubStage());
	}

	/**
	 * 지정한 스테이지의 점수를 알아낸다.
	 * 
	 * @param mainStage
	 * @param subStage
	 * @return
	 */
	public static int getStageScore(int mainStage, int subStage)
	{
		// An index past the table throws AssertionError here instead of an array index exception.
		if (mainStage >= MAIN_STAGE_LENGTH
				|| subStage >= StageInfo.getSubLength(mainStage)) {
			throw new AssertionError(
					"GameScore.getStageScore ArrayBoundsException");
		}
		else {
			return stageScore[mainStage][subStage];
		}
	}

	/**
	 * 해당 스테이지를 오픈 한다.
	 * 
	 * @param mainStage
	 * @param subStage
	 */
	public static void openStage(int mainStage, int subStage)
	{
		// A score of 0 marks the stage as opened but not cleared, and the change is saved right
		// away.
		stageScore[mainStage][subStage] = 0;
		saveData();
	}

	public static boolean isStageOpened(int mainStage, int subStage)
	{
		// In full version mode, any cell that is not NONE is open. Otherwise every sub stage past
		// index 2 of main stages from 1 onward stays closed, so (1,3) returns false even with a
		// score of 0.
		if (Util.FULL_VERSION_MODE)
			return stageScore[mainStage][subStage] >= 0;
		
		if (stageScore[mainStage][subStage] >= 0
				&& !(mainStage >= 1 && subStage > 2))
			return true;
		else
			return false;
	}

	public static boolean isStageComplete(int mainStage, int subStage)
	{
		// A score of 0 means opened but not yet cleared, so only positive scores count as
		// complete.
		if (stageScore[mainStage][subStage] > 0)
			return true;
		else
			return false;
	}

	public static int getTotalScore()
	{
		return totalScore;
	}

	public static int getStageGrade(int mainStage, int subStage)
	{
		return stageGrade[mainStage][subStage];
	}

	public static int getStageGrade()
	{
		return stageGrade[GameInfo.getMainStage()][GameInfo.getSubStage()];
	}

	private static void setStageGrade(int mainStage, int subStage,
			int goalScore)
	{
		int grade = calculateGrade(goalScore);

		// The grade only goes up, and NONE (-1) is below every grade.
		if (stageGrade[mainStage][subStage] < grade)
			stageGrade[mainStage][subStage] = grade;
	}

	public static int calculateGrade(int goalScore)
	{
		// Thresholds are 10000 and up for gold, 5000 to 9999 for silver, and 0 to 4999 for bronze.
		// For example, 7200 gives silver, and a negative score throws.
		if (goalScore >= 10000) {
			return GRADE_GOLD;
		}
		else if (goalScore >= 5000) {
			return GRADE_SILVER;
		}
		else if (goalScore >= 0) {
			return GRADE_BRONZE;
		}
		else {
			throw new AssertionError("setStageGrade() : out of range = "
					+ goalScore);
		}
	}

	public static boolean isFlag()
	{
		return flag;
	}

	///////////////// @@ OpenFeint Method

	public static final String totalScoreRankID = "1194687";

	/**
	 * Leaderboard IDs indexed [main][sub] in five rows of ten, so indices past these rows throw in
	 * updateRanking.
	 */
	public static final String[][] rankID = {
		{
			"1195307", "1195317", "1195327", "1195337", "1195347",
			"1195357", "1195367", "1195377", "1195387", "1195397"
		},
		{
			"1195407", "1195417", "1195427", "1195437", "1195447",
			"1195457", "1195467", "1195477", "1195487", "1195497"
		},
		{
			"1195507", "1195517", "1195527", "1195537", "1195547",
			"1195557", "1195567", "1195577", "1195587", "1195597"
		},
		{
			"1195607", "1195617", "1195627", "1195637", "1195647",
			"1195657", "1195667", "1195677", "1195687", "1195697"
		},
		{
			"1195707", "1195717", "1195727", "1195737", "1195747",
			"1195757", "1195767", "1195777", "1195787", "1195797"
		}
	};

	public static void updateRanking(int mainStage, int subStage,
			final Score.SubmitToCB submitToCB)
	{
		// Submits the stored best score for the stage, not the score just played.
		long newHighScore = stageScore[mainStage][subStage]; // get the newly set high score
		String leaderboardID = rankID[mainStage][subStage];
		Leaderboard leaderboard = new Leaderboard(leaderboardID);
		Score score = new Score(newHighScore, null);

		score.submitTo(leaderboard, submitToCB);
	}

	public static void updateRanking(int mainStage, int subStage)
	{
		// The default callback ignores success and shows a short toast with the error message on
		// failure.
		updateRanking(mainStage, subStage, new Score.SubmitToCB() {

			public void onSuccess(boolean newHighScore)
			{
			}

			public void onFailure(String exceptionMessage)
			{
				// Alert the user of failure
				Toast.makeText(
						CCDirector.sharedDirector().getActivity()
								.getApplicationContext(),
						"Error (" + exceptionMessage + ") posting score.",
						Toast.LENGTH_SHORT).show();
			};
		});
	}

	public static void updateTotalScoreRanking(final Score.SubmitToCB submitToCB)
	{
		// Posts the running sum of the best scores of all opened stages.
		long newHighScore = totalScore; // get the newly set high score
		String leaderboardID = totalScoreRankID;
		Leaderboard leaderboard = new Leaderboard(leaderboardID);
		Score score = new Score(newHighScore, null);

		score.submitTo(leaderboard, submitToCB);
	}

	public static void updateTotalScoreRanking()
	{
		updateTotalScoreRanking(new Score.SubmitToCB() {

			public void onSuccess(boolean newHighScore)
			{
			}

			public void onFailure(String exceptionMessage)
			{
				// Alert the user of failure
				Toast.makeText(
						CCDirector.sharedDirector().getActivity()
								.getApplicationContext(),
						"Error (" + exceptionMessage + ") posting score.",
						Toast.LENGTH_SHORT).show();
			};
		});
	}

}
