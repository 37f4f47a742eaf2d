/*
 * Dispatches incoming intents by their action string, both at launch and through onNewIntent. The
 * three recording actions forward the same intent to HomeActivity. The watch-live action opens the
 * URL extra in a browsable activity. The pro-alert action shows a two-button dialog. Each handled
 * action ends with the activity finishing, either at once or when a dialog button is pressed.
 */
package com.zalravo.sstube;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.camera.ui.DialogWindow;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;

public class IntentReceiver extends Activity {

	private static final YWMLog logger = new YWMLog(IntentReceiver.class);
	/**
	 * Created in onCreate and released in onDestroy; showProFeatureAlert needs it to exist.
	 */
	private DialogWindow mDialogWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the dialog must exist before the intent may ask for it
		mDialogWindow = new DialogWindow(this, R.layout.rotate_dialog);

		parseIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialogWindow.destoryWindow();
	}

	/**
	 * Each action is compared with equals on the constant, so a null action matches nothing and
	 * takes no branch.
	 */
	private void parseIntent(Intent intent) {
		if ("com.zalravo.sstube.ACTION_TOGGLE_RECORDING".equals(intent.getAction())) {
			goHomeActivity(intent);
		} else if ("com.zalravo.sstube.ACTION_RECORDER_STOP_DESTORY".equals(intent
				.getAction())) {
			logger.e("ACTION_RECORDER_STOP_DESTORY-->");
			goHomeActivity(intent);
		} else if ("com.zalravo.sstube.ACTION_RECORD_FORCE_STOP".equals(intent.getAction())) {
			logger.e("ACTION_RECORD_FORCE_STOP-->");
			goHomeActivity(intent);
		} else if ("com.zalravo.sstube.ACTION_WATCH_LIVE".equals(intent.getAction())) {
			logger.e("ACTION_WATCH_LIVE-->");
			watchLive(intent.getStringExtra("INTENT_RECEIVER_LIVE_WATCH_URL"));
		} else if ("com.zalravo.sstube.ACTION_SHOW_PRO_ALERT".equals(intent.getAction())) {
			logger.e("ACTION_SHOW_PRO_ALERT-->");
			showProFeatureAlert();
		}
	}

	/**
	 * Reuses the incoming intent, keeping its action and extras and changing only the target
	 * class; the receiver then finishes so it does not stay on the back stack.
	 */
	private void goHomeActivity(Intent intent) {
		intent.setClass(IntentReceiver.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * A null or empty URL skips the launch, but the activity still finishes. Clearing the
	 * component and selector makes the view intent resolve only by its action, data and category.
	 * setFlags replaces any existing flags with NEW_TASK alone.
	 */
	public void watchLive(final String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * The message formats this_is_pro_feature with free_app_message. Confirm starts the pro market
	 * intent and then finishes; cancel only finishes.
	 */
	public void showProFeatureAlert() {

		mDialogWindow.showAlertDialog(AndroidUtil.getString(getApplicationContext(), R.string.free_app_title), String.format(AndroidUtil.getString(getApplicationContext(), R.string.this_is_pro_feature), AndroidUtil.getString(getApplicationContext(), R.string.free_app_message)), AndroidUtil.getString(getApplicationContext(), R.string.confirm), new Runnable() {
			@Override
			public void run() {
				IntentHandler.startPendingIntent(getApplicationContext(), IntentHandler.getProMarketIntent(getApplicationContext()));
				IntentReceiver.this.finish();
			}
		}, AndroidUtil.getString(getApplicationContext(), R.string.cancel), new Runnable() {
			@Override
			public void run() {
				IntentReceiver.this.finish();
			}
		});
	}
}
