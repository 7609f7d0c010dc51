/*
 * Tests the purchase screen against TapjoyConnect's static counters and goods list, which reset
 * clears before each test along with the lite flag. The first test checks the points label and the
 * offers, goods and close buttons. The second presses the cash item while MainActivity is paused,
 * sees the cancel logged, sends a purchase through MainActivityTest.purchase and waits for the
 * full version after resume. The third adds a Delete Ad item and checks that both buy buttons are
 * disabled.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import static com.brinoTro.google.curlingCutiesLite.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;
import com.brinoTro.google.curlingCutiesLite.AppDriver;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.VGStoreItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    @Before
    public void reset() {
        Util.setFullVersionTag("test", false);
        // These counters are static and would otherwise carry over between tests. The chained
        // assignment sets all three to 0.
        TapjoyConnect.points = TapjoyConnect.offersShown = TapjoyConnect.virtualGoodsShown = 0;
        TapjoyConnect.GOODS.clear();
    }

    private static PurchaseActivity open() {
        PurchaseActivity a = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // 10 ms of looper time lets work posted during setup run before the views are read.
        idle(10);
        return a;
    }

    @Test
    public void showsThePointsOffersGoodsAndCloses() {
        TapjoyConnect.points = 42;
        // startMain also prepares the host's sound info and billing service before the purchase
        // screen is opened.
        AppDriver.startMain();
        PurchaseActivity a = open();
        assertEquals("42", ((TextView) a.findViewById(R.id.purchase_mycon)).getText().toString());
        a.findViewById(R.id.purchase_freecon).performClick();
        // The free-points button shows the offers once and keeps the screen open, while the goods
        // button closes it.
        assertEquals(1, TapjoyConnect.offersShown);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.purchase_item_tapjoy).performClick();
        assertEquals(1, TapjoyConnect.virtualGoodsShown);
        assertTrue(a.isFinishing());
        // A new screen is opened because the previous one is finishing.
        a = open();
        a.findViewById(R.id.purchase_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cashPurchaseAsksTheStoreAndAPaidOrderUnlocksOnReturn() throws Exception {
        ActivityController<MainActivity> main = AppDriver.startMain();
        // MainActivity stays paused, so its later resume is the point at which the purchase gets
        // picked up.
        main.pause();
        PurchaseActivity a = open();
        a.findViewById(R.id.purchase_item_cash).performClick();
        idle(100);
        // The billing service answers the buy request with a cancel, which MarketPurchaseManager
        // logs. The screen still finishes and the mode stays lite.
        assertTrue(ShadowLog.getLogsForTag("MarketPurchaseManager").stream().anyMatch(l -> l.msg.equals("user canceled purchase")));
        assertTrue(a.isFinishing());
        assertFalse(Util.FULL_VERSION_MODE);
        MainActivityTest.purchase(a.getApplication());
        main.resume();
        // the menu's purchase handlers may save it first, on their own threads
        AppDriver.until(() -> Util.FULL_VERSION_MODE && MainActivityTest.savedFull(a.getApplication()));
    }

    @Test
    public void withAdsRemovedBothPurchasesShowPurchasedAndAreOff() {
        TapjoyConnect.GOODS.add(new VGStoreItem("Delete Ad"));
        AppDriver.startMain();
        PurchaseActivity a = open();
        // Both the goods item and the cash item must be disabled and show the purchased label.
        for (int id : new int[] {R.id.purchase_item_tapjoy, R.id.purchase_item_cash}) {
            Button b = a.findViewById(id);
            assertFalse(b.isEnabled());
            assertEquals(a.getString(R.string.inapp_item_purchased), b.getText().toString());
        }
    }
}
