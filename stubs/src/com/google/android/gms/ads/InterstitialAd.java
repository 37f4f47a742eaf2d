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

	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(AdRequest request) {
		if (adUnitId == null) {
			throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
		}
		loaded = false;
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

	/** Shows the loaded ad; loads never fill here, so there is never one to show. */
	public void show() {
		if (!loaded) {
			Log.w(TAG, "The interstitial has not loaded.");
		}
	}
}
