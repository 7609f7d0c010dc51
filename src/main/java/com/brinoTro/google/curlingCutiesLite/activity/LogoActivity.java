/*
 * Shows a splash logo and then hands off to MainActivity. When the in animation ends, its listener
 * starts the out animation. When the out animation ends, it either shows a second logo image, once
 * and only in the ko_KR locale, or finishes this activity and starts MainActivity without a
 * transition. Tapping the logo takes the same branch at once.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.brinoTro.google.curlingCutiesLite.R;

public class LogoActivity extends Activity {
	
	Button vLogo;
	Animation mAniLogoIn;
	Animation mAniLogoOut;
	/**
	 * Counts second-logo steps: 0 until the ko_KR branch has run once, then 1, which sends the
	 * next out-animation end or tap to MainActivity. For ko_KR the sequence is in, then out ending
	 * with state 0, so the second image plays in and state becomes 1; out then ends again and
	 * MainActivity starts. Other locales go in, out, MainActivity.
	 */
	private int m_iState = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		
		vLogo = (Button) findViewById(R.id.logo);
		vLogo.setOnClickListener(mClickListener);
		mAniLogoIn = AnimationUtils.loadAnimation(this, R.anim.logo_in);
		mAniLogoOut = AnimationUtils.loadAnimation(this, R.anim.logo_out);
		mAniLogoIn.setAnimationListener(new LogoInListener());
		mAniLogoOut.setAnimationListener(new LogoOutListener());
		
		Log.d("Locale", getResources().getConfiguration().locale.toString());
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, whether focus is gained or lost, and each run restarts the
		// in animation and with it the whole in/out chain.
		vLogo.startAnimation(mAniLogoIn);
		vLogo.setVisibility(View.VISIBLE);
	}
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.logo:
				if ( m_iState == 0 && getResources().getConfiguration().locale.toString().equals("ko_KR")  ){ 
					vLogo.startAnimation(mAniLogoIn);
					vLogo.setBackgroundResource(R.drawable.loading_class);
					m_iState++;
				}else {
					// The running animation's end must not start MainActivity a second time.
					mAniLogoOut.setAnimationListener(null);
					finish();
					Intent intent = new Intent (LogoActivity.this, MainActivity.class);
					LogoActivity.this.startActivity(intent);
					LogoActivity.this.overridePendingTransition(0, 0);
				}
				break;
			}
		}
	};

	public class LogoInListener implements Animation.AnimationListener{

		private LogoInListener() {
		}

		public void onAnimationEnd(Animation animation) {
			vLogo.startAnimation(mAniLogoOut);
		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		public void onAnimationStart(Animation animation) {
			
		}
		
	}
	
	public class LogoOutListener implements Animation.AnimationListener{

		private LogoOutListener() {
		}

		/**
		 * Matches the tap handler's branch. Replaying mAniLogoIn here, not mAniLogoOut, keeps the
		 * in-then-out order for the second image.
		 */
		public void onAnimationEnd(Animation animation) {
			if ( m_iState == 0 && getResources().getConfiguration().locale.toString().equals("ko_KR")  ){ 
				vLogo.startAnimation(mAniLogoIn);
				vLogo.setBackgroundResource(R.drawable.loading_class);
				m_iState++;
			}else {
				finish();
				Intent intent = new Intent (LogoActivity.this, MainActivity.class);
				LogoActivity.this.startActivity(intent);
				LogoActivity.this.overridePendingTransition(0, 0);
			}
			
		}

		public void onAnimationRepeat(Animation animation) {
			
		}

		public void onAnimationStart(Animation animation) {
			
		}
	}

}
