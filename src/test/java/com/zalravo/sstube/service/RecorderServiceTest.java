/*
 * Drives RecorderService as HomeActivity, the notification, the floating button and its menu
 * would. Tests feed it intents through send, which also runs the main looper and drains started
 * services. They then read the posted notification and the windows the service adds over other
 * apps. Static helpers here (state, text, clicked, assertStarts, assertProAlert, notification,
 * WATCH) are shared with the other service tests. PhoneSetup is installed before each test and
 * stopped after it; the last test uses its youtube stub to follow a real live from start to end.
 */
package com.zalravo.sstube.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.zalravo.sstube.recode.ProjectionDelegator;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** RecorderService as HomeActivity, the notification, the floating button and its menu drive it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {

	/**
	 * A watch link built from the app's own prefix, used as the live link throughout these tests.
	 */
	static final String WATCH = Constants.YOUTUBE_WATCH_URL_PREFIX + "abc";

	private Application app;
	private PhoneSetup phone;
	private ServiceController<RecorderService> service;
	/**
	 * Each command gets a new start id, as the system would give.
	 */
	private int startId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		phone = PhoneSetup.install();
		// Only created here; each test starts it through send.
		service = Robolectric.buildService(RecorderService.class).create();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** What HomeActivity sends on each state change. */
	static Intent state(boolean isRecording, String recordingTime, String watchUrl) {
		// The extras isRecording, recordingTime and watchUrl are what the service draws the
		// notification, floating button and widgets from.
		return new Intent(Constants.ACTION_RECORDING_TIME_CHANGED).putExtra("isRecording", isRecording)
				.putExtra("recordingTime", recordingTime).putExtra("watchUrl", watchUrl);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps a view and gives the service or activity it started. */
	static Intent clicked(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
		// A started service is preferred, because the notification and widget buttons go through
		// RecorderService.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Null when the tap started nothing.
		return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertStarts(Class<?> component, String action, Intent intent) {
		assertEquals(component.getName(), intent.getComponent().getClassName());
		assertEquals(action, intent.getAction());
	}

	static void assertProAlert(Class<?> component, int cmd, Intent intent) {
		assertStarts(component, Constants.ACTION_SHOW_PRO_ALERT, intent);
		assertEquals(cmd, intent.getIntExtra("EXTRA_PRO_ALERT_CMD", 0));
	}

	private void send(Intent intent) {
		// Delivers the intent to the already created service instance.
		service.withIntent(intent).startCommand(0, ++startId);
		ShadowLooper.idleMainLooper();
		// The loop body is empty on purpose: it drains the started services, such as the widget
		// updates, so later checks see only what comes next.
		while (shadowOf(app).getNextStartedService() != null) {
			// the widget services, which WidgetTest runs
		}
	}

	private void send(String action) {
		send(new Intent(action));
	}

	/** The posted recording notification's views. */
	static View notification() {
		Context app = RuntimeEnvironment.getApplication();
		// The recording notification is posted under the SERVICE_LIVE_CMD id.
		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(Constants.SERVICE_LIVE_CMD);
		// The notification's remote views are inflated into a parent so their texts and click
		// handlers can be read; null if none is posted.
		return posted == null ? null : posted.contentView.apply(app, new FrameLayout(app));
	}

	/** The view with this id in the windows over other apps, newest first. */
	private View window(int id) {
		// All views the service has added through the window manager, oldest first.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract((WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		// Scanning from the end makes the newest window win when several hold the id.
		for (int i = windows.size() - 1; i >= 0; i--) {
			if (windows.get(i).findViewById(id) != null) {
				return windows.get(i).findViewById(id);
			}
		}
		return null;
	}

	private void openMenu() {
		// Tapping the floating button should open the menu, whose history button then appears in a
		// window.
		window(R.id.floating_preview).performClick();
		assertNotNull("the menu is open", window(R.id.btn_history));
	}

	@Test
	public void notificationShowsTheLabelAndTimeOfEachState() {
		// Idle state: the record button offers to start, and no time is shown.
		send(state(false, null, null));
		View idle = notification();
		assertEquals("Start live", text(idle, R.id.btn_record));
		assertEquals(View.GONE, idle.findViewById(R.id.recording_time).getVisibility());
		assertEquals("Watch", text(idle, R.id.btn_play));
		assertEquals("Exit", text(idle, R.id.btn_exit));

		// Recording with no time yet keeps the time hidden.
		send(state(true, null, null));
		assertEquals("Stop", text(notification(), R.id.btn_record));
		assertEquals(View.GONE, notification().findViewById(R.id.recording_time).getVisibility());

		// Once a time arrives it is shown next to the stop label.
		send(state(true, "00:00:05", WATCH));
		View live = notification();
		assertEquals("Stop", text(live, R.id.btn_record));
		assertEquals(View.VISIBLE, live.findViewById(R.id.recording_time).getVisibility());
		assertEquals("00:00:05", text(live, R.id.recording_time));

		// the buttons go to the service; a free user's watch gets the pro alert
		assertStarts(RecorderService.class, Constants.ACTION_TOGGLE_RECORDING, clicked(live.findViewById(R.id.btn_record)));
		assertStarts(RecorderService.class, Constants.ACTION_RECORDER_STOP_DESTORY, clicked(live.findViewById(R.id.btn_exit)));
		// A free user's watch button asks for the pro alert with command 2 instead of opening the
		// link.
		assertProAlert(RecorderService.class, 2, clicked(live.findViewById(R.id.btn_play)));
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		// The state is sent again so the notification is rebuilt with the pro flag.
		send(state(true, "00:00:06", WATCH));
		assertEquals(WATCH, clicked(notification().findViewById(R.id.btn_play)).getDataString());
	}

	@Test
	public void commandsGoOnToHomeActivityAndTheProAlert() {
		send(Constants.ACTION_TOGGLE_RECORDING);
		assertStarts(HomeActivity.class, Constants.ACTION_TOGGLE_RECORDING, shadowOf(app).getNextStartedActivity());
		send(Constants.ACTION_RECORDER_STOP_DESTORY);
		assertStarts(HomeActivity.class, Constants.ACTION_RECORDER_STOP_DESTORY, shadowOf(app).getNextStartedActivity());
		// A restart reaches HomeActivity as a toggle.
		send(Constants.ACTION_RESTART_RECORDING);
		assertStarts(HomeActivity.class, Constants.ACTION_TOGGLE_RECORDING, shadowOf(app).getNextStartedActivity());

		// The pro alert goes on to IntentReceiver with the same command extra.
		send(new Intent(Constants.ACTION_SHOW_PRO_ALERT).putExtra("EXTRA_PRO_ALERT_CMD", 3));
		assertProAlert(IntentReceiver.class, 3, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void floatingButtonShowsWhileLiveInTheBackground() {
		// Going to the background while not live shows no floating button.
		send(Constants.ACTION_ACTIVITY_STOP);
		assertNull("not live", window(R.id.floating_preview));
		// A live state while in the background adds it; a resume removes it again.
		send(state(true, "00:00:01", null));
		assertNotNull(window(R.id.floating_preview));
		send(Constants.ACTION_ACTIVITY_RESUME);
		assertNull(window(R.id.floating_preview));
		send(Constants.ACTION_ACTIVITY_STOP);
		assertNotNull(window(R.id.floating_preview));

		// Turning the floating view off and broadcasting the change removes the button even while
		// live.
		RecordPreferences.setShowFloatingView(app, false);
		app.sendBroadcast(new Intent(Constants.ACTION_FLOATING_CHANGED));
		ShadowLooper.idleMainLooper();
		assertNull(window(R.id.floating_preview));
	}

	@Test
	public void floatingMenuActions() {
		AutoBoyPerferernce.setAccountName(app, PhoneSetup.GOOGLE_ACCOUNT);
		// Log lines broadcast before the menu opens; the history should list them newest first.
		for (String line : new String[] {"first", "second"}) {
			app.sendBroadcast(new Intent(LiveLogActivity.ACTION_ADD_DATA).putExtra(LiveLogVo.EXT_LIVELOGVO, new LiveLogVo(line, 1L)));
		}
		send(state(true, null, null));
		send(Constants.ACTION_ACTIVITY_STOP);

		openMenu();
		// The recording row in the menu toggles recording through HomeActivity.
		assertStarts(HomeActivity.class, Constants.ACTION_TOGGLE_RECORDING, clicked(window(R.id.layout_recording_progress)));
		assertProAlert(IntentReceiver.class, 2, clicked(window(R.id.btn_watch)));

		Intent history = clicked(window(R.id.btn_history));
		assertStarts(LiveLogActivity.class, LiveLogActivity.ACTION_ADD_LIST, history);
		ArrayList<LiveLogVo> logs = history.getParcelableArrayListExtra(LiveLogVo.EXT_LIVELOGVO);
		assertEquals("second", logs.get(0).getMessage());
		assertEquals("first", logs.get(1).getMessage());

		// pro: watch opens the link once there is one
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		openMenu();
		// A pro user with no link yet starts nothing and gets a toast.
		assertNull(clicked(window(R.id.btn_watch)));
		assertEquals(app.getString(R.string.message_share_notice), ShadowToast.getTextOfLatestToast());
		send(state(true, "00:00:09", WATCH));
		assertEquals(WATCH, clicked(window(R.id.btn_watch)).getDataString());

		openMenu();
		Intent settings = clicked(window(R.id.btn_settings));
		assertEquals(SettingProActivity.class.getName(), settings.getComponent().getClassName());
		// share opens the share popup once an activity made the Facebook session
		Robolectric.buildActivity(SettingProActivity.class, settings).setup();
		openMenu();
		// Share then opens a popup window instead of starting anything.
		assertNull(clicked(window(R.id.btn_share)));
		assertTrue(window(R.id.btn_send).isShown());
	}

	/**
	 * Waits for the stub's first broadcast for the account to reach the given life cycle status.
	 */
	private void runUntil(String lifeCycle) throws InterruptedException {
		// Up to 3000 rounds of 100 ms of looper time, about 300 seconds in all.
		for (int i = 0; i < 3000; i++) {
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
			if (!phone.youtube.getBroadcasts(PhoneSetup.GOOGLE_ACCOUNT).isEmpty() && lifeCycle.equals(phone.youtube
					.getBroadcasts(PhoneSetup.GOOGLE_ACCOUNT).get(0).getAsJsonObject("status").get("lifeCycleStatus").getAsString())) {
				return;
			}
			// A short real sleep lets background threads move between rounds.
			Thread.sleep(5);
		}
		fail("the broadcast never became " + lifeCycle);
	}

	@Test
	public void liveRestartedFromTheServicePathEndsByTheMenuExit() throws Exception {
		RecordPreferences.setUseAudio(app, false);
		AutoBoyPerferernce.setAccountName(app, PhoneSetup.GOOGLE_ACCOUNT);
		AutoBoyPerferernce.setYoutubeChannelLinked(app, true);
		AutoBoyPerferernce.setEnableYoutubeLive(app, true);
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

		// the consent asked for the service restarts the live through RecorderService and HomeActivity
		ProjectionDelegator delegator = Robolectric.buildActivity(ProjectionDelegator.class,
				new Intent(ProjectionDelegator.ACTION_REQUEST_PROJECTION_FROM_SERVICE)).setup().get();
		// The delegator asks for screen capture consent; the test answers it with PhoneSetup's
		// granted result.
		Intent consent = shadowOf(delegator).getNextStartedActivityForResult().intent;
		shadowOf(delegator).receiveResult(consent, Activity.RESULT_OK, PhoneSetup.screenCaptureConsent(app));
		Intent restart;
		// Other started services are skipped until the restart command appears.
		do {
			restart = shadowOf(app).getNextStartedService();
		} while (!Constants.ACTION_RESTART_RECORDING.equals(restart.getAction()));
		// The restart is delivered to the service by hand, as the system would.
		service.withIntent(restart).startCommand(0, ++startId);
		// The service starts HomeActivity, and that intent is handed to the running activity.
		home.newIntent(shadowOf(app).getNextStartedActivity());
		runUntil("live");

		// exit from the menu over another app: the app closes, the live ends, the service stops
		home.pause().stop();
		send(state(true, "00:00:02", WATCH));
		send(Constants.ACTION_ACTIVITY_STOP);
		openMenu();
		window(R.id.btn_exit).performClick();
		ShadowLooper.idleMainLooper();
		// The exit button should finish HomeActivity.
		assertTrue("ACTION_KILL_PROCESS closes it", home.get().isFinishing());
		home.destroy();
		// After the app closes, the live must still reach the complete status.
		runUntil("complete");

		// The service must have stopped itself before it is destroyed.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertNull(window(R.id.floating_preview));
		assertNull(notification());
		Intent widget;
		// Skips to the widget update sent when recording ends.
		do {
			widget = shadowOf(app).getNextStartedService();
		} while (!AutoboyWidgetService.class.getName().equals(widget.getComponent().getClassName()));
		assertFalse("the widgets go back to idle", widget.hasExtra("isRecording"));
	}
}
