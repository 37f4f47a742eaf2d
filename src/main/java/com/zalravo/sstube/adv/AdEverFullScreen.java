/*
 * Full-screen interstitial ad screen that requests an ad when created and closes itself as soon as
 * the ad is dismissed, fails to load, or sends the user out of the app. The ad listener drives the
 * whole flow: a loaded ad is shown at once, opening it records the current time as the last
 * full-screen ad time, and leaving the app pushes that time twelve hours ahead and sets the click
 * flag on the application.
 */
package com.zalravo.sstube.adv;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.YWM;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.util.GpsUtil;

import java.util.GregorianCalendar;
import java.util.Set;

public class AdEverFullScreen extends Activity {

	private final YWMLog logger = new YWMLog(AdEverFullScreen.class);

	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ad_ever_item_fullscreen); 

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_full_screen));
				
		requestNewInterstitial();
		
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				finish();
				super.onAdClosed();
			}

			@Override
			public void onAdOpened() {
				logger.e("onAdOpened");
				super.onAdOpened();
				
				AutoBoyPerferernce.setFullScreenADTime(getApplicationContext(), System.currentTimeMillis());
			}

			@Override
			public void onAdLeftApplication() {
				((GlobalApplication) getApplicationContext()).setIsAdvClick(true);
				// 12 hours from now
				AutoBoyPerferernce.setFullScreenADTime(getApplicationContext(), System.currentTimeMillis() + 43200000L);
				finish();
				super.onAdLeftApplication();
				logger.e("onAdLeftApplication");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				logger.e("onAdFailedToLoad");
				
				finish();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				logger.e("onAdLoaded");
				
				// The ad is shown only once it has actually loaded, with no delay, so it appears
				// as soon as it arrives.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			}
		});
	}

	private void requestNewInterstitial() {
		AdRequest.Builder builder = new AdRequest.Builder();
		
		// The request carries the last known location from any provider, fixed gender and birthday
		// values, the child-directed tag, and one keyword for each entry of YWM.getKeywords.
		Location lastLocation = GpsUtil.getLastKnownLocationByAll(this);
		builder.setLocation(lastLocation)
			.setGender(AdRequest.GENDER_MALE)
			.setBirthday(new GregorianCalendar(1985, 1, 1).getTime())
			.tagForChildDirectedTreatment(true);
		
		Set<String> keywordItems = YWM.getKeywords();
		
		for (String item : keywordItems) {
			builder.addKeyword(item);
		}

		// Requests from this device are served test ads.
		builder.addTestDevice("E164292B69682CFE1529FED52B7A0914");
		
		AdRequest adRequest = builder.build();
		
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logger.e("AdEverFullScreen onDestroy");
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen on key-down and is also passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN){
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

}
