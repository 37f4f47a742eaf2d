package com.zalravo.sstube.service;

import static com.zalravo.sstube.service.RecorderServiceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.notification.NotificationCenter;
import com.zalravo.sstube.notification.NotificationController;
import com.zalravo.sstube.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The save-details toast and the notification built before Ice Cream Sandwich, as written. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPathsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void customToastShowsTheSaveDetails() {
		new NotificationController(app).showCustomToast("10:00", "10:05", "Seoul", "live", "/sdcard/a.mp4", "5 MB", Toast.LENGTH_LONG);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		View view = toast.getView();
		assertEquals("10:00", text(view, R.id.start_time));
		assertEquals("10:05", text(view, R.id.end_time));
		assertEquals("Seoul", text(view, R.id.address));
		assertEquals("live", text(view, R.id.record_kind));
		assertEquals("/sdcard/a.mp4", text(view, R.id.file_path));
		assertEquals("5 MB", text(view, R.id.file_size));
	}

	@Test
	public void preIcsNotificationShowsTimeAndForceStop() {
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.HONEYCOMB_MR2);
		try {
			NotificationCenter center = new NotificationCenter(app, Constants.SERVICE_LIVE_CMD);
			Intent open = new Intent(app, HomeActivity.class);
			center.showRecordingNotification(open, false, true, R.string.state_capturing, "00:00:07", 0);
			Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
					.getNotification(Constants.SERVICE_LIVE_CMD);
			assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
			View view = posted.contentView.apply(app, new FrameLayout(app));
			assertEquals(app.getString(R.string.app_name), text(view, R.id.noti_name));
			assertEquals(app.getString(R.string.state_capturing), text(view, R.id.noti_message));
			assertEquals("00:00:07", text(view, R.id.recording_time));
			view.findViewById(R.id.stop_notify).performClick();
			Intent stop = shadowOf(app).getNextStartedActivity();
			assertEquals(Constants.ACTION_RECORD_FORCE_STOP, stop.getAction());
			assertEquals(HomeActivity.class.getName(), stop.getComponent().getClassName());
			assertEquals(open, shadowOf(posted.contentIntent).getSavedIntent());

			// without a time the clock shows and the stop control goes
			center.showRecordingNotification(open, false, false, R.string.state_idle, null, 0);
			view = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
					.getNotification(Constants.SERVICE_LIVE_CMD).contentView.apply(app, new FrameLayout(app));
			assertEquals(app.getString(R.string.state_idle), text(view, R.id.noti_message));
			assertEquals(DateUtil.mills2StrDate(System.currentTimeMillis(), NotificationCenter.notificationDateType),
					text(view, R.id.recording_time));
			assertEquals(View.GONE, view.findViewById(R.id.stop_notify).getVisibility());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
