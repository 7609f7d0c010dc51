/*
 * Builds the Box2D walls for main stage 3 and checks where the bottom wall has gaps. It converts
 * each edge's endpoints back to pixels and compares them as "start-end" strings.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.brinoTro.google.curlingCutiesLite.AppDriver;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.type.WallType;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import java.util.ArrayList;
import java.util.List;
import org.cocos2d.layers.CCLayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /** Each {start, end} pair of a trap table is a gap in the wall, counted from the segment's left. */
    @Test
    public void theBottomWallLeavesAGapAtEachTrapPair() {
        AppDriver.startMain();
        GameInfo.setMainStage(3);
        // Zero gravity, because only the static wall bodies are inspected.
        World world = new World(new Vector2(0, 0), true);
        // Main stage 3, bottom image type 2: traps {0, 17}, {146, 307}, {430, 700}.
        Background.make(world, Background.STANDARD_LENGTH).add(CCLayer.node(), 0, 2);

        Array<Body> bodies = new Array<>();
        // Collects every body in the world; the filter below keeps only the ones tagged as the
        // bottom wall.
        world.getBodies(bodies);
        List<String> edges = new ArrayList<>();
        // Two vectors are filled in place for each fixture, so no new vector is made per edge.
        Vector2 a = new Vector2(), b = new Vector2();
        for (Body body : bodies) {
            if (body.getUserData() != WallType.DOWN) continue;
            for (Fixture f : body.getFixtureList()) {
                ((EdgeShape) f.getShape()).getVertex1(a);
                ((EdgeShape) f.getShape()).getVertex2(b);
                // Rounding absorbs the float error of the pixel-to-meter round trip, so 17.0001
                // still reads as 17.
                edges.add(Math.round(Util.meterToPixel(a.x)) + "-" + Math.round(Util.meterToPixel(b.x)));
            }
        }
        // The trap pairs are removed from the 0 to 800 span. {0, 17} starts at 0, so no edge comes
        // before it. The gaps 17 to 146 and 307 to 430 lie between the traps, and 700 to 800 runs
        // to the right end. The comparison also depends on bodies and fixtures coming back in this
        // order.
        assertEquals(List.of("17-146", "307-430", "700-800"), edges);
    }
}
