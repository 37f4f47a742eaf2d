/*
 * Drives HomeActivity's live toggle from start to finish under Robolectric. Each test signs in,
 * either through the account picker or by writing the preferences signIn sets. It then grants
 * screen capture through ProjectionDelegator and steps the main looper with runUntil while
 * background tasks create the broadcast and stream and open Ffmpeg. Results are read from
 * PhoneSetup's YouTube service (broadcasts, streams, lifeCycleStatus), from the home screen's
 * views, and from the live-log messages the receiver in setUp collects. Every test tears down the
 * activity and PhoneSetup in tearDown.
 */
package com.zalravo.sstube.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.apps.watchme.Ffmpeg;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.activity.LiveLogActivity;
import com.zalravo.sstube.adv.AdMainFullScreen;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.recode.ProjectionDelegator;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.recode.service.RecorderService;
import com.zalravo.sstube.stubs.PhoneSetup;
import com.zalravo.sstube.util.BitmapUtil;
import com.zalravo.sstube.video.youtube.streaming.LiveOptions;
import com.zalravo.sstube.video.youtube.streaming.LiveStreaming;
import com.zalravo.sstube.vo.LiveLogVo;
import com.zalravo.sstube.vo.PackageVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {

	private static final String ACCOUNT = PhoneSetup.GOOGLE_ACCOUNT;

	private PhoneSetup phone;
	private Application app;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	/**
	 * Filled on the main thread by the receiver registered in setUp, one entry per LiveLogVo
	 * message broadcast.
	 */
	private final List<String> liveLog = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Installed before the activity is built, so HomeActivity sees the prepared phone from its
		// first onCreate.
		phone = PhoneSetup.install();
		app = RuntimeEnvironment.getApplication();
		// AudioRecord here gives silent frames at once; these tests follow the video path.
		RecordPreferences.setUseAudio(app, false);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				liveLog.add(((LiveLogVo) intent.getParcelableExtra(LiveLogVo.EXT_LIVELOGVO)).getMessage());
			}
		}, new IntentFilter(LiveLogActivity.ACTION_ADD_DATA));
		// setup() runs create, start and resume, so the toggle can be clicked at once.
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
	}

	@After
	public void tearDown() {
		// Destroying HomeActivity before phone.stop lets the activity shut down while PhoneSetup
		// is still in place.
		controller.pause().stop().destroy();
		phone.stop();
	}

	@Test
	public void goesLiveFromLoginToOffAir() throws Exception {
		RecordPreferences.setLiveTitle(app, "My game");
		RecordPreferences.setLivePublicIndex(app, 0);
		RecordPreferences.setResolution(app, 2);

		// No account yet: the toggle asks for one.
		click(R.id.btn_live_toggle);
		// The first click with no stored account starts the picker for a result; answering it
		// stores the chosen account.
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
				PhoneSetup.chosenAccount(new Account(ACCOUNT, PhoneSetup.GOOGLE_ACCOUNT_TYPE)));

		// Toggled at once: a free user sees the ad first, which covers the home screen while the
		// account check finishes; with no fill the ad returns to the home screen after 5 s.
		click(R.id.btn_live_toggle);
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(AdMainFullScreen.class.getName(), ad.getComponent().getClassName());
		// The ad now covers the home screen, so home is paused while the account check goes on in
		// the background.
		controller.pause();
		Object youtubeAccount = ReflectionHelpers.getField(home, "youtubeAccount");
		// Waits until the account object holds pending auth info, so the account check has
		// finished before the ad is measured.
		runUntil(() -> ReflectionHelpers.getField(youtubeAccount, "pendingAuthInfo") != null);
		long shown = SystemClock.uptimeMillis();
		AdMainFullScreen adScreen = Robolectric.buildActivity(AdMainFullScreen.class, ad).setup().get();
		// Advances the clock to 1 ms before the ad's 5-second mark. For example, shown = 1000 and
		// now = 1200 gives an idle of 4799 ms, ending at 5999.
		shadowMainLooper().idleFor(Duration.ofMillis(shown + 4999 - SystemClock.uptimeMillis()));
		assertFalse(adScreen.isFinishing());
		runUntil(adScreen::isFinishing);
		// Delivers the intent the ad started back to the existing home screen and resumes it, as
		// returning from the ad does.
		controller.newIntent(shadowOf(adScreen).getNextStartedActivity()).resume();
		shadowMainLooper().idle();
		assertEquals(ACCOUNT, AutoBoyPerferernce.getAccountName(app));
		assertEquals(PhoneSetup.CHANNEL_TITLE, AutoBoyPerferernce.getYoutubeChannelName(app));
		assertTrue(AutoBoyPerferernce.getYoutubeChannelId(app).startsWith("UC"));
		assertTrue(AutoBoyPerferernce.isYoutubeChannelLinked(app) && AutoBoyPerferernce.isEnableYoutubeLive(app));
		allowCapture();

		// A non-empty watch URL means the broadcast went live and the URL was shown.
		runUntil(() -> watchUrl().length() > 0);
		JsonObject broadcast = phone.youtube.getBroadcasts(ACCOUNT).get(0);
		JsonObject stream = phone.youtube.getStreams(ACCOUNT).get(0);
		assertEquals("My game - ScreenTube", broadcast.getAsJsonObject("snippet").get("title").getAsString());
		assertEquals("public", broadcast.getAsJsonObject("status").get("privacyStatus").getAsString());
		assertEquals("live", lifeCycle(0));
		// Resolution index 2 yields a 480p stream here; index 1 yields 720p in the settings test.
		assertEquals("480p", stream.getAsJsonObject("cdn").get("format").getAsString());
		JsonObject ingestion = stream.getAsJsonObject("cdn").getAsJsonObject("ingestionInfo");
		// The encoder's URL is the ingestion address and the stream name joined by a slash.
		assertEquals(ingestion.get("ingestionAddress").getAsString() + "/" + ingestion.get("streamName").getAsString(),
				Ffmpeg.getUrl());
		assertTrue(Ffmpeg.isInitialized());
		String watchUrl = "http://www.youtube.com/watch?v=" + broadcast.get("id").getAsString();
		assertEquals(watchUrl, watchUrl());
		assertTrue(liveLog.contains(watchUrl));

		// Off: confirmed, the broadcast completes and the encoder closes.
		stopAndConfirm();
		// Completion comes from background work, so the test polls instead of asserting right
		// away.
		runUntil(() -> "complete".equals(lifeCycle(0)));
		assertFalse(Ffmpeg.isInitialized());
		assertFalse(((ToggleButton) home.findViewById(R.id.btn_live_toggle)).isChecked());
		assertEquals("", watchUrl());
	}

	@Test
	public void startIsRetriedThenGivenUp() throws Exception {
		signIn();
		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.btn_live_toggle);
		// YouTube refuses to go live until the stream has data: each try waits START_EVENT_RETRY_INTERVAL.
		// A proxy's error page with no JSON in it is retried the same way.
		phone.youtube.refuseGoingLive(1);
		phone.youtube.failGoingLiveAtTheGateway(1);
		click(R.id.btn_live_toggle);
		allowCapture();
		runUntil(() -> watchUrl().length() > 0);
		assertTrue(liveLog.contains(home.getString(R.string.live_msg_retry, 3)));
		assertFalse(liveLog.contains(home.getString(R.string.live_msg_retry, 4)));
		stopAndConfirm();
		runUntil(() -> "complete".equals(lifeCycle(0)));

		// Refused every time: the tenth try gives up and the live ends.
		phone.youtube.refuseGoingLive(100);
		// The second click creates a second broadcast, which is why lifeCycle(1) is read below.
		click(R.id.btn_live_toggle);
		// The toggle is checked at once and only turns off when the retries give up.
		assertTrue(toggle.isChecked());
		runUntil(() -> !toggle.isChecked());
		assertEquals(home.getString(R.string.live_event_start_failed), ShadowToast.getTextOfLatestToast());
		// Ten tries are logged and no eleventh, so the limit is 10 tries.
		assertTrue(liveLog.contains(home.getString(R.string.live_msg_retry, 10)));
		assertFalse(liveLog.contains(home.getString(R.string.live_msg_retry, 11)));
		// The given-up broadcast never leaves ready.
		assertEquals("ready", lifeCycle(1));
		assertFalse(Ffmpeg.isInitialized());
	}

	@Test
	public void errorsEndTheLiveAndAreReported() throws Exception {
		signIn();
		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.btn_live_toggle);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the live fails before any broadcast is created, as the empty
		// broadcast list shows.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(R.id.btn_live_toggle);
		allowCapture();
		shadowMainLooper().idle();
		assertEquals("Live Event Error\n" + home.getString(R.string.ywm_error_message_for_network_is_unavailable),
				ShadowToast.getTextOfLatestToast());
		assertFalse(toggle.isChecked());
		assertTrue(phone.youtube.getBroadcasts(ACCOUNT).isEmpty());
		// Restores the network saved earlier for the next two cases.
		shadowOf(connectivity).setActiveNetworkInfo(network);

		// An ingestion address the encoder cannot open.
		phone.youtube.setIngestionAddress("rtmp:///live2");
		click(R.id.btn_live_toggle);
		runUntil(() -> !toggle.isChecked());
		// An unusable ingestion address ends with the generic unknown-error toast and no open
		// encoder.
		assertEquals(home.getString(R.string.live_msg_unknown_error), ShadowToast.getTextOfLatestToast());
		assertFalse(Ffmpeg.isInitialized());
		phone.youtube.setIngestionAddress("rtmp://127.0.0.1/live2");

		// The account has lost live streaming: the setting is switched off and the change announced.
		final List<String> changed = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				changed.add(intent.getAction());
			}
		}, new IntentFilter(Constants.ACTION_YOUTUBE_LIVE_ENABLE_CHANGED));
		// The account's live permission is removed, so the create step fails.
		phone.youtube.setLiveStreamingEnabled(ACCOUNT, false);
		click(R.id.btn_live_toggle);
		runUntil(() -> !toggle.isChecked());
		assertFalse(AutoBoyPerferernce.isEnableYoutubeLive(app));
		// Exactly one ACTION_YOUTUBE_LIVE_ENABLE_CHANGED broadcast.
		assertEquals(1, changed.size());
		assertTrue(liveLog.contains(home.getString(R.string.live_msg_create_failed)));
		// The only broadcast is the one from the bad-address attempt: neither the network failure
		// nor the lost-permission attempt created one.
		assertEquals(1, phone.youtube.getBroadcasts(ACCOUNT).size());
	}

	@Test
	public void freeUsersAreHeldToTheRecordingTime() throws Exception {
		signIn();
		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.btn_live_toggle);
		String timeOver = home.getString(R.string.message_recording_time_over);
		// Less than a minute left of this window's hour: no start.
		AutoBoyPerferernce.resetRecordingTime(app, System.currentTimeMillis(), 60 * 60 - 59);
		// Clicking with under a minute left leaves the toggle unchecked and shows the time-over
		// toast.
		click(R.id.btn_live_toggle);
		assertFalse(toggle.isChecked());
		assertEquals(timeOver, ShadowToast.getTextOfLatestToast());

		// With time left the live starts, and its seconds count until the hour is used.
		AutoBoyPerferernce.setTodayRecordingTime(app, 0);
		click(R.id.btn_live_toggle);
		allowCapture();
		runUntil(() -> watchUrl().length() > 0);
		// A positive total shows that live seconds are being added while streaming.
		assertTrue(AutoBoyPerferernce.getTodayRecordingTime(app) > 0);
		// 3598 seconds leaves two seconds before the hour.
		AutoBoyPerferernce.setTodayRecordingTime(app, 60 * 60 - 2);
		runUntil(() -> !toggle.isChecked());
		assertEquals(timeOver, ShadowToast.getTextOfLatestToast());
		// The total ends at 3601 seconds, one past the hour.
		assertEquals(60 * 60 + 1, AutoBoyPerferernce.getTodayRecordingTime(app));
		runUntil(() -> "complete".equals(lifeCycle(0)));

		// The licence check's pro flag lifts the limit.
		AutoBoyPerferernce.putBoolean(app, "PREF_IS_PRO_USER", true);
		// The pro flag is now set, so the limit check must not stop this start.
		click(R.id.btn_live_toggle);
		runUntil(() -> watchUrl().length() > 0);
		// Three more seconds of live time must add nothing, so the total stays at 3601.
		shadowMainLooper().idleFor(Duration.ofSeconds(3));
		assertTrue(toggle.isChecked());
		assertEquals(60 * 60 + 1, AutoBoyPerferernce.getTodayRecordingTime(app));
	}

	@Test
	public void restartIntervalHandsTheLiveToANewBroadcast() throws Exception {
		signIn();
		// With a record interval of 1, the live is handed to a new broadcast after ten minutes of
		// capture.
		RecordPreferences.setRecordInterval(app, 1);
		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.btn_live_toggle);
		click(R.id.btn_live_toggle);
		allowCapture();
		runUntil(() -> watchUrl().length() > 0);
		String first = watchUrl();

		// Ten minutes into the capture the broadcast ends and a new one takes the live over.
		shadowMainLooper().idleFor(Duration.ofMinutes(9));
		// After nine minutes the first broadcast is still the one shown.
		assertEquals(first, watchUrl());
		runUntil(() -> watchUrl().isEmpty());
		assertTrue(toggle.isChecked());
		// While the handover runs, the toggle stays on and the state shows exactly ten minutes of
		// capture.
		assertEquals(home.getString(R.string.state_capturing) + " 00:10:00",
				((TextView) home.findViewById(R.id.text_state)).getText().toString());
		runUntil(() -> watchUrl().length() > 0);
		assertTrue(toggle.isChecked());
		assertEquals("complete", lifeCycle(0));
		assertEquals("live", lifeCycle(1));
		// The new watch URL uses the second broadcast's id, and the encoder's URL ends with the
		// second stream's name.
		String second = Constants.YOUTUBE_WATCH_URL_PREFIX + phone.youtube.getBroadcasts(ACCOUNT).get(1).get("id").getAsString();
		assertEquals(second, watchUrl());
		assertTrue(liveLog.contains(second));
		assertTrue(Ffmpeg.isInitialized());
		assertTrue(Ffmpeg.getUrl().endsWith(phone.youtube.getStreams(ACCOUNT).get(1).getAsJsonObject("cdn")
				.getAsJsonObject("ingestionInfo").get("streamName").getAsString()));
	}

	@Test
	public void chosenAppOpensOnceCaptureStarts() throws Exception {
		signIn();
		// Pro user here, so no ad or time limit gets in the way of the second start.
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		// The chosen app is stored as Gson JSON of a PackageVo.
		AutoBoyPerferernce.setBackgroundMultitaskPackageName(app, new Gson().toJson(new PackageVo("Notes", "com.example.notes")));
		ToggleButton toggle = (ToggleButton) home.findViewById(R.id.btn_live_toggle);

		// Not installed (any more): nothing opens and the live goes on.
		click(R.id.btn_live_toggle);
		allowCapture();
		runUntil(() -> watchUrl().length() > 0);
		assertTrue(toggle.isChecked());
		// startedPackage drains the started-activity queue; nothing for the package means no
		// launch was tried.
		assertNull(startedPackage("com.example.notes"));
		stopAndConfirm();
		runUntil(() -> "complete".equals(lifeCycle(0)));

		// Now installed, the same setting opens the app's main activity on the next capture start.
		ComponentName main = PhoneSetup.installApp("com.example.notes", "Notes");
		click(R.id.btn_live_toggle);
		runUntil(() -> watchUrl().length() > 0);
		assertEquals(main, startedPackage("com.example.notes").getComponent());
	}

	@Test
	public void exitFromTheNotificationLeavesNoServiceBehind() throws Exception {
		signIn();
		click(R.id.btn_live_toggle);
		allowCapture();
		runUntil(() -> watchUrl().length() > 0);
		assertTrue(recorderServiceRuns());

		// Pausing first mirrors the notification action arriving while home is in the background.
		controller.pause().newIntent(new Intent(app, HomeActivity.class).setAction(Constants.ACTION_RECORDER_STOP_DESTORY)).resume();
		shadowMainLooper().idle();
		assertTrue(home.isFinishing());
		runUntil(() -> "complete".equals(lifeCycle(0)));
		// The last start or stop recorded for RecorderService must be a stop.
		assertFalse(recorderServiceRuns());
	}

	@Test
	public void testModeCapturesWithoutYouTube() throws Exception {
		signIn();
		// In develop mode the live runs without contacting YouTube, as the empty broadcast list
		// below confirms.
		RecordPreferences.setDevelopMode(app, true);
		// The pause and resume cycle happens before the click, after the setting was changed.
		controller.pause().resume();
		click(R.id.btn_live_toggle);
		allowCapture();
		shadowMainLooper().idleFor(Duration.ofSeconds(2));
		TextView state = (TextView) home.findViewById(R.id.text_state);
		// The capture timer shows elapsed time as hh:mm:ss, here two seconds of looper time.
		assertEquals(home.getString(R.string.state_capturing) + " 00:00:02", state.getText().toString());
		click(R.id.btn_live_toggle);
		// In this mode one click stops at once, with no confirm dialog.
		assertEquals(home.getString(R.string.state_idle), state.getText().toString());
		assertTrue(phone.youtube.getBroadcasts(ACCOUNT).isEmpty());
	}

	@Test
	public void videoSettingsShapeTheStreamAndFramesReachTheEncoder() throws Exception {
		signIn();
		RecordPreferences.setResolution(app, 1);
		RecordPreferences.setFrameRate(app, 1);
		RecordPreferences.setBitRate(app, 7);
		RecordPreferences.setVideoRotation(app, Constants.LIVE_VIDEO_ROTATION_PORTRATE);
		click(R.id.btn_live_toggle);
		allowCapture();
		runUntil(() -> watchUrl().length() > 0);
		LiveStreaming liveStreaming = ReflectionHelpers.getField(home, "liveStreaming");
		LiveOptions options = liveStreaming.getLiveOptions();
		// Resolution 1 gives 1280x720; frame-rate index 1 gives 60 fps. The GOP is 120 because
		// getGop_size is frameRate * 2. Bit-rate index 7 gives 2,500,000 for bitRate and 3,000,000
		// for avfBitRate.
		assertEquals(1280, options.getVideoSize().getWidth());
		assertEquals(720, options.getVideoSize().getHeight());
		assertEquals(60, options.getFrameRate());
		assertEquals(120, options.getGop_size());
		assertEquals(2500000, options.getBitRate());
		assertEquals(3000000, options.getAvfBitRate());
		// Audio is off because setUp turned it off.
		assertEquals(0, options.getUseAudio());
		assertEquals("720p", phone.youtube.getStreams(ACCOUNT).get(0).getAsJsonObject("cdn").get("format").getAsString());

		// Portrait: the encoder takes 720x1280 NV21 frames; the speed is bytes over the time between them.
		Bitmap image = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		// NV21 is 12 bits per pixel, so this frame is 720 * 1280 * 3 / 2 = 1,382,400 bytes.
		byte[] frame = BitmapUtil.getNV21(720, 1280, image);
		// true means the frame was accepted for the encoder.
		assertTrue(home.sendScreenShot(frame, 0L));
		// The speed is measured on the wall clock.
		Thread.sleep(20);
		home.sendScreenShot(frame, 0L);
		// Both frames reached the encoder.
		assertEquals(2, Ffmpeg.getVideoFrameCount());
		long speed = liveStreaming.getLiveSpeed();
		// The bound is two frames of bytes over the 20 ms slept, per second: 2 * 1,382,400 * 1000
		// / 20 = 138,240,000. A longer real gap only lowers the speed.
		assertTrue(speed > 0 && speed <= 2L * frame.length * 1000 / 20);

		// Logging out ends the live and forgets the account.
		app.sendBroadcast(new Intent(Constants.ACTION_LOGOUT));
		runUntil(() -> "complete".equals(lifeCycle(0)));
		assertFalse(Ffmpeg.isInitialized());
		// Logout clears the account name, the channel name and the live-enabled flag.
		assertNull(AutoBoyPerferernce.getAccountName(app));
		assertNull(AutoBoyPerferernce.getYoutubeChannelName(app));
		assertFalse(AutoBoyPerferernce.isEnableYoutubeLive(app));
	}

	@Test
	public void knownImageConvertsToNv21() {
		// Red and white 2x2 blocks.
		int[] pixels = {Color.RED, Color.RED, Color.WHITE, Color.WHITE, Color.RED, Color.RED, Color.WHITE, Color.WHITE};
		// A 4x2 image: two 2x2 blocks, red on the left and white on the right.
		Bitmap image = Bitmap.createBitmap(pixels, 4, 2, Bitmap.Config.ARGB_8888);
		// BT.601: red is Y 82, V 240, U 90; white is Y 235, V and U 128.
		byte[] expected = {82, 82, (byte) 235, (byte) 235, 82, 82, (byte) 235, (byte) 235, (byte) 240, 90, (byte) 128, (byte) 128};
		// NV21 puts 8 Y bytes first, then one V,U pair per 2x2 block: 8 + 2 * 2 = 12 bytes.
		assertArrayEquals(expected, BitmapUtil.getNV21(4, 2, image));
	}

	/**
	 * What login leaves (goesLiveFromLoginToOffAir logs in through the picker), with the ad just seen.
	 */
	private void signIn() {
		// Writes the account, the linked channel and live permission, so the toggle skips the
		// picker.
		AutoBoyPerferernce.setAccountName(app, ACCOUNT);
		AutoBoyPerferernce.setYoutubeChannelLinked(app, true);
		AutoBoyPerferernce.setEnableYoutubeLive(app, true);
		// A current ad time means a free user is not sent to the full-screen ad when toggling.
		AutoBoyPerferernce.setFullScreenADTime(app, System.currentTimeMillis());
	}

	/**
	 * Clicking while live opens a confirm dialog; only the positive button actually stops.
	 */
	private void stopAndConfirm() {
		click(R.id.btn_live_toggle);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		// Runs what the click posted before the test reads any state.
		shadowMainLooper().idle();
	}

	/**
	 * Answers the screen-capture consent that ProjectionDelegator asks for.
	 */
	private void allowCapture() {
		// The toggle first asks HomeActivity to start ProjectionDelegator for a result; the assert
		// catches any other activity.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(ProjectionDelegator.class.getName(), request.getComponent().getClassName());
		ProjectionDelegator delegator = Robolectric.buildActivity(ProjectionDelegator.class, request).setup().get();
		Intent consent = shadowOf(delegator).getNextStartedActivityForResult().intent;
		// PhoneSetup supplies a consent result that the delegator can use for capture.
		shadowOf(delegator).receiveResult(consent, Activity.RESULT_OK, PhoneSetup.screenCaptureConsent(app));
		assertTrue(delegator.isFinishing());
		// The delegator's own result code is passed back, so a refusal there would reach home too.
		shadowOf(home).receiveResult(request, shadowOf(delegator).getResultCode(), null);
	}

	/** The next activity the app started in that package, if any; the others are passed over. */
	private Intent startedPackage(String packageName) {
		// Consumes every started activity up to the first match, so later calls see only what
		// comes after it.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (started.getComponent() != null && packageName.equals(started.getComponent().getPackageName())) {
				return started;
			}
		}
		return null;
	}

	/** Whether RecorderService is running after the app's service starts and stops, taken in their order. */
	private boolean recorderServiceRuns() {
		// phone.serviceCalls records, in order, true for each service start and false for each
		// stop. It is walked alongside Robolectric's started and stopped queues, and the last
		// entry for RecorderService decides the result.
		boolean runs = false;
		while (!phone.serviceCalls.isEmpty()) {
			boolean start = phone.serviceCalls.remove(0);
			Intent intent = start ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
			if (RecorderService.class.getName().equals(intent.getComponent().getClassName())) {
				runs = start;
			}
		}
		return runs;
	}

	private String watchUrl() {
		return ((TextView) home.findViewById(R.id.text_watch_url)).getText().toString();
	}

	/**
	 * Reads lifeCycleStatus (such as ready, live, complete) of the broadcast at that index, in
	 * creation order.
	 */
	private String lifeCycle(int index) {
		return phone.youtube.getBroadcasts(ACCOUNT).get(index).getAsJsonObject("status").get("lifeCycleStatus").getAsString();
	}

	/**
	 * Runs the main looper in 100 ms steps of its clock while the app's background tasks work.
	 */
	private void runUntil(BooleanSupplier done) throws InterruptedException {
		// 3000 steps of 100 ms give 300 s of looper time. The 5 ms sleeps give background threads
		// about 15 s of real time.
		for (int i = 0; i < 3000; i++) {
			shadowMainLooper().idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			// Real time for the app's worker threads, which the looper clock does not drive.
			Thread.sleep(5);
		}
		fail("timed out");
	}
}
