/*
 * Tests MarketPurchaseManager and PurchaseDatabase against the billing service that
 * MarketBillingServiceStandIn installs, running the main looper after each asynchronous step. The
 * first start restores transactions once and sets db_initialized. With no billing service
 * installed, nothing is restored. A price check ends cancelled, a purchase-state broadcast stores
 * the item, and a refund removes it.
 */
package com.meldator.market.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.android.vending.billing.MarketBillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MarketPurchaseManagerTest {
    private static final String ITEM = MarketPurchaseManager.CATALOG_TEST_INAPP;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the manager receives a
        // live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private MarketPurchaseManager start() {
        MarketPurchaseManager manager = MarketPurchaseManager.make(activity);
        // Binding and replies arrive as main-looper messages, so the looper is drained before the
        // manager is used.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private boolean dbInitialized() {
        // The restore flag lives in the activity's own preferences, not the application's.
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false);
    }

    @Test
    public void firstStartRestoresTransactionsOnce() {
        MarketBillingServiceStandIn.install(app);
        start();
        assertTrue(dbInitialized());
        // The second start finds the flag set, so only one response-code broadcast appears across
        // both starts.
        start();
        long answers = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Consts.ACTION_RESPONSE_CODE.equals(i.getAction())).count();
        assertEquals(1, answers);
    }

    @Test
    public void withoutMarketNothingIsRestored() {
        start();
        // Without the billing service, the restore never completes and the flag stays false.
        assertFalse(dbInitialized());
    }

    @Test
    public void checkPriceEndsUnpaid() {
        MarketBillingServiceStandIn.install(app);
        MarketPurchaseManager manager = start();
        manager.requestPurchase(ITEM, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The manager reports the cancel only through its log, under the tag
        // "MarketPurchaseManager".
        assertTrue(ShadowLog.getLogsForTag("MarketPurchaseManager").stream()
                .anyMatch(l -> l.msg.equals("user canceled purchase")));
        assertFalse(manager.isPurchased(ITEM));
    }

    @Test
    public void purchasedChangeIsStoredAndOwned() {
        MarketBillingServiceStandIn.install(app);
        MarketPurchaseManager manager = start();
        // setPackage limits the broadcast to this app's receivers. The signed data holds one order
        // for the test item with purchaseState 0, which makes the item owned.
        app.sendBroadcast(new Intent(Consts.ACTION_PURCHASE_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra(Consts.INAPP_SIGNED_DATA, "{\"orders\":[{\"orderId\":\"o1\",\"productId\":\"" + ITEM
                        + "\",\"purchaseState\":0,\"purchaseTime\":1}]}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isPurchased(ITEM));
        PurchaseDatabase db = new PurchaseDatabase(app);
        Cursor cursor = db.queryAllPurchasedItems();
        assertTrue(cursor.moveToFirst());
        // The purchased-items query puts the product id in the _id column.
        assertEquals(ITEM, cursor.getString(cursor.getColumnIndexOrThrow("_id")));
        cursor.close();
        db.close();
    }

    @Test
    public void refundRemovesTheItem() {
        PurchaseDatabase db = new PurchaseDatabase(app);
        // updatePurchase returns the product's purchased count: 1 after order o1 is bought, 0
        // after the same order is refunded.
        assertEquals(1, db.updatePurchase("o1", ITEM, Consts.PurchaseState.PURCHASED, 1, null));
        assertEquals(0, db.updatePurchase("o1", ITEM, Consts.PurchaseState.REFUNDED, 2, null));
        Cursor cursor = db.queryAllPurchasedItems();
        // After the refund, the query returns no rows.
        assertEquals(0, cursor.getCount());
        cursor.close();
        db.close();
    }
}
