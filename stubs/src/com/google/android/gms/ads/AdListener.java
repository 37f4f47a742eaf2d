/*
 * Stand-in for com.google.android.gms.ads.AdListener (play-services-ads 8.4), which Maven Central serves
 * only as an AAR. Subclasses override the events they need.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}
}
