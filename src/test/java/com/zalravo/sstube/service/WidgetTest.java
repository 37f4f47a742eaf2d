package com.zalravo.sstube.service;

import static com.zalravo.sstube.service.RecorderServiceTest.WATCH;
import static com.zalravo.sstube.service.RecorderServiceTest.state;
import static com.zalravo.sstube.service.RecorderServiceTest.text;
import static org.junit.Assert.assertEquals;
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
import com.zalravo.sstube.recode.widget.AutoboyWidgetService;
import com.zalravo.sstube.recode.widget.AutoboyWidgetSmallProvider;
import com.zalravo.sstube.recode.widget.AutoboyWidgetSmallService;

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
	private int full;
	private int small;
	private ServiceController<RecorderService> recorder;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AutoBoyPerferernce.setAccountName(app, "user@gmail.com");
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// placing a widget calls its provider's onUpdate
		full = widgets.createWidget(AutoboyWidgetProvider.class, R.layout.custom_widget);
		runStartedServices();
		small = widgets.createWidget(AutoboyWidgetSmallProvider.class, R.layout.custom_widget_small);
		runStartedServices();
		recorder = Robolectric.buildService(RecorderService.class).create();
	}

	/** Runs the widget services started so far on their worker threads; returns how many ran. */
	private int runStartedServices() {
		ShadowLooper.idleMainLooper();
		int ran = 0;
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			Class<? extends IntentService> type = intent.getComponent().getClassName().equals(AutoboyWidgetService.class.getName())
					? AutoboyWidgetService.class : AutoboyWidgetSmallService.class;
			ServiceController<? extends IntentService> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
			shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
			ran++;
		}
		return ran;
	}

	private void showState(boolean isRecording, String recordingTime, String watchUrl) {
		recorder.withIntent(state(isRecording, recordingTime, watchUrl)).startCommand(0, 1);
		assertEquals(2, runStartedServices());
	}

	private Intent click(int widget, int id) {
		widgets.getViewFor(widget).findViewById(id).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		return started != null ? started : shadowOf(app).getNextStartedActivity();
	}

	private void assertStarts(Class<?> component, String action, Intent intent) {
		assertEquals(component.getName(), intent.getComponent().getClassName());
		assertEquals(action, intent.getAction());
	}

	@Test
	public void widgetsDrawEachStateFromRecorderService() {
		assertEquals("LIVE", text(widgets.getViewFor(full), R.id.recording_time));
		assertEquals("LIVE", text(widgets.getViewFor(small), R.id.recording_time));
		assertEquals(View.INVISIBLE, widgets.getViewFor(small).findViewById(R.id.progress_bar).getVisibility());

		showState(true, null, null);
		assertEquals("00:00:00", text(widgets.getViewFor(full), R.id.recording_time));
		assertEquals("00:00:00", text(widgets.getViewFor(small), R.id.recording_time));
		assertEquals(View.VISIBLE, widgets.getViewFor(small).findViewById(R.id.progress_bar).getVisibility());

		showState(true, "00:01:02", WATCH);
		assertEquals("00:01:02", text(widgets.getViewFor(full), R.id.recording_time));
		assertEquals("00:01:02", text(widgets.getViewFor(small), R.id.recording_time));

		showState(false, null, null);
		assertEquals("LIVE", text(widgets.getViewFor(full), R.id.recording_time));
		assertEquals("LIVE", text(widgets.getViewFor(small), R.id.recording_time));
	}

	@Test
	public void freeUsersGetTheProAlertOnRecordAndPlay() {
		showState(true, "00:00:01", WATCH);
		for (int widget : new int[] {full, small}) {
			Intent record = click(widget, R.id.layout_btn_recording);
			assertStarts(RecorderService.class, Constants.ACTION_SHOW_PRO_ALERT, record);
			assertEquals(3, record.getIntExtra("EXTRA_PRO_ALERT_CMD", 0));
		}
		Intent play = click(full, R.id.layout_btn_play);
		assertStarts(RecorderService.class, Constants.ACTION_SHOW_PRO_ALERT, play);
		assertEquals(2, play.getIntExtra("EXTRA_PRO_ALERT_CMD", 0));
		assertEquals(SettingProActivity.class.getName(), click(full, R.id.layout_btn_settings).getComponent().getClassName());
		assertEquals(Main.class.getName(), click(full, R.id.layout_btn_home).getComponent().getClassName());

		// without an account play and settings open the app
		AutoBoyPerferernce.setAccountName(app, null);
		showState(false, null, null);
		assertEquals(HomeActivity.class.getName(), click(full, R.id.layout_btn_play).getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), click(full, R.id.layout_btn_settings).getComponent().getClassName());
	}

	@Test
	public void proUsersRecordAndWatch() {
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		showState(true, "00:00:01", WATCH);
		for (int widget : new int[] {full, small}) {
			assertStarts(RecorderService.class, Constants.ACTION_TOGGLE_RECORDING, click(widget, R.id.layout_btn_recording));
		}
		assertEquals(WATCH, click(full, R.id.layout_btn_play).getDataString());
		showState(false, null, null);
		assertEquals(Constants.YOUTUBE_URL + "/my_live_events", click(full, R.id.layout_btn_play).getDataString());
	}
}
