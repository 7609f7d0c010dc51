package com.brinoTro.google.curlingCutiesLite.game.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.action.ActionManager;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.data.ImageList;
import com.brinoTro.google.curlingCutiesLite.data.StageInfo;
import com.brinoTro.google.curlingCutiesLite.game.unit.Background;
import com.brinoTro.google.curlingCutiesLite.game.unit.Bomb;
import com.brinoTro.google.curlingCutiesLite.game.unit.BoosterField;
import com.brinoTro.google.curlingCutiesLite.game.unit.Coin;
import com.brinoTro.google.curlingCutiesLite.game.unit.Goal;
import com.brinoTro.google.curlingCutiesLite.game.unit.IcyCube;
import com.brinoTro.google.curlingCutiesLite.game.unit.IcyField;
import com.brinoTro.google.curlingCutiesLite.game.unit.Item;
import com.brinoTro.google.curlingCutiesLite.game.unit.MagneticField;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObsFixedMoving;
import com.brinoTro.google.curlingCutiesLite.game.unit.Obstacle;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObstacleFixed;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObstacleHeavy;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObstacleLight;
import com.brinoTro.google.curlingCutiesLite.game.unit.Stone;
import com.brinoTro.google.curlingCutiesLite.game.unit.TenCoin;
import com.brinoTro.google.curlingCutiesLite.game.unit.TinyBox;
import com.brinoTro.google.curlingCutiesLite.game.unit.TinyCoin;
import com.brinoTro.google.curlingCutiesLite.type.CoinType;
import com.brinoTro.google.curlingCutiesLite.type.ItemType;
import com.brinoTro.google.curlingCutiesLite.type.ObstacleType;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/**
 * 스테이지를 만든다.
 *
 * <pre>
 * 메인 스테이지 번호와 서브 스테이지 번호를 GameInfo 에서 가져와서 StageInfo 에서 Stage 정보를 가져온다.
 * 가져온 Stage 정보를 parsing 한다.
 * parsing 된 정보에 알맞은 Stage 구성요소를 생성한다.
 * </pre>
 *
 */
@Deprecated
public final class StageMaker {

	/** physWorld */
	private World physWorld;

	/** parent */
	private CCLayer parent;

	/** Image List */
	private ImageList imageList;

	/** ActionManager */
	private ActionManager actionManager;

	/**
	 * 생성자
	 *
	 * @param physWorld
	 * @param parent
	 */
	public StageMaker(World physWorld, CCLayer parent)
	{
		// Each StageMaker builds its own ImageList and ActionManager; parsing() releases them when
		// it finishes, so an instance can build one stage only.
		this.physWorld = physWorld;
		this.parent = parent;
		imageList = new ImageList();
		actionManager = new ActionManager();
	}

	/**
	 * 정보를 parsing 한다.
	 *
	 * 필요한 객체를 생성하고, parsing된 정보에 알맞은 값들을 대입한다.
	 */
	public void parsing() {

		// Stage 정보를 Stage Buffer 에 저장한다.
		int stageBuff[] = StageInfo.getStage( GameInfo.getMainStage(), GameInfo.getSubStage());

		// parsing 에 필요한 변수
		int len = stageBuff.length;
		int i, j;
		int operand1, operand2, operand3, operand4, operand5;

		// parsing
		for( i = 0 ; i < len ; i ++ ) {
			// The buffer is a flat list of records: an opcode followed by a fixed number of ints.
			// Each case consumes its operands with ++i, and the loop's i++ then lands on the next
			// opcode. An unknown opcode consumes nothing beyond itself, so its operands would be
			// read as opcodes.
			switch( stageBuff[i]) {

			// 배경 창조
			case StageInfo.BACKGROUND :
				// The background record is a count n followed by n (x, y) pairs, so it takes 1 +
				// 2n ints. The background length is n * 800; for example, 3 segments give 2400.
				operand1 = stageBuff[++i];
				Background bg = Background.make( physWorld, operand1 * 800);
				for( j = 0 ; j < operand1 ; j ++) {
					operand2 = stageBuff[++i];
					operand3 = stageBuff[++i];
					bg.add( parent, operand2, operand3);
				}
				break;

			// 스톤 창조
			case StageInfo.STONE :
				// 필요한 정보 가져오기
				operand1 = stageBuff[++i];
				// The two operands are read to keep the record aligned, but makeStone places the
				// stone at a fixed (100, 200).
				operand2 = stageBuff[++i];
				// 스톤 창조
				makeStone( operand1, operand2);
				break;

			// 골대 창조
			case StageInfo.GOAL :
				// 필요한 정보 가져오기
				operand1 = stageBuff[++i];
				// The two operands are read to keep the record aligned, but makeGoal places the
				// goal from the background length.
				operand2 = stageBuff[++i];
				// 골대 창조
				makeGoal( operand1, operand2);
				break;

			// 아이템 창조
			case StageInfo.ITEM :
				// 필요한 정보 가져오기
				operand1 = stageBuff[++i];
				operand2 = stageBuff[++i];
				operand3 = stageBuff[++i];
				// 아이템 창조
				makeItem( operand1, operand2, operand3);
				break;

			// 코인 창조
			case StageInfo.COIN :
				// 필요한 정보 가져오기
				operand1 = stageBuff[++i];
				operand2 = stageBuff[++i];
				operand3 = stageBuff[++i];
				// 코인 창조
				makeCoin( operand1, operand2, operand3);
				break;

			// 장애물 창조
			case StageInfo.OBSTACLE :
				// 필요한 정보 가져오기
				operand1 = stageBuff[++i];
				operand2 = stageBuff[++i];
				operand3 = stageBuff[++i];
				// Obstacle record: type ordinal, x, y, image type.
				operand4 = stageBuff[++i];
				// 장애물 창조
				makeObstacle( operand1, operand2, operand3, operand4);
				break;

			// 움직이는 장애물 창조
			case StageInfo.OBSTACLE_MOVING :
				// 첫 번째 값은 사용하지 않고 건너뛴다.
				i++;
				// 필요한 정보 가져오기
				operand1 = stageBuff[++i];
				// With the skipped value, a moving obstacle record is seven ints including the
				// opcode: skip, sx, sy, ex, ey, imgType.
				operand2 = stageBuff[++i];
				operand3 = stageBuff[++i];
				operand4 = stageBuff[++i];
				operand5 = stageBuff[++i];
				// 장애물 창조
				makeObstacleMoving( operand1, operand2, operand3, operand4, operand5);
				break;
			}
		}

		// 끝낸다.
		destroy();
	}

	/**
	 * parsing 이 모두 끝난 후 부른다.
	 *
	 * 사용한 참조를 모두 해제한다.
	 */
	private void destroy() {
		// After this, every field is null, so a second parsing() call or any make method would
		// throw NullPointerException.
		physWorld = null;
		parent = null;
		actionManager = null;
		imageList = null;
	}

	/**
	 * 게임 월드의 경계를 설정한다.
	 *
	 * 배경 길이에 따라서 경계가 변경된다.
	 */
	private void setPhysWorldBoundary() {

		// 바디 정의
		BodyDef groundBodyDef = new BodyDef();

		// 위치 설정
		groundBodyDef.position.set( 0.0f, 0.0f);

		// 바디 생성
		Body groundBody;

		// Body creation runs under the World's monitor so it cannot overlap other code
		// synchronized on the same World.
		synchronized( physWorld) {
			groundBody = physWorld.createBody( groundBodyDef);
		}

		// 다각형 모양으로 설정
		EdgeShape groundBox = new EdgeShape();
		// 경계 설정
		// 스크린 높이와 배경 길이를 구한다. (meter 단위)
		float screenHeight = Util.pixelToMeter(Util.getScreenHeight());
		float length = Util.pixelToMeter(Background.getLength());

		// The top edge sits 100 px below the screen height and the bottom edge sits at y = 0. The
		// side edges run the full background length.
		Vector2 boundaryLeftTop = new Vector2( Util.pixelToMeter(0.0f), screenHeight - Util.pixelToMeter( 100.0f));
		Vector2 boundaryRightTop = new Vector2(length - Util.pixelToMeter(0.0f), screenHeight - Util.pixelToMeter(100.0f));
		Vector2 boundaryLeftBottom = new Vector2( Util.pixelToMeter(0.0f), Util.pixelToMeter(0.0f));
		Vector2 boundaryRightBottom = new Vector2(length - Util.pixelToMeter(0.0f), Util.pixelToMeter(0.0f));

		// One shape is reused for all four edges because Box2D copies the shape into each fixture.
		// Density 0 on a default (static) body gives fixed walls.
		groundBox.set( boundaryLeftBottom, boundaryRightBottom);
		groundBody.createFixture( groundBox, 0);
		groundBox.set( boundaryLeftTop, boundaryRightTop);
		groundBody.createFixture( groundBox, 0);
		groundBox.set( boundaryLeftTop, boundaryLeftBottom);
		groundBody.createFixture( groundBox, 0);
		groundBox.set( boundaryRightTop, boundaryRightBottom);
		groundBody.createFixture( groundBox, 0);
	}

	/**
	 * 스톤을 창조한다.
	 * @param x
	 * @param y
	 */
	private void makeStone( int x, int y) {
		// 필요한 정보 가져오기
		int type = GameInfo.getCharacterType();
		ImageInfo imgInfo = imageList.getCharacter( type);

		// 스톤 창조
		Stone stone = Stone.make( imgInfo, type);
		stone.add( physWorld, parent, CGPoint.ccp( StageInfo.START_POS_X, StageInfo.START_POS_Y));
		stone.setStartAction( actionManager.getStartAction( imgInfo));
		stone.setEndAction( actionManager.getEndAction( imgInfo));
		// 스테이지 크기에 맞춰 초기화
		int len = StageInfo.getStageSize(GameInfo.getMainStage(), GameInfo.getSubStage());
		// The stone is initialised with the stage size plus 2; a size of 10 passes 12.
		stone.init( len + 2);
	}

	/**
	 * 골대를 창조한다.
	 *
	 * @param x
	 * @param y
	 */
	private void makeGoal( int x, int y) {
		// 골대 창조
		Goal goal = Goal.make();
		// The goal x is measured back from the background end; a length of 2400 puts it at 2122.
		goal.add( parent, CGPoint.ccp( Background.getLength() - StageInfo.END_POS_X, Util.touchYToPixel( StageInfo.END_POS_Y)));
	}


	/**
	 * 코인을 창조한다.
	 *
	 * @param type - 코인 타입
	 * @param x - x 좌표
	 * @param y - y 좌표
	 */
	private void makeCoin( int type, int x, int y) {
		// 코인 타입 리스트
		CoinType coinList[] = CoinType.values();
		ImageInfo imgInfo;
		Coin coin;
		// Only the CoinType whose ordinal equals type is built. If no ordinal matches, nothing is
		// created.
		for( CoinType idx : coinList) {
			if( idx.ordinal() != type) continue;
			imgInfo = imageList.getCoin( type);

			// switch 문을 이용해서 객체 생성
			switch (idx) {
			// TINY_BOX and TEN have their own subclasses, and every other type becomes a plain
			// Coin.
			case TINY_BOX:
				coin = new TinyCoin( imgInfo, idx);
				break;
			case TEN:
				coin = new TenCoin( imgInfo, idx);
				break;
			default:
				coin = new Coin( imgInfo, idx);
				break;
			}

			// 창조
			coin.add( physWorld, parent, CGPoint.ccp( x, y));
			if( imgInfo.hasStartAnim()) coin.setStartAction(actionManager.getStartAction(imgInfo));
			if( imgInfo.hasEndAnim()) coin.setEndAction(actionManager.getEndAction(imgInfo));
			break;
		}
	}

	/**
	 * 아이템을 창조한다.
	 *
	 * @param type - 아이템 타입
	 * @param x - x 좌표
	 * @param y - y 좌표
	 */
	private void makeItem( int type, int x, int y) {
		// 아이템 타입 리스트
		ItemType[] itemList = ItemType.values();
		// The image is fetched before the type is matched, so getItem runs even when no ItemType
		// matches.
		ImageInfo imgInfo = imageList.getItem( type);

		Item item;
		for( ItemType idx : itemList) {
			if( idx.ordinal() != type) continue;

			item = new Item( imgInfo, idx);
			item.add( physWorld, parent, CGPoint.ccp( x, y));
			// Unlike coins and obstacles, an item always gets a start action, without checking
			// hasStartAnim.
			item.setStartAction( actionManager.getStartAction( imgInfo));
			break;
		}
	}

	/**
	 * 장애물을 창조한다.
	 *
	 * @param obsType - 장애물 타입
	 * @param x - x 좌표
	 * @param y - y 좌표
	 * @param imgType - 이미지 타입
	 */
	private void makeObstacle( int obsType, int x, int y, int imgType) {
		// 장애물 타입 리스트
		ObstacleType obsList[] = ObstacleType.values();
		ImageInfo imgInfo;
		Obstacle obstacle;
		for( ObstacleType idx : obsList) {
			if( idx.ordinal() != obsType) continue;
			imgInfo = imageList.getObstacle( idx, imgType);

			// switch 문을 이용해서 객체 창조
			switch( idx) {
			// 장애물
			case LIGHT : obstacle = new ObstacleLight( imgInfo); break;
			case HEAVY : obstacle = new ObstacleHeavy( imgInfo); break;
			case FIXED : obstacle = new ObstacleFixed( imgInfo); break;
			case BOMB : obstacle = new Bomb( imgInfo); break;
			case ICY_CUBE : obstacle = new IcyCube( imgInfo); break;
			case BOOSTER_FIELD : obstacle = new BoosterField( imgInfo); break;

			// imageType 에 따라 장애물 타입이 달라진다.
			case MAGNETIC_FIELD :
				// For magnetic fields, imgType selects the boolean flag: 0 gives false and 1 gives
				// true. Any other value throws.
				if( imgType == 0)
					obstacle = new MagneticField( imgInfo, false);
				else if( imgType == 1)
					obstacle = new MagneticField( imgInfo, true);
				else
					throw new java.lang.AssertionError( "makeObstacle() : Unknown magnetic field");
				break;

			// 얼음판
			case ICY_FIELD : obstacle = new IcyField( imgInfo); break;

			case TINYBOX : obstacle = new TinyBox( imgInfo); break;

			// 이외 장애물
			default :
				// MOVING is not listed here and lands in the default. Moving obstacles come only
				// from opcode 6.
				throw new AssertionError( "makeObstacle() : Unknown obstacle = " + idx);
			}

			// 창조
			obstacle.add( physWorld, parent, CGPoint.ccp( x, y));
			if( imgInfo.hasStartAnim()) obstacle.setStartAction(actionManager.getStartAction(imgInfo));
			if( imgInfo.hasEndAnim()) obstacle.setEndAction(actionManager.getEndAction(imgInfo));
			break;
		}
	}

	/**
	 * 왔다 갔다하는 장애물을 창조한다.
	 *
	 * @param sx - 출발지
	 * @param sy
	 * @param ex - 도착지
	 * @param ey
	 * @param imgType - 이미지 타입
	 */
	private void makeObstacleMoving( int sx, int sy, int ex, int ey, int imgType) {
		// 장애물
		ImageInfo imgInfo = imageList.getObstacle( ObstacleType.MOVING, imgType);
		ObsFixedMoving obstacle = new ObsFixedMoving( imgInfo);
		// 창조
		obstacle.add( physWorld, parent, CGPoint.ccp( sx, sy));
		if( imgInfo.hasStartAnim()) obstacle.setStartAction( actionManager.getStartAction( imgInfo));
		if( imgInfo.hasEndAnim()) obstacle.setEndAction( actionManager.getEndAction( imgInfo));

		// 움직이는 액션
		CCMoveTo moveOut = CCMoveTo.action( 1.0f, CGPoint.ccp( ex, Util.touchYToPixel( ey)));
		CCMoveTo moveIn = CCMoveTo.action( 1.0f, CGPoint.ccp( sx, Util.touchYToPixel( sy)));
		CCSequence movingAction = CCSequence.actions( moveOut, moveIn);

		// 왔다갔다하는 CCSequence 를 만든다.
		obstacle.setMovingAction( CCRepeatForever.action( movingAction));

	}

}
