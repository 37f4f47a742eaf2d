/*
 * Base for login-flow activities on AppCompatActivity, with the same lifecycle handling as the
 * other bases but no login check. It animates entry and exit, applies an optional title, and
 * finishes itself when the kill-process broadcast arrives. The resume and stop notifications to
 * the recorder service can be switched off through isSendStatusToService, which starts as true.
 */
package com.zalravo.sstube.support;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.core.ProgressIndicator;

public class BaseLoginFragmentActivity extends AppCompatActivity {

	private ProgressIndicator progressIndicator;
	private boolean isActivityStop;
	private int mTitleRes;

	public BaseLoginFragmentActivity() {
		super();
	}

	public BaseLoginFragmentActivity(int titleRes) {
		super();
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) { }
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		if (mTitleRes != 0) {
			setTitle(mTitleRes);
		}

		// Registered last, after super.onCreate; onDestroy unregisters the same receiver instance,
		// so each create must be matched by one destroy.
		regReceiver();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void initialize(View view) {
		if (view.findViewById(R.id.rootPanel) != null) {
			ViewGroup rootPanel = (ViewGroup) view.findViewById(R.id.rootPanel);
			progressIndicator = new ProgressIndicator(this);
			progressIndicator.setEnableMask(true);
			rootPanel.addView(progressIndicator);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private WakefulBroadcastReceiver receiver = new WakefulBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zalravo.sstube.ACTION_KILL_PROCESS".equals(intent.getAction())) {
				finish();
			}
		}
	};

	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.zalravo.sstube.ACTION_KILL_PROCESS");
		registerReceiver(receiver, intentFilter);
	}

	public ProgressIndicator getProgressIndicator() {
		return progressIndicator;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityStop = false;

		// Checked on each resume and stop, so turning the flag off suppresses only later
		// notifications; isActivityStop is updated either way.
		if (isSendStatusToService) {
			IntentHandler.startRecorderService(BaseLoginFragmentActivity.this, "com.zalravo.sstube.ACTION_ACTIVITY_RESUME");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityStop = true;

		if (isSendStatusToService) {
			IntentHandler.startRecorderService(BaseLoginFragmentActivity.this, "com.zalravo.sstube.ACTION_ACTIVITY_STOP");
		}
	}

	public boolean isActivityStop() {
		return isActivityStop;
	}

	public void setActivityStop(boolean isActivityStop) {
		this.isActivityStop = isActivityStop;
	}

	/**
	 * Returns the activity itself for callers that expect a Context.
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * Starts true, so notifications are sent unless a subclass or caller disables them.
	 */
	private boolean isSendStatusToService = true;

	public boolean isSendStatusToService() {
		return isSendStatusToService;
	}

	public void setSendStatusToService(boolean sendStatusToService) {
		isSendStatusToService = sendStatusToService;
	}
}
