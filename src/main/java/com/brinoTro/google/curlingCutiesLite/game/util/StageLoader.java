/*
 * Builds one stage's units from an encrypted stage description asset. parsing opens the file for
 * GameInfo's current main and sub stage, decrypts each line, splits it into tokens and dispatches
 * on keywords such as BACKGROUND, STONE, GOAL, COIN, OBSTACLE and OBSTACLE_MOVING. Each keyword
 * hands its values to a make helper. The helper creates the unit, adds it to the physics world and
 * display layer given to the constructor, and attaches start and end actions. Those actions come
 * from the shared ActionManager, built from ImageInfo looked up in the shared ImageList. Type
 * names in the file are text, either enum-ordinal expressions or TYPEn strings, and become ints
 * before dispatch.
 */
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
import com.brinoTro.google.curlingCutiesLite.util.AesManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

/**
 * Every unit built by one loader goes into the same world and layer, so a loader belongs to one
 * stage load.
 */
public class StageLoader
{
    /**
     * Box2D world that each physical unit joins; boundary creation also locks on it.
     */
    private World physWorld;
    /**
     * Layer that receives the node of every unit created here.
     */
    private CCLayer parent;

    /**
     * Source of ImageInfo for characters, coins, items and obstacles.
     */
    private ImageList imageList;
    /**
     * Builds start and end animation actions from an ImageInfo.
     */
    private ActionManager actionManager;

    /**
     * Both collaborators are created fresh, so each loader has its own image list and action
     * manager.
     */
    public StageLoader(World _physWorld, CCLayer _parent)
    {
        physWorld = _physWorld;
        parent = _parent;

        imageList = new ImageList();
        actionManager = new ActionManager();
    }

    /**
     * An IOException is printed and ends parsing, but units already built from earlier lines stay
     * in the world and layer.
     */
    public void parsing()
    {
        InputStream is = null;
        BufferedReader br = null;

        // GameInfo stage numbers are zero-based while asset names are one-based: main stage 0 with
        // sub stage 2 opens stage_info/stageinfo1_3.txt.
        try
        {
            is = CCDirector.sharedDirector().getActivity().getAssets().open(String.format("stage_info/stageinfo%d_%d.txt",
                                                                                          GameInfo.getMainStage() + 1,
                                                                                          GameInfo.getSubStage() + 1));
            br = new BufferedReader(new InputStreamReader(is));
 
            int i = 0;
            String text = null;

            // readLine returns null at end of file, which ends the outer loop.
            while ((text = br.readLine()) != null)
            {
                // each line of the stage file is stored encrypted
                text = AesManager.decrypt(text);

                // Spaces, commas and tabs all separate tokens, so "STONE 10, 20" and "STONE 10 20"
                // tokenize the same.
                StringTokenizer st = new StringTokenizer(text, " ,\t\n");

                // A line may hold several records; tokens that match no keyword fall through every
                // branch and are ignored.
                while (st.hasMoreElements())
                {
                    String token = st.nextToken();

                    // A token containing a closing brace ends only the rest of this line; the next
                    // line is still read.
                    if (token.indexOf("}") != -1)
                        break;

                    // Format is BACKGROUND n followed by n pairs of top and bottom TYPE strings;
                    // make receives n * 800, so 3 segments give 2400.
                    if (token.equals("BACKGROUND"))
                    {
                        token = st.nextToken();
                        // Echoes the segment count to standard output.
                        System.out.print(token + " ");

                        // A non-numeric token throws NumberFormatException and a short line throws
                        // NoSuchElementException; neither is an IOException, so both leave parsing
                        // uncaught.
                        int bgCnt = Integer.valueOf(token);
                        Background bg = Background.make(physWorld, bgCnt * 800);

                        // Each segment consumes exactly two tokens, top then bottom.
                        for (int j = 0; j < bgCnt; j++)
                        {
                            token = st.nextToken();
                            int topType = getIntFromTypeString(token);

                            token = st.nextToken();
                            int btmType = getIntFromTypeString(token);

                            bg.add(parent, topType, btmType);
                        }
                    }
                    else if (token.equals("STONE"))
                    {
                        // Both numbers are read so the tokenizer stays aligned with the next
                        // record, even though makeStone places the stone at the fixed start
                        // position.
                        int x = Integer.valueOf(st.nextToken());
                        int y = Integer.valueOf(st.nextToken());

                        makeStone(x, y);
                    }
                    else if (token.equals("GOAL"))
                    {
                        // As with STONE, x and y are consumed; makeGoal computes its own position.
                        int x = Integer.valueOf(st.nextToken());
                        int y = Integer.valueOf(st.nextToken());

                        makeGoal(x, y);
                    }
                    else if (token.equals("COIN"))
                    {
                        // The coin type is written as literal enum text; unrecognised text leaves
                        // type 0, the first CoinType constant.
                        token = st.nextToken();

                        int type = 0;

                        if (token.equals("CoinType.CONY_GOLD.ordinal()"))
                            type = CoinType.CONY_GOLD.ordinal();
                        else if (token.equals("CoinType.GOLD.ordinal()"))
                            type = CoinType.GOLD.ordinal();
                        else if (token.equals("CoinType.SILVER.ordinal()"))
                            type = CoinType.SILVER.ordinal();
                        else if (token.equals("CoinType.BRONZE.ordinal()"))
                            type = CoinType.BRONZE.ordinal();
                        else if (token.equals("CoinType.TEN.ordinal()"))
                            type = CoinType.TEN.ordinal();
                        else if (token.equals("CoinType.TINY_BOX.ordinal()"))
                            type = CoinType.TINY_BOX.ordinal();

                        // Java evaluates arguments left to right, so the first nextToken is x and
                        // the second is y.
                        makeCoin(type, Integer.valueOf(st.nextToken()), Integer.valueOf(st.nextToken()));
                    }
                    else if (token.equals("OBSTACLE"))
                    {
                        // Format is OBSTACLE type x y TYPEn; unrecognised type text leaves 0, the
                        // first ObstacleType constant.
                        int type = 0;
                        token = st.nextToken();

                        if (token.equals("ObstacleType.LIGHT.ordinal()"))
                            type = ObstacleType.LIGHT.ordinal();
                        else if (token.equals("ObstacleType.HEAVY.ordinal()"))
                            type = ObstacleType.HEAVY.ordinal();
                        else if (token.equals("ObstacleType.FIXED.ordinal()"))
                            type = ObstacleType.FIXED.ordinal();
                        else if (token.equals("ObstacleType.MOVING.ordinal()"))
                            type = ObstacleType.MOVING.ordinal();
                        else if (token.equals("ObstacleType.BOMB.ordinal()"))
                            type = ObstacleType.BOMB.ordinal();
                        else if (token.equals("ObstacleType.ICY_CUBE.ordinal()"))
                            type = ObstacleType.ICY_CUBE.ordinal();
                        else if (token.equals("ObstacleType.BOOSTER_FIELD.ordinal()"))
                            type = ObstacleType.BOOSTER_FIELD.ordinal();
                        else if (token.equals("ObstacleType.MAGNETIC_FIELD.ordinal()"))
                            type = ObstacleType.MAGNETIC_FIELD.ordinal();
                        else if (token.equals("ObstacleType.ICY_FIELD.ordinal()"))
                            type = ObstacleType.ICY_FIELD.ordinal();
                        else if (token.equals("ObstacleType.TINYBOX.ordinal()"))
                            type = ObstacleType.TINYBOX.ordinal();

                        // Arguments are read in order as x, y, then the image variant.
                        makeObstacle(type, Integer.valueOf(st.nextToken()), Integer.valueOf(st.nextToken()), getIntFromTypeString(st.nextToken()));
                    }
                    else if (token.equals("OBSTACLE_MOVING"))
                    {
                        // the type token is skipped; moving obstacles always use ObstacleType.MOVING
                        token = st.nextToken();

                        // The four ints are start x, start y, end x and end y, followed by the
                        // image variant.
                        makeObstacleMoving(Integer.valueOf(st.nextToken()),
                                           Integer.valueOf(st.nextToken()),
                                           Integer.valueOf(st.nextToken()),
                                           Integer.valueOf(st.nextToken()),
                                           getIntFromTypeString(st.nextToken()));
                    }
                }

                i++;
            }
        }
        catch (IOException io)
        {
            // The trace is printed and the method returns normally after the finally block.
            io.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing the reader closes the asset stream under it.
                if (br != null)
                    br.close();
                else if (is != null)
                    is.close();
            }
            catch (IOException io)
            {
                io.printStackTrace();
            }
        }
    }

    /**
     * Maps TYPE0 through TYPE3 to 0 through 3; any other string, such as TYPE4, yields 0, and null
     * throws from equals.
     */
    private int getIntFromTypeString(String _type)
    {
        int type = 0;

        if (_type.equals("TYPE0"))
            type = 0;
        else if (_type.equals("TYPE1"))
            type = 1;
        else if (_type.equals("TYPE2"))
            type = 2;
        else if (_type.equals("TYPE3"))
            type = 3;

        return type;
    }

    /**
     * Clears all four references; any make helper called afterwards would dereference null.
     */
    private void destroy()
    {
        physWorld = null;
        parent = null;
        actionManager = null;
        imageList = null;
    }

    /**
     * Builds a static body at the origin with four edges forming a box. The box spans x from 0 to
     * the background length and y from 0 to 100 pixels below the screen height, all converted to
     * meters.
     */
    private void setPhysWorldBoundary()
    {
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(0.0f, 0.0f);

        Body groundBody;

        // createBody runs while holding the world's monitor, so it cannot interleave with other
        // code that synchronizes on the same world.
        synchronized (physWorld)
        {
            groundBody = physWorld.createBody(groundBodyDef);
        }
    
        // One EdgeShape is reused for all four edges; Box2D's createFixture copies the shape, so
        // each set before a fixture yields a separate edge.
        EdgeShape groundBox = new EdgeShape();

        float scaledHeight = Util.pixelToMeter(Util.getScreenHeight());
        float scaledWidth  = Util.pixelToMeter(Background.getLength());

        // The top edge sits 100 pixels below the screen height.
        Vector2 topLeft  = new Vector2(Util.pixelToMeter(0),           scaledHeight - Util.pixelToMeter(100));
        Vector2 topRight = new Vector2(scaledWidth - Util.pixelToMeter(0), scaledHeight - Util.pixelToMeter(100));

        Vector2 bottomLeft  = new Vector2(Util.pixelToMeter(0),           Util.pixelToMeter(0));
        Vector2 bottomRight = new Vector2(scaledWidth - Util.pixelToMeter(0), Util.pixelToMeter(0));
    
        // Edges are added bottom, top, left, then right, each with zero density.
        groundBox.set(bottomLeft, bottomRight);
        groundBody.createFixture(groundBox, 0.0f);

        groundBox.set(topLeft, topRight);
        groundBody.createFixture(groundBox, 0.0f);

        groundBox.set(topLeft, bottomLeft);
        groundBody.createFixture(groundBox, 0.0f);

        groundBox.set(topRight, bottomRight);
        groundBody.createFixture(groundBox, 0.0f);
    }

    /**
     * The stone's character comes from GameInfo, and it always starts at StageInfo's start
     * position regardless of the file's coordinates.
     */
    private void makeStone(int x, int y)
    {
        int characterType = GameInfo.getCharacterType();
        ImageInfo imgInfo = imageList.getCharacter(characterType);

        Stone stone = Stone.make(imgInfo, characterType);
        stone.add(physWorld, parent, CGPoint.ccp(StageInfo.START_POS_X, StageInfo.START_POS_Y));

        // Start and end actions are both built from the same character image info.
        stone.setStartAction(actionManager.getStartAction(imgInfo));
        stone.setEndAction(actionManager.getEndAction(imgInfo));

        // The stage size gets 2 added before init, so a stage size of 10 becomes init(12).
        int len = StageInfo.getStageSize(GameInfo.getMainStage(), GameInfo.getSubStage());
        stone.init(len + 2);
    }

    /**
     * x is measured back from the background's right end by END_POS_X, and y passes through
     * touchYToPixel; both depend on Background.getLength() at the moment the GOAL record is read.
     */
    private void makeGoal(int x, int y)
    {
        Goal goal = Goal.make();
        goal.add(parent, CGPoint.ccp(Background.getLength() - StageInfo.END_POS_X, Util.touchYToPixel(StageInfo.END_POS_Y)));
    }

    /**
     * Finds the CoinType whose ordinal equals type; if none matches, nothing is created. TINY_BOX
     * builds a TinyCoin, TEN builds a TenCoin, and every other constant builds a plain Coin.
     */
    private void makeCoin(int type, int x, int y)
    {
        CoinType[] coinList = CoinType.values();

        for (CoinType idx : coinList)
        {
            if (idx.ordinal() == type)
            {
                // The image is looked up by the int ordinal, not by the enum constant.
                ImageInfo imgInfo = imageList.getCoin(type);

                Coin coin;

                switch (idx)
                {
                case TINY_BOX:
                    coin = new TinyCoin(imgInfo, idx);
                    break;

                case TEN:
                    coin = new TenCoin(imgInfo, idx);
                    break;

                default:
                    coin = new Coin(imgInfo, idx);
                    break;
                }

                // The coin is added to the world and layer before its actions are attached.
                coin.add(physWorld, parent, CGPoint.ccp(x, y));

                // Actions are attached only when the image defines the matching animation.
                if (imgInfo.hasStartAnim())
                    coin.setStartAction(actionManager.getStartAction(imgInfo));

                if (imgInfo.hasEndAnim())
                    coin.setEndAction(actionManager.getEndAction(imgInfo));

                break;
            }
        }
    }

    /**
     * Unlike makeCoin, the image is fetched before the loop, so an unmatched type still performs
     * the lookup. A matched item always gets a start action and never an end action.
     */
    private void makeItem(int type, int x, int y)
    {
        ItemType[] itemList = ItemType.values();
        ImageInfo imgInfo = imageList.getItem(type);

        for (ItemType idx : itemList)
        {
            if (idx.ordinal() == type)
            {
                Item item = new Item(imgInfo, idx);
                item.add(physWorld, parent, CGPoint.ccp(x, y));
                item.setStartAction(actionManager.getStartAction(imgInfo));

                break;
            }
        }
    }

    /**
     * imgType selects the image variant and, for MAGNETIC_FIELD, also the flag: 0 gives false, 1
     * gives true, and anything else throws. A MOVING type reaches the default branch and throws,
     * because moving obstacles are built only through makeObstacleMoving.
     */
    private void makeObstacle(int obsType, int x, int y, int imgType)
    {
        ObstacleType[] obsList = ObstacleType.values();

        for (ObstacleType idx : obsList)
        {
            if (idx.ordinal() == obsType)
            {
                // The image depends on both the obstacle kind and the variant.
                ImageInfo imgInfo = imageList.getObstacle(idx, imgType);

                Obstacle obstacle;

                switch (idx)
                {
                case LIGHT:
                    obstacle = new ObstacleLight(imgInfo);
                    break;

                case HEAVY:
                    obstacle = new ObstacleHeavy(imgInfo);
                    break;

                case FIXED:
                    obstacle = new ObstacleFixed(imgInfo);
                    break;

                case BOMB:
                    obstacle = new Bomb(imgInfo);
                    break;

                case ICY_CUBE:
                    obstacle = new IcyCube(imgInfo);
                    break;

                case BOOSTER_FIELD:
                    obstacle = new BoosterField(imgInfo);
                    break;

                case MAGNETIC_FIELD:
                    if (imgType == 0)
                        obstacle = new MagneticField(imgInfo, false);
                    else if (imgType == 1)
                        obstacle = new MagneticField(imgInfo, true);
                    else
                        throw new AssertionError("makeObstacle() : Unknown magnetic field");

                    break;

                case ICY_FIELD:
                    obstacle = new IcyField(imgInfo);
                    break;

                case TINYBOX:
                    obstacle = new TinyBox(imgInfo);
                    break;

                // Reached by MOVING and by any constant that has no case above.
                default:
                    throw new AssertionError("makeObstacle() : Unknown obstacle = " + idx);
                }

                // If no constant's ordinal equals obsType, the loop finishes without creating
                // anything.
                obstacle.add(physWorld, parent, CGPoint.ccp(x, y));

                if (imgInfo.hasStartAnim())
                    obstacle.setStartAction(actionManager.getStartAction(imgInfo));

                if (imgInfo.hasEndAnim())
                    obstacle.setEndAction(actionManager.getEndAction(imgInfo));

                break;
            }
        }
    }

    /**
     * The obstacle is placed at (sx, sy) and given a looping action that moves it to the end point
     * and back.
     */
    private void makeObstacleMoving(int sx, int sy, int ex, int ey, int imgType)
    {
        ImageInfo imgInfo = imageList.getObstacle(ObstacleType.MOVING, imgType);

        ObsFixedMoving obstacle = new ObsFixedMoving(imgInfo);
        obstacle.add(physWorld, parent, CGPoint.ccp(sx, sy));

        if (imgInfo.hasStartAnim())
            obstacle.setStartAction(actionManager.getStartAction(imgInfo));

        if (imgInfo.hasEndAnim())
            obstacle.setEndAction(actionManager.getEndAction(imgInfo));

        // Each leg lasts 1.0 second, so one round trip takes 2 seconds. Both move targets pass y
        // through touchYToPixel.
        CCSequence movingAction = CCSequence.actions(CCMoveTo.action(1.0f, CGPoint.ccp(ex, Util.touchYToPixel(ey))),
                                                     CCMoveTo.action(1.0f, CGPoint.ccp(sx, Util.touchYToPixel(sy))));

        // CCRepeatForever makes the sequence loop indefinitely; the action is handed to the
        // obstacle rather than started here.
        obstacle.setMovingAction(CCRepeatForever.action(movingAction));
    }
}
