/*
 * Posts a score message to Twitter through twitter4j, first linking the account with the PIN-based
 * OAuth flow when no access token is saved. The post text is the sns_text format filled with the
 * total score. When both saved token fields are missing, onCreate gets a request token, loads its
 * authorisation page in a WebView and starts CheckTokenThread. That thread tries once a second to
 * trade the typed PIN for an access token, and the PIN button makes the same trade once on its own
 * thread. Either success saves the token pair in the TWITTER preferences, so a later visit takes
 * the other branch, which posts at once and finishes. Both exchanges lock on the activity, and
 * onDestroy stops the checker and clears the cache and cookies.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;

import java.io.File;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;
import twitter4j.http.RequestToken;

public class TwitterActivity extends Activity {
    /**
     * Read when setting the twitter4j system properties and again when building an authorised
     * instance from an access token.
     */
    public static String consumerKey = "YOUR_TWITTER_CONSUMER_KEY"; // ConsumerKey
    public static String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";

    /**
     * Result codes of getNetwork, which tests WiFi before mobile.
     */
    private static final int NETWORK_WIFI = 0;
    private static final int NETWORK_3G = 1;
    private static final int NETWORK_NONE = 2;
    public static final String TWITTER = "TWITTER";

    /**
     * Static; it first serves only the request-token exchange, and CheckTokenThread later replaces
     * it with an instance authorised by the new access token.
     */
    public static Twitter mTwitter;
    private RequestToken rqToken;
    private AccessToken acToken;
    
    EditText pinCode;

    SharedPreferences pref;

    String token, tokenSecret;

    String twt_text;
    /**
     * Created only in the branch without a saved token; it stays null when a saved token is used.
     */
    private CheckTokenThread checkTokenThread;
    NetworkInfo wifi;
    NetworkInfo mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.twitter);
        // The total score fills the placeholder in the sns_text format string, giving the text
        // that is posted.
        twt_text = String.format(getString(R.string.sns_text), GameScore.getTotalScore());

        pref = getSharedPreferences(TWITTER, 0);

        token = pref.getString("acToken", null);
        tokenSecret = pref.getString("acTokenSecret", null);

        // The linking flow runs only when both saved fields are null; if either one is present,
        // the else branch builds an AccessToken from the pair.
        if (token == null && tokenSecret == null) {
            findViewById(R.id.pinButton).setOnClickListener(mClickListener);
            findViewById(R.id.twitter_close).setOnClickListener(mClickListener);
            pinCode = (EditText) findViewById(R.id.pincode);

            WebView pinWeb = (WebView) findViewById(R.id.pinWeb);
            pinWeb.requestFocus(View.FOCUS_DOWN);
            // A tap on the PIN page pulls focus to the WebView so its form fields can take typed
            // input; returning false lets the WebView still handle the touch itself.
            pinWeb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }

                    return false;
                }
            });
            checkTokenThread = new CheckTokenThread();
            try {
                // These properties configure the factory below, so they must be set before
                // getInstance is called.
                System.setProperty("twitter4j.http.useSSL", "true");
                System.setProperty("twitter4j.oauth.consumerKey", consumerKey);
                System.setProperty("twitter4j.oauth.consumerSecret", consumerSecret);
                System.setProperty("twitter4j.oauth.requestTokenURL", "https://api.twitter.com/oauth/request_token");
                System.setProperty("twitter4j.oauth.accessTokenURL", "https://api.twitter.com/oauth/access_token");
                System.setProperty("twitter4j.oauth.authorizationURL", "https://api.twitter.com/oauth/authorize");

                mTwitter = new TwitterFactory().getInstance();
                
                // A TwitterException here, e.g. when there is no connection, shows the offline
                // toast and closes the screen.
                rqToken = mTwitter.getOAuthRequestToken();
                
                // Cached pages are dropped so the authorisation page is fetched fresh for this
                // request token.
                pinWeb.clearCache(true);
                pinWeb.loadUrl(rqToken.getAuthenticationURL());

                // The PIN is checked only against a request token.
                checkTokenThread.start();
            } catch (TwitterException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.toast_twitter_offline, Toast.LENGTH_LONG).show();
                finish();
            }
            
        } else {
            AccessToken accessToken = new AccessToken(token, tokenSecret);
            Log.d("TwitterTest", "token is exist");
            Log.d("TwitterTest", "tokenSecret is exist");
            Log.d("TwitterTest", "Try to create mTwitter");
            // Builds an instance that is already authorised with the saved pair, so no PIN step is
            // needed.
            final Twitter twitter = new TwitterFactory().getOAuthAuthorizedInstance(consumerKey,
                    consumerSecret, accessToken);
            Log.d("TwitterTest", "mTwitter created");

            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // The toast only reports the network state; the post is attempted either way.
            if (getNetwork() == NETWORK_NONE) {
                Toast.makeText(this, R.string.toast_twitter_offline, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.toast_twitter_write, Toast.LENGTH_LONG).show();
            }
            // The post goes out on its own thread, off the UI thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        twitter.updateStatus(twt_text);
                    } catch (TwitterException e) {
                        Log.d("TwitterTest", "Exception");
                        e.printStackTrace();
                    }
                }
            }.start();

            // Finishes without waiting for the post thread, which holds its own references to the
            // Twitter instance and the text.
            finish();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        checkTokenThread.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkTokenThread.resume();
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
     * Deletes the files under dir depth-first, starting from the app cache directory when dir is
     * null. An exception, such as listFiles returning null for an unreadable directory, is
     * swallowed and ends the loop at that level.
     */
    private void clearApplicationCache(java.io.File dir){
        if(dir==null)
            dir = getCacheDir();
        if(dir==null)
            return;
     
        java.io.File[] children = dir.listFiles();
        try{
            for(int i=0;i<children.length;i++)
                if(children[i].isDirectory())
                    clearApplicationCache(children[i]);
                else children[i].delete();
        }
        catch(Exception e){}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cached data and cookies from the authorisation page are removed when the screen is
        // destroyed.
        clearApplicationCache(null);
        CookieManager.getInstance().removeAllCookie();
        
        // The null check covers the saved-token branch, where no checker was created.
        if (checkTokenThread != null) {
            checkTokenThread.stop();
            checkTokenThread = null;
        }
    }


    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pinButton: {
                    Log.i("PinButton", "click");
                    // The PIN is exchanged off the UI thread, one exchange at a time with the
                    // checking thread.
                    final String pin = pinCode.getText().toString();
                    new Thread() {
                        @Override
                        public void run() {
                            // Takes the same lock as the checker, so the button and the checker
                            // never run an exchange at the same time.
                            synchronized (TwitterActivity.this) {
                                try {
                                    Log.d("TwitterTest", "ButtonClicked");
                                    // Trades the request token and the typed PIN for an access
                                    // token; a wrong PIN throws and is only logged, which leaves
                                    // the screen open for another try.
                                    acToken = mTwitter.getOAuthAccessToken(rqToken, pin);

                                    SharedPreferences.Editor preferenceEditor = pref.edit();
                                    preferenceEditor.putString("acToken", acToken.getToken());
                                    preferenceEditor.putString("acTokenSecret", acToken.getTokenSecret());
                                    preferenceEditor.commit();
                                    //アクセストークンを保存
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(TwitterActivity.this, R.string.toast_twitter_connect, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    TwitterActivity.this.finish();

                                } catch (TwitterException e) {
                                    Log.d("TwitterTest", "Exception");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
                    break;
                case R.id.twitter_close:
                    TwitterActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Prefers WiFi: with both networks available it returns NETWORK_WIFI, with only mobile
     * NETWORK_3G, and with neither NETWORK_NONE.
     */
    private int getNetwork() {
        // A device may lack either radio, and then has no info for it.
        if (wifi != null && wifi.isAvailable()) {
            return NETWORK_WIFI;
        } else if (mobile != null && mobile.isAvailable()) {
            return NETWORK_3G;
        }
        return NETWORK_NONE;
    }
    
    /**
     * Polls for a completed PIN exchange on its own Thread; the stopped and paused flags steer the
     * loop, and an interrupt wakes it from its sleep.
     */
    private class CheckTokenThread implements Runnable {
        /**
         * Wait between attempts while the loop is not paused.
         */
        private static final int CHECKING_INTERVAL = 1000;  // 1s
        
        private boolean stopped = false;
        private boolean paused = false;
        
        Thread thread = new Thread(this);
        
        public CheckTokenThread() {
        }
        
        @Override
        public void run() {
            // Each pass that is not paused tries the exchange with whatever the PIN field holds,
            // then sleeps one interval; a TwitterException, e.g. from an empty or partial PIN, is
            // logged and the next pass tries again.
            while(!stopped) {
                if (!paused) {
                    synchronized (TwitterActivity.this) {
                        try {
                            Log.d("DEBUG", "Twitter get token");
                            acToken = mTwitter.getOAuthAccessToken(rqToken, pinCode.getText().toString());
                        
                            SharedPreferences.Editor preferenceEditor = pref.edit();
                            preferenceEditor.putString("acToken", acToken.getToken());
                            preferenceEditor.putString("acTokenSecret", acToken.getTokenSecret());
                            preferenceEditor.commit();
                            //アクセストークンを保存
                            Looper.prepare();
                            Toast.makeText(TwitterActivity.this, R.string.toast_twitter_connect, Toast.LENGTH_LONG).show();
                            Log.d("TwitterTest", "Try to create mTwitter");
                            // Replaces the shared static instance with one authorised by the new
                            // token before posting.
                            mTwitter = new TwitterFactory().getOAuthAuthorizedInstance(consumerKey,
                                    consumerSecret, acToken);
                            Log.d("TwitterTest", "mTwitter created");
        
                            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        
                            if (getNetwork() == NETWORK_NONE) {
                                Toast.makeText(TwitterActivity.this, R.string.toast_twitter_offline, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(TwitterActivity.this, R.string.toast_twitter_write, Toast.LENGTH_LONG).show();
                            }
                            // Posts the same score text that the saved-token branch would post.
                            mTwitter.updateStatus(twt_text);
                        
                            TwitterActivity.this.finish();
                        } catch (TwitterException e) {
                            Log.d("DEBUG", "Twitter Exception");
                            e.printStackTrace();
                        }
                    }
                    
                    try {
                        // An interrupt from pause or stop ends this sleep early and is only
                        // logged, after which the loop rechecks its flags.
                        Thread.sleep(CHECKING_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // While paused, the loop keeps spinning and yielding the CPU until resume or
                    // stop is called.
                    Thread.yield();
                }
            }
        }
        
        
        public void pause() {
            paused = true;
            // The interrupt cuts a sleep in progress short so that the pause takes effect sooner.
            thread.interrupt();
        }
        
        public void resume() {
            paused = false;
        }
        
        public void stop() {
            // The loop ends at its next check of stopped; an exchange already in progress finishes
            // first.
            stopped = true;
            thread.interrupt();
        }
        
        /**
         * The Thread is created together with this object and is started only here.
         */
        public void start() {
            thread.start();
        }
    }
}
