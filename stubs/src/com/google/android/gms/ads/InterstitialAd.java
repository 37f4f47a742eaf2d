/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (play-services-ads 8.4), which Maven Central
 * serves only as an AAR. There is no ad network here: every load ends in no fill, reported to the
 * listener on the main thread, so no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

	private static final String TAG = "Ads";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String adUnitId;

	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Loads never fill here. */
	public boolean isLoaded() {
		return false;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId == null) {
			throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "No fill for " + adUnitId);
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	/** There is never a loaded ad to show. */
	public void show() {
		Log.w(TAG, "The interstitial has not loaded.");
	}
}
