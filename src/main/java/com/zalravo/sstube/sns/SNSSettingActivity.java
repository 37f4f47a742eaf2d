package com.zalravo.sstube.sns;

import android.os.Bundle;

import com.zalravo.sstube.preference.SettingProActivity;

/**
 * The settings screen opened for Facebook and Twitter. Opened with
 * ACTION_REQUEST_PUBLIC_PERMISSION, it asks Facebook for publish permission at once.
 */
public class SNSSettingActivity extends SettingProActivity {

	public static final String ACTION_REQUEST_PUBLIC_PERMISSION = "com.zalravo.sstube.ACTION_REQUEST_PUBLIC_PERMISSION";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ACTION_REQUEST_PUBLIC_PERMISSION.equals(getIntent().getAction())) {
			requestPublicPermission();
		}
	}
}
