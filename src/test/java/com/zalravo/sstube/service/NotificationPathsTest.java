package com.zalravo.sstube.service;

import static com.zalravo.sstube.service.RecorderServiceTest.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.View;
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
		new NotificationController(app).showCustomToast("10:00", "10:05", "Seoul", "live", "/a.mp4", "5 MB", Toast.LENGTH_LONG);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		int[] ids = {R.id.start_time, R.id.end_time, R.id.address, R.id.record_kind, R.id.file_path, R.id.file_size};
		String[] texts = {"10:00", "10:05", "Seoul", "live", "/a.mp4", "5 MB"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], text(toast.getView(), ids[i]));
		}
	}

	/** Without a time the clock shows and the stop control does not. */
	private void assertClockWithoutStop(NotificationCenter center) {
		String before = DateUtil.mills2StrDate(System.currentTimeMillis(), NotificationCenter.notificationDateType);
		center.showRecordingNotification(new Intent(app, HomeActivity.class), false, false, R.string.state_idle, null, 0);
		String after = DateUtil.mills2StrDate(System.currentTimeMillis(), NotificationCenter.notificationDateType);
		assertEquals(app.getString(R.string.state_idle), text(notification(), R.id.noti_message));
		String clock = text(notification(), R.id.recording_time);
		assertTrue(clock, clock.equals(before) || clock.equals(after));
		assertEquals(View.GONE, notification().findViewById(R.id.stop_notify).getVisibility());
	}

	@Test
	public void preIcsNotificationShowsTimeAndForceStop() {
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.HONEYCOMB_MR2);
		try {
			NotificationCenter center = new NotificationCenter(app, Constants.SERVICE_LIVE_CMD);
			assertClockWithoutStop(center);
			center.showRecordingNotification(new Intent(app, HomeActivity.class), false, true, R.string.state_capturing, "00:00:07", 0);
			assertEquals(app.getString(R.string.state_capturing), text(notification(), R.id.noti_message));
			assertEquals("00:00:07", text(notification(), R.id.recording_time));
			assertStarts(HomeActivity.class, Constants.ACTION_RECORD_FORCE_STOP, clicked(notification().findViewById(R.id.stop_notify)));
			assertClockWithoutStop(center);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
