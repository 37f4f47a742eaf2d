package com.zalravo.sstube.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerImpl;

import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.recode.ProjectionDelegator;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.recode.service.RecorderService;
import com.zalravo.sstube.stubs.PhoneSetup;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** A live started from the service path (ProjectionDelegator) and ended by the floating menu's exit. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLiveTest {

	private Application app;
	private PhoneSetup phone;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		phone = PhoneSetup.install();
		RecordPreferences.setUseAudio(app, false);
		AutoBoyPerferernce.setAccountName(app, PhoneSetup.GOOGLE_ACCOUNT);
		AutoBoyPerferernce.setYoutubeChannelLinked(app, true);
		AutoBoyPerferernce.setEnableYoutubeLive(app, true);
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	private String lifeCycle() {
		return phone.youtube.getBroadcasts(PhoneSetup.GOOGLE_ACCOUNT).get(0).getAsJsonObject("status").get("lifeCycleStatus").getAsString();
	}

	/** Runs the main looper in 100 ms steps while the live's background tasks talk to the server. */
	private void runUntil(String lifeCycle) throws InterruptedException {
		for (int i = 0; i < 3000; i++) {
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
			if (!phone.youtube.getBroadcasts(PhoneSetup.GOOGLE_ACCOUNT).isEmpty() && lifeCycle.equals(lifeCycle())) {
				return;
			}
			Thread.sleep(5);
		}
		fail("the broadcast never became " + lifeCycle);
	}

	private View window(int id) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract((WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		return windows.get(windows.size() - 1).findViewById(id);
	}

	@Test
	public void restartFromTheServicePathThenExitFromTheMenu() throws Exception {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class).create();

		// the consent asked for the service gives RecorderService a restart, which HomeActivity runs
		ProjectionDelegator delegator = Robolectric.buildActivity(ProjectionDelegator.class,
				new Intent(ProjectionDelegator.ACTION_REQUEST_PROJECTION_FROM_SERVICE)).setup().get();
		Intent consent = shadowOf(delegator).getNextStartedActivityForResult().intent;
		shadowOf(delegator).receiveResult(consent, Activity.RESULT_OK, PhoneSetup.screenCaptureConsent(app));
		Intent restart;
		do {
			restart = shadowOf(app).getNextStartedService();
		} while (!Constants.ACTION_RESTART_RECORDING.equals(restart.getAction()));
		service.withIntent(restart).startCommand(0, 1);
		Intent toggle = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), toggle.getComponent().getClassName());
		home.newIntent(toggle);
		runUntil("live");

		// in the background the floating menu's exit closes the app and ends the live
		home.pause().stop();
		service.withIntent(RecorderServiceTest.state(true, "00:00:02", null)).startCommand(0, 2);
		service.withIntent(new Intent(Constants.ACTION_ACTIVITY_STOP)).startCommand(0, 3);
		window(R.id.floating_preview).performClick();
		window(R.id.btn_exit).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.get().isFinishing());
		home.destroy();
		runUntil("complete");
	}
}
