/*
 * Shows a purchase screen offering two ways to unlock the game: spending Tapjoy virtual currency
 * or making a paid market purchase. It also has a button that opens the free-currency offers and a
 * close button. onCreate gives every button one shared click listener and greys out both purchase
 * buttons when Util.getAdShow() returns false. It then asks Tapjoy for the user's point total,
 * which arrives in a callback and is passed as a message to mHandler. mHandler writes the total
 * into the purchase_mycon text view. Flurry sessions bracket the visible lifetime through onStart
 * and onStop.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldator.market.billing.MarketPurchaseManager;
import com.flurry.android.FlurryAgent;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.tapjoy.TJCVirtualGoods;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.VGStoreItem;

public class PurchaseActivity extends Activity {
    private static final String TAG_TAPJOY = "TAPJOY";
    
    /**
     * Message code for a new point total; the total itself travels in arg1.
     */
    private static final int MSG_UPDATE_TAPJOY_POINT = 0;
    
    /**
     * One listener serves all four buttons by dispatching on the view id; any other id falls to
     * default and does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.purchase_freecon:
                TapjoyConnect.getTapjoyConnectInstance().showOffers();
                break;
            case R.id.purchase_close:
                finish();
                break;
            case R.id.purchase_item_tapjoy:
                // The download callback is empty, so nothing here reacts to a bought item, and the
                // activity finishes right after the store is opened.
                TapjoyConnect.getTapjoyConnectInstance().showVirtualGoods(new TJCVirtualGoods.TapjoyDownloadListener() {
                    
                    @Override
                    public void onDownLoad(VGStoreItem downloadItem) {
                    }
                });
                finish();
             
                break;
            case R.id.purchase_item_cash:
                // Starts a market purchase of the unlock-all product id with a null second
                // argument, then closes this screen without waiting for the result.
                MarketPurchaseManager.getInstance().requestPurchase("curlingcutieslite.unlockall", null);
                finish();
                break;
            default:
                break;
            }
        }
    };
        
    /**
     * Created as a field while the activity is built, so it is bound to the main thread's looper
     * and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_UPDATE_TAPJOY_POINT:
                TextView amountOfCon = (TextView) findViewById(R.id.purchase_mycon);
                // Concatenating with an empty string turns the int into its decimal text, e.g. a
                // total of 250 is shown as "250".
                amountOfCon.setText(msg.arg1+"");
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        Log.d("PurchaseActivityCreate", "PurchaseActivityCreate");
        View view = View.inflate(this, R.layout.activity_purchase, null);
        setContentView(view);
        
        findViewById(R.id.purchase_freecon).setOnClickListener(mClickListener);
        findViewById(R.id.purchase_close).setOnClickListener(mClickListener);
        Button tapjoyPurchase = (Button) findViewById(R.id.purchase_item_tapjoy);
        Button cashPurchase = (Button) findViewById(R.id.purchase_item_cash);
        tapjoyPurchase.setOnClickListener(mClickListener);
        cashPurchase.setOnClickListener(mClickListener);
        
        // When getAdShow is false, both purchase buttons are disabled and relabelled as already
        // purchased; they keep the listener, but disabled buttons deliver no clicks.
        if (!Util.getAdShow()) {
            tapjoyPurchase.setEnabled(false);
            cashPurchase.setEnabled(false);
            tapjoyPurchase.setText(getResources().getString(R.string.inapp_item_purchased));
            cashPurchase.setText(getResources().getString(R.string.inapp_item_purchased));
        }
        
        // Called after setContentView, because the reply ends in a findViewById lookup on this
        // content.
        getTapjoyPoint();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
                   
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    /**
     * Asks for the point total asynchronously; a failure is ignored, leaving the balance view as
     * the layout set it.
     */
    private void getTapjoyPoint() {
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
            
            @Override
            public void getUpdatePointsFailed(String errorMsg) {
            }
            
            @Override
            public void getUpdatePoints(String currencyName, int pointTotal) {
                // The total is handed to mHandler in a Message rather than written to the view
                // from inside the callback.
                Message msg = new Message();
                msg.what = MSG_UPDATE_TAPJOY_POINT;
                msg.arg1 = pointTotal;
                mHandler.sendMessage(msg);
            }
        });
    }
}
