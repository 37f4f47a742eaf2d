/*
 * Full-screen interstitial ad shown before moving on to HomeActivity, with one button that opens
 * the pro listing and one that skips. onCreate reads the launch intent's recording-mode and
 * from-service flags, loads the ad and shows it once it has loaded. In recording mode, a delayed
 * message 1 moves on automatically ten seconds after the ad opens, or five seconds after a failed
 * load. goNext forwards the stored intent to HomeActivity in recording mode and finishes in every
 * case. When an ad click leaves the app, the pending message is dropped and isEnableNextPage makes
 * onStart move on once the user returns.
 */
package com.zalravo.sstube.adv;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.YWM;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.support.BaseActivity;
import com.zalravo.sstube.util.GpsUtil;

import java.util.GregorianCalendar;
import java.util.Set;

public class AdMainFullScreen extends BaseActivity implements View.OnClickListener {

	private final YWMLog logger = new YWMLog(AdMainFullScreen.class);

	private InterstitialAd mInterstitialAd;

	/**
	 * onNewIntent replaces it, so goNext forwards the most recent intent, while isNext and
	 * fromService keep the values read in onCreate.
	 */
	private Intent nextIntent = null;
	
	private boolean isNext = false;
	
	private boolean fromService = false;
	
	/**
	 * Delays in milliseconds for message 1: five seconds after a failed load and ten seconds after
	 * the ad opens.
	 */
	private final int FAILED_LOAD_HIDE_TIME = 5000;
	private final int SUCCESS_LOAD_HIDE_TIME = 10000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		nextIntent = getIntent();
		isNext = nextIntent.getBooleanExtra("EXTRA_RECORDING_MODE", false);
		fromService = nextIntent.getBooleanExtra("EXTRA_FROM_SERVICE", false);
		// Restored here, before onStart reads it; onRestoreInstanceState runs after onStart.
		if (savedInstanceState != null) {
			isEnableNextPage = savedInstanceState.getBoolean("isEnableNextPage", false);
		}
		
		setContentView(R.layout.ad_ever_item_fullscreen_main);
		
		findViewById(R.id.btn_get_pro).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_full_screen));
				
		requestNewInterstitial();
		
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				goNext();
				super.onAdClosed();
			}

			@Override
			public void onAdOpened() {
				logger.e("onAdOpened");
				super.onAdOpened();
				
				// Hides the loading view that covers the screen while the ad is being fetched.
				findViewById(R.id.fullscreen_loading).setVisibility(View.GONE);
				
				AutoBoyPerferernce.setFullScreenADTime(getApplicationContext(), System.currentTimeMillis());
				
				if (isNext) {
					// In recording mode the flow moves on after ten seconds even if the ad is
					// still on screen, unless the user closes it first.
					handler.sendEmptyMessageDelayed(1, SUCCESS_LOAD_HIDE_TIME);
				}
			}

			@Override
			public void onAdLeftApplication() {
				// 12 hours from now
				AutoBoyPerferernce.setFullScreenADTime(getApplicationContext(), System.currentTimeMillis() 
						+ 43200000L);
				((GlobalApplication) getApplicationContext()).setIsAdvClick(true);
				
				checkFinish();
				
				
				super.onAdLeftApplication();
				logger.e("onAdLeftApplication");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				logger.e("onAdFailedToLoad");
				
				// Outside recording mode a failed ad just closes the screen. In recording mode the
				// screen waits five seconds, and shows a not-loaded message if it was started from
				// the service.
				if (isNext) {
					if (fromService) {
						TextView text_loading = (TextView) findViewById(R.id.text_loading);
						text_loading.setText(AndroidUtil.getString(getContext(), R.string.message_ad_not_loaded));
					}
					handler.sendEmptyMessageDelayed(1, FAILED_LOAD_HIDE_TIME);
				} else {
					finish();
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				logger.e("onAdLoaded");
				
				// A load that completes after finish must not show the ad over whatever screen
				// comes next.
				if (isFinishing()) {
					return;
				}
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logger.e("onNewIntent");
		nextIntent = intent;
	}

	private void requestNewInterstitial() {
		AdRequest.Builder builder = new AdRequest.Builder();
		
		Location lastLocation = GpsUtil.getLastKnownLocationByAll(this);
		builder.setLocation(lastLocation)
			.setGender(AdRequest.GENDER_MALE)
			.setBirthday(new GregorianCalendar(1985, 1, 1).getTime())
			.tagForChildDirectedTreatment(true);
		
		Set<String> keywordItems = YWM.getKeywords();
		
		for (String item : keywordItems) {
			builder.addKeyword(item);
		}

		builder.addTestDevice("E164292B69682CFE1529FED52B7A0914");
		
		AdRequest adRequest = builder.build();
		
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logger.e("AdMainFullScreen onDestroy");
		// Removes a pending message 1 so that it cannot start HomeActivity after this screen is
		// gone.
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
	}
	
	private void goNext() {
		// Both the close callback and message 1 can lead here, and the handler also checks
		// isFinishing, so the first call to finish wins and any later call returns early.
		if (isFinishing()) {
			return;
		}
		if (nextIntent != null) {
			// The stored intent itself is retargeted, so it keeps all of its extras and gains
			// FROM_ADV_VIEW.
			if (nextIntent.getBooleanExtra("EXTRA_RECORDING_MODE", false)) {
				nextIntent.putExtra("FROM_ADV_VIEW", true);
				nextIntent.setClass(this, HomeActivity.class);
				
				startActivity(nextIntent);
			}
		}
		
		finish();
	}
	
	private boolean isEnableNextPage = false;
	private void checkFinish() {
		if (nextIntent != null) {
			if (nextIntent.getBooleanExtra("EXTRA_RECORDING_MODE", false)) {
				
				isEnableNextPage = true;
				// The delayed continue is dropped, so it cannot open HomeActivity while the user is away.
				handler.removeMessages(1);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The flag is cleared first so that a later onStart does not move on a second time.
		if (isEnableNextPage) {
			isEnableNextPage = false;
			goNext();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that a screen recreated while the user is away still moves on when the user
		// returns; onCreate reads it back.
		outState.putBoolean("isEnableNextPage", isEnableNextPage);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN){
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (isFinishing()) {
						return;
					}
					// A loaded ad means the flow moves on normally. Without one, a launch from the
					// service opens a plain HomeActivity without the original extras, and any
					// other launch goes through goNext.
					if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
						goNext();
					} else {
						if (fromService) {
							Intent intent = new Intent(getContext(), HomeActivity.class);
							startActivity(intent);
							finish();
						} else {
							goNext();
						}
					}
					
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_pro:
			// Opens the pro listing without finishing, so this screen stays underneath it.
			Intent nextIntent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=com.sstube.pro"));
			startActivity(nextIntent);
			break;
		
		case R.id.btn_cancel:
			// Skipping moves on the same way as closing the ad.
			goNext();
			break;
		}
	}
	
}
