/*
 * Checks the custom toast NotificationController shows after a save: it should keep the given
 * duration and put each of the six values into its own view.
 */
package com.zalravo.sstube.service;

import static com.zalravo.sstube.service.RecorderServiceTest.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.widget.Toast;

import com.zalravo.sstube.R;
import com.zalravo.sstube.notification.NotificationController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The save-details toast. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPathsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void customToastShowsTheSaveDetails() {
		// The arguments are start time, end time, address, record kind, file path and file size,
		// in that order.
		new NotificationController(app).showCustomToast("10:00", "10:05", "Seoul", "live", "/a.mp4", "5 MB", Toast.LENGTH_LONG);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		// The ids and texts are paired by index, in the order of the arguments.
		int[] ids = {R.id.start_time, R.id.end_time, R.id.address, R.id.record_kind, R.id.file_path, R.id.file_size};
		String[] texts = {"10:00", "10:05", "Seoul", "live", "/a.mp4", "5 MB"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], text(toast.getView(), ids[i]));
		}
	}
}
