package com.zalravo.sstube.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.sromku.simple.fb.SimpleFacebook;
import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.R;
import com.zalravo.sstube.adv.AdMainFullScreen;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.preference.SettingActivity;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.recode.ScreenRecorder;
import com.zalravo.sstube.recode.service.RecorderService;
import com.zalravo.sstube.support.BaseLoginFragmentActivity;
import com.zalravo.sstube.video.youtube.YoutubeAccount;
import com.zalravo.sstube.video.youtube.streaming.LiveStreaming;
import com.zalravo.sstube.vo.LiveEventData;
import com.zalravo.sstube.vo.LiveLogVo;
import com.zalravo.sstube.vo.PackageVo;
import com.zalravo.sstube.vo.Size;

import java.util.ArrayList;

/**
 * Main screen and owner of the live: one ScreenRecorder captures the screen and one LiveStreaming
 * runs the YouTube broadcast. Every state change leaves as an intent to RecorderService, every log
 * line as a LiveLogVo broadcast.
 */
public class HomeActivity extends BaseLoginFragmentActivity implements ScreenRecorder.ScreenRecorderListener,
		LiveStreaming.LiveEventListener, YoutubeAccount.AccountChangeListener, View.OnClickListener {

	private ScreenRecorder screenRecorder;
	private LiveStreaming liveStreaming;
	private YoutubeAccount youtubeAccount;

	private ToggleButton btnLiveToggle;
	private TextView textState;
	private TextView textWatchUrl;

	private boolean isCapturing;
	private long recordingSeconds;
	// Set once the broadcast is on air.
	private String watchUrl;
	private boolean isUserLeaveHint;
	// Seconds between broadcasts of one live (0: one broadcast), read when the live starts.
	private int recordInterval;
	// From restartLiveOnly until the new broadcast is created: the capture goes on meanwhile.
	private boolean isRestarting;
	// Newest first, as LiveLogActivity lists them.
	private ArrayList<LiveLogVo> liveLogs = new ArrayList<LiveLogVo>();
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// SimpleFacebook.getInstance() stays null until an activity opened it; the share popup and
		// the post when a live starts need it.
		SimpleFacebook.getInstance(this);

		btnLiveToggle = (ToggleButton) findViewById(R.id.btn_live_toggle);
		textState = (TextView) findViewById(R.id.text_state);
		textWatchUrl = (TextView) findViewById(R.id.text_watch_url);
		btnLiveToggle.setOnClickListener(this);
		findViewById(R.id.btn_live_log).setOnClickListener(this);
		findViewById(R.id.btn_settings).setOnClickListener(this);

		screenRecorder = new ScreenRecorder(this, this, (ImageView) findViewById(R.id.image_preview));
		liveStreaming = new LiveStreaming(this, this);
		youtubeAccount = new YoutubeAccount(this, savedInstanceState, this);

		IntentFilter filter = new IntentFilter(Constants.ACTION_LOGOUT);
		filter.addAction(LiveLogActivity.ACTION_ADD_DATA);
		registerReceiver(receiver, filter);

		// Reads the test mode before the launch intent may start a live; a recreated screen does
		// not act on its launch intent again.
		screenRecorder.onResume();
		if (savedInstanceState == null) {
			checkIntent(getIntent());
		}
		updateState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkIntent(intent);
	}

	private void checkIntent(Intent intent) {
		String action = intent.getAction();
		if (intent.getBooleanExtra(Constants.FROM_ADV_VIEW, false)) {
			// Back from the ad that toggling on showed; started after onResume, which delivers an
			// account check that finished while the ad was up.
			handler.post(new Runnable() {
				@Override
				public void run() {
					startLive();
				}
			});
		} else if (Constants.ACTION_TOGGLE_RECORDING.equals(action)) {
			toggleRecording(false);
		} else if (Constants.ACTION_RECORD_FORCE_STOP.equals(action)) {
			stopRecording(false);
		} else if (Constants.ACTION_RECORDER_STOP_DESTORY.equals(action)) {
			stopRecording(false);
			// Closed first, so that no notice starts RecorderService again.
			finish();
			stopService(new Intent(this, RecorderService.class));
			sendBroadcast(new Intent(Constants.ACTION_KILL_PROCESS));
		} else if (Constants.ACTION_AUTH_LOGIN.equals(action)) {
			requestLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isUserLeaveHint = false;
		// The test mode is read only between lives, so a live stops the way it started.
		if (!screenRecorder.isRecording()) {
			screenRecorder.onResume();
		}
		youtubeAccount.onResume();
		updateState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		youtubeAccount.onPause();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		isUserLeaveHint = true;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		handler.removeCallbacks(recordingTimer);
		screenRecorder.onDestory();
		liveStreaming.onDestory();
		youtubeAccount.onDestroy();
		super.onDestroy();
	}

	/**
	 * A closing home screen sends no more notices, which would start RecorderService again.
	 */
	@Override
	public void finish() {
		setSendStatusToService(false);
		super.finish();
	}

	/**
	 * Back keeps a running live going in the background.
	 */
	@Override
	public void onBackPressed() {
		if (screenRecorder.isRecording()) {
			moveTaskToBack(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ScreenRecorder.REQUEST_CODE) {
			screenRecorder.onActivityResult(requestCode, resultCode, data);
		} else {
			youtubeAccount.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_live_toggle:
			toggleRecording(true);
			break;
		case R.id.btn_live_log:
			Intent intent = new Intent(this, LiveLogActivity.class);
			intent.setAction(LiveLogActivity.ACTION_ADD_LIST);
			// A copy: LiveLogActivity keeps the list it is given and adds to it.
			intent.putParcelableArrayListExtra(LiveLogVo.EXT_LIVELOGVO, new ArrayList<LiveLogVo>(liveLogs));
			startActivity(intent);
			break;
		case R.id.btn_settings:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}

	/**
	 * Off when a live runs or is being set up. On: login first without an account; free users
	 * see the ad first when its time allows and come back through FROM_ADV_VIEW.
	 */
	private void toggleRecording(boolean showAlert) {
		if (screenRecorder.isRecording()) {
			stopRecording(showAlert);
		} else if (AutoBoyPerferernce.getAccountName(this) == null) {
			requestLogin();
		} else if (!showAdv()) {
			startLive();
		}
		updateState();
	}

	private void stopRecording(boolean showAlert) {
		if (screenRecorder.isTestMode()) {
			screenRecorder.stopTest();
		} else {
			screenRecorder.stopRecording(showAlert);
		}
	}

	private boolean isProVersion() {
		return ((GlobalApplication) getApplicationContext()).isProVersion();
	}

	private String getRecordingTime() {
		return String.format("%02d:%02d:%02d", recordingSeconds / 3600, recordingSeconds / 60 % 60, recordingSeconds % 60);
	}

	/**
	 * Shows the state and sends it to RecorderService, which passes it on.
	 */
	private void updateState() {
		boolean isRecording = screenRecorder.isRecording();
		String recordingTime = isCapturing ? getRecordingTime() : null;

		int state = R.string.state_idle;
		if (watchUrl != null) {
			state = R.string.state_on_air;
		} else if (isCapturing) {
			state = R.string.state_capturing;
		} else if (isRecording) {
			state = R.string.state_preparing;
		}
		btnLiveToggle.setChecked(isRecording);
		textState.setText(recordingTime == null ? getString(state) : getString(state) + " " + recordingTime);
		textWatchUrl.setText(watchUrl);

		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, RecorderService.class);
		intent.setAction(Constants.ACTION_RECORDING_TIME_CHANGED);
		intent.putExtra("isRecording", isRecording);
		intent.putExtra("recordingTime", recordingTime);
		intent.putExtra("watchUrl", watchUrl);
		startService(intent);
	}

	/**
	 * Ticks each second while the screen is captured; free users' time counts against the limit.
	 * Each restart interval a new broadcast takes over.
	 */
	private Runnable recordingTimer = new Runnable() {
		@Override
		public void run() {
			recordingSeconds++;
			if (!isProVersion()) {
				AutoBoyPerferernce.plusTodayRecordingTime(HomeActivity.this, 1);
				if (!AutoBoyPerferernce.isEnableRecordingContinue(HomeActivity.this)) {
					onRecordingTimeOver();
					stopRecording(false);
					return;
				}
			}
			if (recordInterval > 0 && recordingSeconds % recordInterval == 0) {
				restartLiveOnly();
			}
			updateState();
			handler.postDelayed(this, 1000);
		}
	};

	private void onRecordingTimeOver() {
		String message = getString(R.string.message_recording_time_over);
		addLiveLog(message, null);
		Common.toast(this, message);
	}

	private void addLiveLog(String message, Exception e) {
		String title = null;
		String broadcastId = null;
		LiveEventData event = liveStreaming.getCurrentEventData();
		if (event != null) {
			title = event.getTitle();
			broadcastId = event.getBoradcastId();
		}
		Intent intent = new Intent(LiveLogActivity.ACTION_ADD_DATA);
		intent.putExtra(LiveLogVo.EXT_LIVELOGVO,
				new LiveLogVo(message, title, broadcastId, watchUrl, System.currentTimeMillis(), e));
		sendBroadcast(intent);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.ACTION_LOGOUT.equals(intent.getAction())) {
				stopRecording(false);
				AutoBoyPerferernce.logout(HomeActivity.this);
			} else {
				liveLogs.add(0, (LiveLogVo) intent.getParcelableExtra(LiveLogVo.EXT_LIVELOGVO));
			}
		}
	};

	/**
	 * Picks an account when none is stored, otherwise checks the stored one's channel again; the
	 * answer comes to onAccountChanged.
	 */
	@Override
	public void requestLogin() {
		if (youtubeAccount.checkGooglePlayServicesAvailable()) {
			String accountName = AutoBoyPerferernce.getAccountName(this);
			if (accountName == null) {
				youtubeAccount.haveGooglePlayServices();
			} else {
				youtubeAccount.checkChannel(accountName);
			}
		}
	}

	@Override
	public void onAccountChanged(YoutubeAccount.AuthInfo authInfo) {
		if (authInfo.getAccountName() != null) {
			AutoBoyPerferernce.setYoutubeChannelLinked(this, authInfo.isLinked());
			AutoBoyPerferernce.setEnableYoutubeLive(this, authInfo.isEnableLiveStreamingService());
			AutoBoyPerferernce.setYoutubeChannelId(this, authInfo.getChannelId());
			AutoBoyPerferernce.setYoutubeChannelName(this, authInfo.getChannelName());
			if (!authInfo.isEnableLiveStreamingService()) {
				String message = getString(R.string.live_not_enabled);
				addLiveLog(message, null);
				Common.toast(this, message);
			}
		}
		sendBroadcast(new Intent(Constants.ACTION_ACCOUNT_CHANGED));
		updateState();
	}

	// ScreenRecorder.ScreenRecorderListener

	@Override
	public boolean isForeground() {
		return !isActivityStop();
	}

	@Override
	public boolean isUserLeaveHint() {
		return isUserLeaveHint;
	}

	@Override
	public boolean prepareLive() {
		recordInterval = RecordPreferences.getRecordInterval(this);
		boolean isStart = liveStreaming.startLive();
		// Some refusals come without onError; the capture set up for this live ends here too.
		if (!isStart) {
			stopRecording(false);
		}
		updateState();
		return isStart;
	}

	/**
	 * Free users need recording time left today.
	 */
	@Override
	public boolean startLive() {
		if (!isProVersion() && !AutoBoyPerferernce.isEnableStartRecording(this)) {
			onRecordingTimeOver();
			return false;
		}
		if (screenRecorder.isTestMode()) {
			screenRecorder.startTest();
		} else {
			screenRecorder.startRecording();
		}
		updateState();
		return true;
	}

	/**
	 * The broadcast's onClosed ends the capture.
	 */
	@Override
	public boolean stopLive() {
		isRestarting = false;
		liveStreaming.stopLive();
		return true;
	}

	@Override
	public boolean isLiveStreaming() {
		return liveStreaming.isLiveStreaming();
	}

	@Override
	public boolean showAdv() {
		if (isProVersion() || !AutoBoyPerferernce.isShowTimeFullScreenAD(this)) {
			return false;
		}
		Intent intent = new Intent(this, AdMainFullScreen.class);
		intent.putExtra(Constants.EXTRA_RECORDING_MODE, true);
		startActivity(intent);
		return true;
	}

	@Override
	public boolean sendScreenShot(byte[] data, long timestamp) {
		liveStreaming.sendScreenShot(data);
		return true;
	}

	@Override
	public void captureStarted() {
		isCapturing = true;
		recordingSeconds = 0;
		handler.removeCallbacks(recordingTimer);
		handler.postDelayed(recordingTimer, 1000);
		updateState();
		openMultitaskApp();
	}

	/**
	 * Opens the app chosen in the screen settings, which then goes live.
	 */
	private void openMultitaskApp() {
		String appInfo = AutoBoyPerferernce.getBackgroundMultitaskPackageName(this);
		if (appInfo != null) {
			PackageVo packageVo = new Gson().fromJson(appInfo, PackageVo.class);
			Intent intent = getPackageManager().getLaunchIntentForPackage(packageVo.getPackageName());
			if (intent != null) {
				startActivity(intent);
			}
		}
	}

	/**
	 * May come twice for one stop.
	 */
	@Override
	public void captureStoped() {
		isCapturing = false;
		handler.removeCallbacks(recordingTimer);
		updateState();
	}

	@Override
	public void onRecordingStopComplete() {
		updateState();
	}

	// LiveStreaming.LiveEventListener

	@Override
	public void onCreating() {
		addLiveLog(getString(R.string.live_msg_creating), null);
	}

	@Override
	public void onCreated(LiveEventData event) {
		addLiveLog(getString(R.string.live_msg_created, event.getTitle()), null);
		if (isRestarting) {
			isRestarting = false;
		} else {
			screenRecorder.onLiveEventCreated(event);
		}
	}

	@Override
	public void onClosing() {
		addLiveLog(getString(R.string.live_msg_closing), null);
	}

	@Override
	public void onClosed() {
		watchUrl = null;
		if (!isRestarting) {
			screenRecorder.onLiveStoped();
		}
	}

	@Override
	public void onStarting() {
		updateState();
	}

	@Override
	public void onStarted() {
		LiveEventData event = liveStreaming.getCurrentEventData();
		if (event != null) {
			watchUrl = event.getWatchUri();
			addLiveLog(getString(R.string.state_on_air), null);
			// LiveLogActivity shows a line that is the watch link as a link.
			addLiveLog(watchUrl, null);
		}
		updateState();
	}

	/**
	 * Every error ends the live, except the one that only comes after it ended.
	 */
	@Override
	public void onError(int errorCode, Exception e, String error) {
		String message = error != null ? error : getString(R.string.live_msg_unknown_error);
		addLiveLog(message, e);
		switch (errorCode) {
		case LiveStreaming.ERROR_NOT_ENOUGH_RESOURCE:
			return;
		// LiveStreaming has already toasted these.
		case LiveStreaming.ERROR_LIVE_NETWORK:
		case LiveStreaming.ERROR_LIVE_CREATE:
		case LiveStreaming.ERROR_LIVE_START_RETRY_FAIL:
			break;
		default:
			Common.toast(this, message);
			break;
		}
		stopRecording(false);
	}

	@Override
	public void onRetry(int retry) {
		addLiveLog(getString(R.string.live_msg_retry, retry), null);
	}

	@Override
	public void onMessage(String message) {
		addLiveLog(message, null);
	}

	@Override
	public boolean isPortraitOrientation() {
		return screenRecorder.isPortraitOrientation();
	}

	@Override
	public Size getVideSize() {
		return screenRecorder.getPreferedResolution();
	}

	/**
	 * Follows the resolution table of ScreenRecorder.getPreferedResolution.
	 */
	@Override
	public String getVideoFormat() {
		switch (RecordPreferences.getResolution(this)) {
		case 0:
			return Constants.LIVE_QUALITY_1080P;
		case 1:
			return Constants.LIVE_QUALITY_720P;
		case 2:
			return Constants.LIVE_QUALITY_480P;
		case 3:
			return Constants.LIVE_QUALITY_360P;
		default:
			return Constants.LIVE_QUALITY_240P;
		}
	}

	@Override
	public int getFrameRate(String videoFormat) {
		return screenRecorder.getPreferedFps();
	}

	@Override
	public int getBitRate(String videoFormat) {
		return screenRecorder.getPreferedBitrate();
	}

	/**
	 * LiveStreaming tears a running broadcast down and creates a new one; the capture goes on and
	 * feeds the new one.
	 */
	@Override
	public void restartLiveOnly() {
		isRestarting = true;
		liveStreaming.startLive();
	}

	@Override
	public void requestForceRestartLive() {
		stopRecording(false);
		startLive();
	}
}
