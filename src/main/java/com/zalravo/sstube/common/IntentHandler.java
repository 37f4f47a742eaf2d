package com.zalravo.sstube.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.preference.SettingProActivity;
import com.zalravo.sstube.recode.service.RecorderService;

public class IntentHandler {

	/**
	 * Same as checkLogin(activity, true): without an account the screen closes.
	 */
	public static void checkLogin(Activity activity) {
		checkLogin(activity, true);
	}

	/**
	 * Without a stored account name HomeActivity is opened to log in; isFinish also closes the
	 * calling activity (callers passing false close it themselves). An activity already closing asks
	 * no more: the settings screens check twice, which would open two account pickers.
	 */
	public static void checkLogin(Activity activity, boolean isFinish) {
		if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(activity)) && !activity.isFinishing()) {
			Intent intent = new Intent(activity, HomeActivity.class);
			intent.setAction(Constants.ACTION_AUTH_LOGIN);
			activity.startActivity(intent);
			if (isFinish) {
				activity.finish();
			}
		}
	}

	public static void startRecorderService(Context context, String action) {
		Intent intent = new Intent(context, RecorderService.class);
		intent.setAction(action);
		context.startService(intent);
	}

	/**
	 * Wraps the intent for RecorderService (isService) or an activity. The request code comes from
	 * the intent's URI form, extras included, so intents that differ only in extras keep their own
	 * PendingIntent.
	 */
	public static PendingIntent getPendingIntent(Context context, Intent intent, boolean isService) {
		int requestCode = intent.toUri(0).hashCode();
		if (isService) {
			return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent getStartRecordingIntent(Context context) {
		Intent intent = new Intent(context, RecorderService.class);
		intent.setAction(Constants.ACTION_TOGGLE_RECORDING);
		return getPendingIntent(context, intent, true);
	}

	public static PendingIntent getMainIntent(Context context) {
		return getPendingIntent(context, new Intent(context, HomeActivity.class), false);
	}

	/**
	 * The user's live events page on YouTube.
	 */
	public static PendingIntent getMyLiveActivity(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.YOUTUBE_URL + "/my_live_events"));
		return getPendingIntent(context, intent, false);
	}

	public static PendingIntent getSettingIntent(Context context) {
		return getPendingIntent(context, new Intent(context, SettingProActivity.class), false);
	}

	public static Intent getProMarketIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.proMarketUrl));
	}

	/**
	 * Asks LicenseChecker to check the licence on the next start, then opens the pro version's
	 * market page.
	 */
	public static void goProMarket(Activity activity) {
		AutoBoyPerferernce.putBoolean(activity, AutoBoyPerferernce.PREF_REQUEST_PRO_USER, true);
		activity.startActivity(getProMarketIntent(activity));
	}

	/**
	 * Starts an activity from any context; outside an activity it needs a new task.
	 */
	public static void startPendingIntent(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void pendingShareIntent(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startPendingIntent(context, Intent.createChooser(intent, null));
	}
}
