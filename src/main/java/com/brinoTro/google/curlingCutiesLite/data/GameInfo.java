package com.brinoTro.google.curlingCutiesLite.data;

import java.util.Stack;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

// 게임 플레이에 관련된 정보를 담습니다.  
public final class GameInfo {
	//-------------------------------------------------
	// Z orders
	//-------------------------------------------------
	public static final int Z_BACKGROUND = 0;
	/**
	 * Drawing order from back to front: background 0, background 1, stone 2, obstacle 3, fixed
	 * obstacle 4, eatable 5, last 6.
	 */
	public static final int Z_BACKGROUND_1 = 1;
	public static final int Z_EATABLE = 5;
	public static final int Z_LAST = 6;
	public static final int Z_OBSTACLE = 3;
	public static final int Z_OBSTACLE_FIXED = 4;
	public static final int Z_STONE = 2;

	//-------------------------------------------------
	// Variables
	//-------------------------------------------------
	/** 플레이 여부 */
	private static boolean isPlayed = false;

	/** 플레이 중 여부 */
	private static boolean isPlaying = false;
	
	/** 캐릭터 번호 */
	private static int characterType;
	
	/** 메인 스테이지 */
	private static int mainStage;
	
	/** 서브 스테이지 */
	private static int subStage;

	//-------------------------------------------------
	// Methods
	//-------------------------------------------------
	/**
	 * 플레이 여부를 반환하는 함수
	 * 
	 * @return 플레이 여부
	 */
	public static boolean isPlayed() {
		return isPlayed;
	}
	
	/**
	 * 플레이 여부를 설정하는 함수
	 * 
	 * @param isPlayed 플레이 여부
	 */
	public static void setPlayed(boolean isPlayed) {
		GameInfo.isPlayed = isPlayed;
	}

	/**
	 * 플레이 중 여부를 반환하는 함수
	 * 
	 * @return 플레이 중 여부
	 */
	public static boolean isPlaying() {
		return isPlaying;
	}
	
	/**
	 * 플레이 중 여부를 설정하는 함수
	 * 
	 * @param isPlaying 플레이 중 여부
	 */
	public static void setPlaying(boolean isPlaying) {
		GameInfo.isPlaying = isPlaying;
	}
	
	/**
	 * 캐릭터 타입을 설정하는 함수
	 * 
	 * @param characterType 캐릭터 타입
	 */
	public static void setCharacterType(int characterType){
		GameInfo.characterType = characterType;
	}
	
	/**
	 * 캐릭터 타입을 반환하는 함수
	 * 
	 * @return 캐릭터 타입
	 */
	public static int getCharacterType(){
		return characterType;
	}
	
	/**
	 * 메인 스테이지를 설정하는 함수
	 * 
	 * @param mainStage 메인 스테이지
	 */
	public static void setMainStage(int mainStage){
		GameInfo.mainStage = mainStage;
	}
	
	/**
	 * 서브 스테이지를 설정하는 함수
	 * 
	 * @param subStage 서브 스테이지
	 */
	public static void setSubStage(int subStage){
		GameInfo.subStage = subStage;
	}
	
	/**
	 * 메인 스테이지를 반환하는 함수
	 * 
	 * @return 메인 스테이지
	 */
	public static int getMainStage(){
		return mainStage;
	}
	
	/**
	 * 서브 스테이지를 반환하는 함수
	 * 
	 * @return 서브 스테이지
	 */
	public static int getSubStage(){
		return subStage;
	}
	
	/**
	 * number를 입력하면 그 number를 통해서 만들어지는 Image node를 반환해주는 함수
	 * 
	 * @param number
	 *            Image node로 만들어질 number
	 * @param prefix
	 *            파일 이름 prefix에 해당하는 파일 이름
	 * @return number에 해당하는 이미지를 반환
	 */
	private static CCNode getNumberImage(int number, String prefix) {
		// Builds a row of digit sprites from files named prefix_N.png, for example
		// number_big_7.png. Negative numbers throw.
		if (number < 0)
			throw new AssertionError("getNumberImage() : Positive number = " + number); 

		final CCNode image = CCNode.node(); // 반환할 결과 노드
		final Stack<CCSprite> digitStack = new Stack<CCSprite>(); // 스택
		// Point digits are drawn overlapping by 10 units.
		final boolean isPoint = (prefix.equalsIgnoreCase("number_point") ? true : false); // 포인트
		
		int totalWidth = 0;
		int totalHeight = 0;
		
		// The top-right anchor places the row by its right edge once its size is set below.
		image.setAnchorPoint(1, 1);

		// 숫자를 하나씩 잘라서 이미지를 만들고 stack에 넣는다.
		do {
			// Digits come off least significant first, and the stack turns them back. For 205 the
			// pushes are 5, 0, 2 and the pops are 2, 0, 5. The do-while gives 0 one sprite.
			final int value = number % 10;

			CCSprite sprite = CCSprite.sprite(String.format(prefix + "_%d.png", value));
			digitStack.push(sprite);
			number /= 10;
		} while (number != 0);

		// 가로 위치를 조정하여 이미지를 완성한다.
		while (digitStack.isEmpty() != true) {
			CCSprite sprite = digitStack.pop();
			sprite.setAnchorPoint(0, 0);
			
			// 포인트일 경우 
			if (isPoint == true && totalWidth > 0)
				totalWidth -= 10; // 간격을 좁힌다
			
			// Point example: three digits each 20 wide sit at 0, 10 and 20, giving a total width
			// of 40 instead of 60.
			sprite.setPosition(totalWidth, 0);
				
			image.addChild(sprite);
			totalWidth += sprite.getContentSize().width;

			// 최대 높이가 아니면 최대 높이로 수정한다.
			if (totalHeight < sprite.getContentSize().height)
				totalHeight = (int) sprite.getContentSize().height;
		}
		
		// Size is the summed width and the tallest digit, so the top-right anchor lands on the
		// real edges.
		image.setContentSize(totalWidth, totalHeight);
		
		return image;
	} // end of getNumberImage method

	/**
	 * 큰 또는 작은 이미지의 number를 얻는 함수
	 * 
	 * @param number 정수
	 * @param isBigSize 큰 이미지 사이즈 여부
	 */
	public static CCNode getNumberImage(int number, boolean isBigSize) {
		final String prefix = (isBigSize == true ? "number_big" : "number_small");
		return getNumberImage(number, prefix);
	}
	
	/**
	 * 포인트 이미지의 number를 얻는 함수
	 * 
	 * @param number 정수
	 */
	public static CCNode getPointImage(int number) {
		return getNumberImage(number, "number_point");
	}

	/**
	 * 문자 이미지를 얻는 함수
	 * 
	 * @param name 문자
	 * @param isBigSize 큰 이미지 사이즈 여부
	 */
	public static CCSprite getCharImage(final char name, boolean isBigSize) {
		// Only '-' and 'x' have images, and any other char throws. The result is anchored at its
		// top-left corner.
		CCSprite result = null;
		final String prefix = (isBigSize == true ? "char_big" : "char_small");

		switch (name) {
		case '-' :
		case 'x' :
			result = CCSprite.sprite(prefix + "_" + name + ".png");
			break;
		default :
			throw new AssertionError("getChar() : Unknown symbol = " + name);
		}

		result.setAnchorPoint(0, 1);
		return result;
	}
} // end of GameInfo class
