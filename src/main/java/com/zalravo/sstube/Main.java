package com.zalravo.sstube;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.adv.AdEverFullScreen;
import com.zalravo.sstube.preference.AutoBoyPerferernce;

/**
 * Launcher: opens HomeActivity, puts the full-screen ad over it for free users when the ad time
 * allows, runs the licence check on top and ends.
 */
public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Started in this order so the ad shows over HomeActivity; LicenseChecker ends by itself.
		startActivity(new Intent(this, HomeActivity.class));
		if (!((GlobalApplication) getApplicationContext()).isProVersion()
				&& AutoBoyPerferernce.isShowTimeFullScreenAD(this)) {
			startActivity(new Intent(this, AdEverFullScreen.class));
		}
		startActivity(new Intent(this, LicenseChecker.class));

		finish();
	}
}
