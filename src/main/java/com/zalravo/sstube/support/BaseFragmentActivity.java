package com.zalravo.sstube.support;

import android.content.Intent;
import android.os.Bundle;

import com.zalravo.sstube.common.IntentHandler;

/**
 * BaseLoginFragmentActivity plus the login check, before super.onCreate and again for each new
 * intent.
 */
public class BaseFragmentActivity extends BaseLoginFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentHandler.checkLogin(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IntentHandler.checkLogin(this);
	}
}
