/*
 * Checks that raw touch coordinates on a 640 × 400 dp, mdpi landscape screen are converted to the
 * game's fixed design coordinates.
 */
package com.brinoTro.google.curlingCutiesLite.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h400dp-land-mdpi")
public class UtilTest {
    @Test
    public void rawTouchIsConvertedToTheDesignScreen() {
        Util.setDisplayInfo(RuntimeEnvironment.getApplication());
        // 320 is the middle of the 640-pixel width, and 400 is the middle of the 800-wide design
        // screen that the other tests' positions use.
        assertEquals(400f, Util.touchXToFixedPixel(320f), 0.01f);
        assertEquals(196f, Util.touchYToPixel(284f), 0f);
    }
}
