package com.zalravo.sstube.recode.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sromku.simple.fb.SimpleFacebook;
import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.IntentReceiver;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.activity.LiveLogActivity;
import com.zalravo.sstube.camera.ui.DialogWindow;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.notification.NotificationCenter;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.recode.widget.AutoboyWidgetService;
import com.zalravo.sstube.recode.widget.AutoboyWidgetSmallService;
import com.zalravo.sstube.sns.AccountPreferernce;
import com.zalravo.sstube.vo.LiveLogVo;

import java.util.ArrayList;

/**
 * Foreground companion of HomeActivity. It keeps the live state and log lines HomeActivity sends,
 * passes the state on to the notification, the floating menu and the widgets, shows a floating
 * button over other apps while a live runs in the background, and sends commands from the
 * notification and the menu back to HomeActivity, which owns the live.
 */
public class RecorderService extends Service implements RecorderServiceListener, WindowServiceImple {

	private NotificationCenter notificationCenter;
	private FloatingMenuPopupWindow floatingMenuPopupWindow;
	private SNSWindowPopupListener snsWindowPopupListener;
	private DialogWindow dialogWindow;
	private WindowManager windowManager;
	private View previewView;

	private boolean isRecording;
	private String recordingTime;
	private String watchUrl;
	private boolean isActivityStop;
	// Newest first, as LiveLogActivity lists them.
	private ArrayList<LiveLogVo> liveLogs = new ArrayList<LiveLogVo>();

	@Override
	public void onCreate() {
		super.onCreate();
		notificationCenter = new NotificationCenter(this, Constants.SERVICE_LIVE_CMD);
		notificationCenter.setService(this);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		floatingMenuPopupWindow = new FloatingMenuPopupWindow(this, this);
		snsWindowPopupListener = new ShareSnsPopupWindow(this, this);
		dialogWindow = new DialogWindow(this, R.layout.rotate_dialog);

		IntentFilter filter = new IntentFilter(LiveLogActivity.ACTION_ADD_DATA);
		filter.addAction(Constants.ACTION_FLOATING_CHANGED);
		registerReceiver(receiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		if (Constants.ACTION_RECORDING_TIME_CHANGED.equals(action)) {
			onStateChanged(intent);
		} else if (Constants.ACTION_TOGGLE_RECORDING.equals(action)
				|| Constants.ACTION_RECORDER_STOP_DESTORY.equals(action)) {
			startHomeActivity(action);
		} else if (Constants.ACTION_RESTART_RECORDING.equals(action)) {
			// A new projection was stored; HomeActivity starts the live with it.
			startHomeActivity(Constants.ACTION_TOGGLE_RECORDING);
		} else if (Constants.ACTION_SHOW_PRO_ALERT.equals(action)) {
			showProFeatureAlert(intent.getIntExtra("EXTRA_PRO_ALERT_CMD", 0));
		} else if (Constants.ACTION_ACTIVITY_STOP.equals(action)) {
			isActivityStop = true;
			checkPreview();
		} else if (Constants.ACTION_ACTIVITY_RESUME.equals(action)) {
			isActivityStop = false;
			checkPreview();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		hidePreview();
		floatingMenuPopupWindow.onDestory();
		dialogWindow.destoryWindow();
		notificationCenter.removeAll();
		// The app is closing: without extras the widgets draw the idle state.
		startService(new Intent(this, AutoboyWidgetService.class));
		startService(new Intent(this, AutoboyWidgetSmallService.class));
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		floatingMenuPopupWindow.onConfigurationChanged(newConfig);
	}

	/**
	 * The extras isRecording, recordingTime and watchUrl are what the widget services read, so the
	 * intent goes on to them as it came.
	 */
	private void onStateChanged(Intent intent) {
		boolean wasRecording = isRecording;
		String lastWatchUrl = watchUrl;
		isRecording = intent.getBooleanExtra("isRecording", false);
		recordingTime = intent.getStringExtra("recordingTime");
		watchUrl = intent.getStringExtra("watchUrl");

		// Without a time the notification is built anew (defaultTime 1); a running time updates it.
		Intent watchIntent = new Intent().putExtra(Constants.INTENT_RECEIVER_LIVE_WATCH_URL, watchUrl);
		notificationCenter.showRecordingNotification(watchIntent, true, isRecording,
				isRecording ? R.string.state_preparing : R.string.state_idle, recordingTime, recordingTime == null ? 1 : 0);

		if (isRecording != wasRecording) {
			if (isRecording) {
				floatingMenuPopupWindow.onRecordingStarted();
			} else {
				floatingMenuPopupWindow.onRecordingStoped();
			}
		}
		if (recordingTime != null) {
			floatingMenuPopupWindow.updateRecordingTime(recordingTime);
		}

		startService(new Intent(this, AutoboyWidgetService.class).putExtras(intent));
		startService(new Intent(this, AutoboyWidgetSmallService.class).putExtras(intent));

		checkPreview();

		// A new watch link means the live just went on air.
		if (watchUrl != null && !watchUrl.equals(lastWatchUrl) && isProVersion()) {
			String message = AccountPreferernce.getSnsTitle(this);
			if (TextUtils.isEmpty(message)) {
				message = getString(R.string.sns_post_default);
			}
			snsWindowPopupListener.sendFacebookMessage(message, watchUrl);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (LiveLogActivity.ACTION_ADD_DATA.equals(intent.getAction())) {
				liveLogs.add(0, (LiveLogVo) intent.getParcelableExtra(LiveLogVo.EXT_LIVELOGVO));
			} else {
				checkPreview();
			}
		}
	};

	/**
	 * The floating button is up only while a live runs, no screen of the app is in front and the
	 * user keeps the floating view on.
	 */
	private void checkPreview() {
		if (isRecording && isActivityStop && RecordPreferences.isShowFloatingView(this)) {
			showPreview();
		} else {
			hidePreview();
		}
	}

	@Override
	public void showPreview() {
		if (previewView != null) {
			return;
		}
		previewView = LayoutInflater.from(this).inflate(R.layout.floating_preview, null);
		previewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatingMenuPopupWindow.showPopupWindow(v);
			}
		});
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		windowManager.addView(previewView, params);
	}

	@Override
	public void hidePreview() {
		if (previewView != null) {
			// The menu hangs on the button's window, so it goes first.
			floatingMenuPopupWindow.dismissWindow();
			windowManager.removeView(previewView);
			previewView = null;
		}
	}

	private void startHomeActivity(String action) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setAction(action);
		IntentHandler.startPendingIntent(this, intent);
	}

	/**
	 * The button steps aside while one of the popups is open over it.
	 */
	@Override
	public void onPopupWindowVisibilityChanged(boolean isShown) {
		if (previewView != null) {
			previewView.setVisibility(isShown ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public boolean isScreenCaptureStarted() {
		return isRecording;
	}

	@Override
	public void toggleRecording() {
		startHomeActivity(Constants.ACTION_TOGGLE_RECORDING);
	}

	@Override
	public void showSNSPopupWindow() {
		snsWindowPopupListener.showSNSPopupWindow(previewView, watchUrl);
	}

	/**
	 * HomeActivity closes on the broadcast and ends the live as it goes.
	 */
	@Override
	public void destoryApp() {
		sendBroadcast(new Intent(Constants.ACTION_KILL_PROCESS));
		stopSelf();
	}

	@Override
	public boolean isProVersion() {
		return ((GlobalApplication) getApplicationContext()).isProVersion();
	}

	@Override
	public String getWatchUrl() {
		return watchUrl;
	}

	@Override
	public void showProFeatureAlert(int cmd) {
		Intent intent = new Intent(this, IntentReceiver.class);
		intent.setAction(Constants.ACTION_SHOW_PRO_ALERT);
		intent.putExtra("EXTRA_PRO_ALERT_CMD", cmd);
		IntentHandler.startPendingIntent(this, intent);
	}

	/**
	 * A copy, so the screen it is handed to cannot change the kept list.
	 */
	@Override
	public ArrayList<LiveLogVo> getLiveLogs() {
		return new ArrayList<LiveLogVo>(liveLogs);
	}

	/**
	 * Goes out as a broadcast, so LiveLogActivity, HomeActivity and this service's own list all
	 * get the line.
	 */
	@Override
	public void addLiveLog(String message) {
		Intent intent = new Intent(LiveLogActivity.ACTION_ADD_DATA);
		intent.putExtra(LiveLogVo.EXT_LIVELOGVO, new LiveLogVo(message, System.currentTimeMillis()));
		sendBroadcast(intent);
	}

	@Override
	public boolean isPublishPermission() {
		SimpleFacebook simpleFacebook = SimpleFacebook.getInstance();
		return simpleFacebook != null && simpleFacebook.isAllPermissionsGranted();
	}

	@Override
	public DialogWindow getDialogWindow() {
		return dialogWindow;
	}
}
