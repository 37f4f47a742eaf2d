/*
 * Checks both home screen widgets. Each provider starts an IntentService that draws its widget,
 * and RecorderService starts both services again on every state it gets. The tests run those
 * services by hand, read the drawn views through ShadowAppWidgetManager and tap their buttons. The
 * buttons lead to RecorderService, the pro alert, the settings or the app, depending on the pro
 * flag, the account and the live state.
 */
package com.zalravo.sstube.service;

import static com.zalravo.sstube.service.RecorderServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalravo.sstube.Main;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.preference.SettingProActivity;
import com.zalravo.sstube.recode.service.RecorderService;
import com.zalravo.sstube.recode.widget.AutoboyWidgetProvider;
import com.zalravo.sstube.recode.widget.AutoboyWidgetSmallProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Both widgets, drawn by their services from what the providers and RecorderService send them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	private ShadowAppWidgetManager widgets;
	/**
	 * Id of the full-size widget.
	 */
	private int full;
	/**
	 * Id of the small widget.
	 */
	private int small;
	private ServiceController<RecorderService> recorder;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Most tests run with an account; the no-account case clears it later.
		AutoBoyPerferernce.setAccountName(app, "user@gmail.com");
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Adding a widget makes its provider update it, which starts that widget's drawing
		// service.
		full = widgets.createWidget(AutoboyWidgetProvider.class, R.layout.custom_widget);
		assertTrue("the provider starts its service", runStartedServices() > 0);
		small = widgets.createWidget(AutoboyWidgetSmallProvider.class, R.layout.custom_widget_small);
		assertTrue("the provider starts its service", runStartedServices() > 0);
		recorder = Robolectric.buildService(RecorderService.class).create();
	}

	/** Runs the widget services started so far, each on its worker thread; gives how many ran. */
	private int runStartedServices() throws Exception {
		// Lets the main looper deliver any pending starts first.
		ShadowLooper.idleMainLooper();
		int ran = 0;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ran++) {
			// Each started component must be an IntentService; the cast fails otherwise.
			Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
			// startCommand only queues the intent for the service's worker thread.
			IntentService service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
			// Runs the worker looper, held in the mServiceLooper field, so the intent is handled
			// before this returns.
			shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		}
		return ran;
	}

	private void showState(boolean isRecording, String recordingTime, String watchUrl) throws Exception {
		recorder.withIntent(state(isRecording, recordingTime, watchUrl)).startCommand(0, 1);
		// One drawing service per widget must run for each state.
		assertEquals(2, runStartedServices());
	}

	private View widget(int id) {
		return widgets.getViewFor(id);
	}

	private Intent click(int widget, int id) {
		return clicked(widget(widget).findViewById(id));
	}

	@Test
	public void widgetsDrawEachStateFromRecorderService() throws Exception {
		// Before any state both widgets read LIVE, and the small one hides its progress bar.
		assertEquals("LIVE", text(widget(full), R.id.recording_time));
		assertEquals("LIVE", text(widget(small), R.id.recording_time));
		assertEquals(View.INVISIBLE, widget(small).findViewById(R.id.progress_bar).getVisibility());

		// Recording without a time shows zero and the small widget's progress bar.
		showState(true, null, null);
		assertEquals("00:00:00", text(widget(full), R.id.recording_time));
		assertEquals("00:00:00", text(widget(small), R.id.recording_time));
		assertEquals(View.VISIBLE, widget(small).findViewById(R.id.progress_bar).getVisibility());

		showState(true, "00:01:02", WATCH);
		assertEquals("00:01:02", text(widget(full), R.id.recording_time));
		assertEquals("00:01:02", text(widget(small), R.id.recording_time));

		// Back to idle, both widgets read LIVE again.
		showState(false, null, null);
		assertEquals("LIVE", text(widget(full), R.id.recording_time));
		assertEquals("LIVE", text(widget(small), R.id.recording_time));
	}

	@Test
	public void freeUsersGetTheProAlertOnRecordAndPlay() throws Exception {
		showState(true, "00:00:01", WATCH);
		// A free user's record button asks for the pro alert with command 3, and the play button
		// with command 2.
		assertProAlert(RecorderService.class, 3, click(full, R.id.layout_btn_recording));
		assertProAlert(RecorderService.class, 3, click(small, R.id.layout_btn_recording));
		assertProAlert(RecorderService.class, 2, click(full, R.id.layout_btn_play));
		// Settings and home start activities with no action.
		assertStarts(SettingProActivity.class, null, click(full, R.id.layout_btn_settings));
		assertStarts(Main.class, null, click(full, R.id.layout_btn_home));

		// without an account play and settings open the app
		AutoBoyPerferernce.setAccountName(app, null);
		// The state is sent again so the widgets are redrawn without the account.
		showState(false, null, null);
		assertStarts(HomeActivity.class, null, click(full, R.id.layout_btn_play));
		assertStarts(HomeActivity.class, null, click(full, R.id.layout_btn_settings));
	}

	@Test
	public void proUsersRecordAndWatch() throws Exception {
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		showState(true, "00:00:01", WATCH);
		// For a pro user the record buttons toggle recording through RecorderService.
		assertStarts(RecorderService.class, Constants.ACTION_TOGGLE_RECORDING, click(full, R.id.layout_btn_recording));
		assertStarts(RecorderService.class, Constants.ACTION_TOGGLE_RECORDING, click(small, R.id.layout_btn_recording));
		assertEquals(WATCH, click(full, R.id.layout_btn_play).getDataString());
		showState(false, null, null);
		// When idle, play opens the channel's live events page instead of a watch link.
		assertEquals(Constants.YOUTUBE_URL + "/my_live_events", click(full, R.id.layout_btn_play).getDataString());
	}
}
