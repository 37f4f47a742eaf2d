package com.zalravo.sstube.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalravo.sstube.IntentReceiver;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.activity.LiveLogActivity;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.preference.SettingProActivity;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.recode.service.RecorderService;
import com.zalravo.sstube.recode.widget.AutoboyWidgetService;
import com.zalravo.sstube.stubs.PhoneSetup;
import com.zalravo.sstube.vo.LiveLogVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** RecorderService as HomeActivity, the notification, the floating button and its menu drive it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

	static final String WATCH = Constants.YOUTUBE_WATCH_URL_PREFIX + "abc";

	private Application app;
	private PhoneSetup phone;
	private ServiceController<RecorderService> service;
	private int startId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		phone = PhoneSetup.install();
		service = Robolectric.buildService(RecorderService.class).create();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** What HomeActivity sends on each state change. */
	static Intent state(boolean isRecording, String recordingTime, String watchUrl) {
		return new Intent(Constants.ACTION_RECORDING_TIME_CHANGED).putExtra("isRecording", isRecording)
				.putExtra("recordingTime", recordingTime).putExtra("watchUrl", watchUrl);
	}

	private void send(Intent intent) {
		service.withIntent(intent).startCommand(0, ++startId);
		ShadowLooper.idleMainLooper();
		while (shadowOf(app).getNextStartedService() != null) {
			// the widget services, read in WidgetTest
		}
	}

	private void send(String action) {
		send(new Intent(action));
	}

	private View notification() {
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(Constants.SERVICE_LIVE_CMD);
		return posted == null ? null : posted.contentView.apply(app, new FrameLayout(app));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view with this id in the windows over other apps (floating button, menu, share popup), newest first. */
	private View window(int id) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract((WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = windows.get(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private Intent clicked(View button) {
		button.performClick();
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		return started != null ? started : shadowOf(app).getNextStartedActivity();
	}

	private void assertHome(String action, Intent intent) {
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(action, intent.getAction());
	}

	private void assertProAlert(int cmd, Intent intent) {
		assertEquals(Constants.ACTION_SHOW_PRO_ALERT, intent.getAction());
		assertEquals(cmd, intent.getIntExtra("EXTRA_PRO_ALERT_CMD", 0));
	}

	@Test
	public void notificationShowsTheLabelAndTimeOfEachState() {
		send(state(false, null, null));
		View idle = notification();
		assertEquals("Start live", text(idle, R.id.btn_record));
		assertEquals(View.GONE, idle.findViewById(R.id.recording_time).getVisibility());
		assertEquals("Watch", text(idle, R.id.btn_play));
		assertEquals("Exit", text(idle, R.id.btn_exit));

		send(state(true, null, null));
		View preparing = notification();
		assertEquals("Stop", text(preparing, R.id.btn_record));
		assertEquals(View.GONE, preparing.findViewById(R.id.recording_time).getVisibility());

		send(state(true, "00:00:05", WATCH));
		View live = notification();
		assertEquals("Stop", text(live, R.id.btn_record));
		assertEquals(View.VISIBLE, live.findViewById(R.id.recording_time).getVisibility());
		assertEquals("00:00:05", text(live, R.id.recording_time));

		// the buttons go to the service; a free user's watch gets the pro alert
		Intent record = clicked(live.findViewById(R.id.btn_record));
		assertEquals(RecorderService.class.getName(), record.getComponent().getClassName());
		assertEquals(Constants.ACTION_TOGGLE_RECORDING, record.getAction());
		assertEquals(Constants.ACTION_RECORDER_STOP_DESTORY, clicked(live.findViewById(R.id.btn_exit)).getAction());
		assertProAlert(2, clicked(live.findViewById(R.id.btn_play)));

		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		send(state(true, "00:00:06", WATCH));
		Intent watch = clicked(notification().findViewById(R.id.btn_play));
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals(WATCH, watch.getDataString());

		send(state(false, null, null));
		assertEquals("Start live", text(notification(), R.id.btn_record));
	}

	@Test
	public void commandsGoOnToHomeActivityAndTheProAlert() {
		send(Constants.ACTION_TOGGLE_RECORDING);
		assertHome(Constants.ACTION_TOGGLE_RECORDING, shadowOf(app).getNextStartedActivity());
		send(Constants.ACTION_RECORDER_STOP_DESTORY);
		assertHome(Constants.ACTION_RECORDER_STOP_DESTORY, shadowOf(app).getNextStartedActivity());
		// a new projection from ProjectionDelegator starts the live
		send(Constants.ACTION_RESTART_RECORDING);
		assertHome(Constants.ACTION_TOGGLE_RECORDING, shadowOf(app).getNextStartedActivity());

		send(new Intent(Constants.ACTION_SHOW_PRO_ALERT).putExtra("EXTRA_PRO_ALERT_CMD", 3));
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(IntentReceiver.class.getName(), alert.getComponent().getClassName());
		assertProAlert(3, alert);
	}

	@Test
	public void floatingButtonShowsWhileLiveInTheBackground() {
		send(Constants.ACTION_ACTIVITY_STOP);
		assertNull("not live", window(R.id.floating_preview));
		send(state(true, "00:00:01", null));
		assertNotNull(window(R.id.floating_preview));
		send(Constants.ACTION_ACTIVITY_RESUME);
		assertNull(window(R.id.floating_preview));
		send(Constants.ACTION_ACTIVITY_STOP);
		assertNotNull(window(R.id.floating_preview));

		RecordPreferences.setShowFloatingView(app, false);
		app.sendBroadcast(new Intent(Constants.ACTION_FLOATING_CHANGED));
		ShadowLooper.idleMainLooper();
		assertNull(window(R.id.floating_preview));
		RecordPreferences.setShowFloatingView(app, true);
		app.sendBroadcast(new Intent(Constants.ACTION_FLOATING_CHANGED));
		ShadowLooper.idleMainLooper();
		assertNotNull(window(R.id.floating_preview));

		send(state(false, null, null));
		assertNull(window(R.id.floating_preview));
	}

	private void openMenu() {
		window(R.id.floating_preview).performClick();
		assertNotNull("the menu is open", window(R.id.btn_history));
	}

	@Test
	public void floatingMenuActions() {
		AutoBoyPerferernce.setAccountName(app, PhoneSetup.GOOGLE_ACCOUNT);
		for (String line : new String[] {"first", "second"}) {
			app.sendBroadcast(new Intent(LiveLogActivity.ACTION_ADD_DATA).putExtra(LiveLogVo.EXT_LIVELOGVO, new LiveLogVo(line, 1L)));
		}
		send(state(true, null, null));
		send(Constants.ACTION_ACTIVITY_STOP);

		openMenu();
		assertHome(Constants.ACTION_TOGGLE_RECORDING, clicked(window(R.id.layout_recording_progress)));
		assertProAlert(2, clicked(window(R.id.btn_watch)));

		Intent history = clicked(window(R.id.btn_history));
		assertEquals(LiveLogActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(LiveLogActivity.ACTION_ADD_LIST, history.getAction());
		ArrayList<LiveLogVo> logs = history.getParcelableArrayListExtra(LiveLogVo.EXT_LIVELOGVO);
		assertEquals("second", logs.get(0).getMessage());
		assertEquals("first", logs.get(1).getMessage());

		// pro: watch opens the link once there is one
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		openMenu();
		assertNull(clicked(window(R.id.btn_watch)));
		assertEquals(app.getString(R.string.message_share_notice), ShadowToast.getTextOfLatestToast());
		send(state(true, "00:00:09", WATCH));
		Intent watch = clicked(window(R.id.btn_watch));
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals(WATCH, watch.getDataString());

		// settings, then share (the Facebook session settings made) opens the share popup
		openMenu();
		Intent settings = clicked(window(R.id.btn_settings));
		assertEquals(SettingProActivity.class.getName(), settings.getComponent().getClassName());
		Robolectric.buildActivity(SettingProActivity.class, settings).setup();
		openMenu();
		assertNull(clicked(window(R.id.btn_share)));
		assertTrue(window(R.id.btn_send).isShown());
	}

	@Test
	public void exitClosesTheAppAndTheService() {
		send(state(true, "00:00:03", WATCH));
		send(Constants.ACTION_ACTIVITY_STOP);
		openMenu();
		window(R.id.btn_exit).performClick();
		ShadowLooper.idleMainLooper();

		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(Constants.ACTION_KILL_PROCESS, broadcasts.get(broadcasts.size() - 1).getAction());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertNull(window(R.id.floating_preview));
		assertNull(notification());
		// the widgets go back to idle
		Intent widget = shadowOf(app).getNextStartedService();
		assertEquals(AutoboyWidgetService.class.getName(), widget.getComponent().getClassName());
		assertFalse(widget.hasExtra("isRecording"));
	}
}
