/*
 * Checks the time and value rules kept by AutoBoyPerferernce and RecordPreferences directly
 * against the application context, without building any screen. It covers when the full-screen ad
 * may show again, when the recorded total restarts, and the default and fallback of two live
 * settings.
 */
package com.zalravo.sstube.preference;

import static org.junit.Assert.*;

import android.content.Context;

import com.zalravo.sstube.R;
import com.zalravo.sstube.recode.RecordPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceRulesTest {

	/**
	 * One hour in milliseconds; the long literal makes every product below long arithmetic.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theFullScreenAdWaitsMoreThanThreeHours() {
		assertTrue("never shown", AutoBoyPerferernce.isShowTimeFullScreenAD(context));
		// An ad shown four hours minus one minute ago stays hidden, while one shown four hours
		// plus one minute ago may show again, so the cutoff lies between the two.
		AutoBoyPerferernce.setFullScreenADTime(context, System.currentTimeMillis() - 4 * HOUR + 60000);
		assertFalse(AutoBoyPerferernce.isShowTimeFullScreenAD(context));
		AutoBoyPerferernce.setFullScreenADTime(context, System.currentTimeMillis() - 4 * HOUR - 60000);
		assertTrue(AutoBoyPerferernce.isShowTimeFullScreenAD(context));
	}

	@Test
	public void aGapOfOverAnHourStartsANewFreeRecordingWindow() {
		// A total of 3601 with the last recording just over two hours back still allows recording
		// and clears the total to 0.
		AutoBoyPerferernce.setTodayRecordingTime(context, 3601);
		AutoBoyPerferernce.setLastRecordingDate(context, System.currentTimeMillis() - 2 * HOUR - 60000);
		assertTrue(AutoBoyPerferernce.isEnableRecordingContinue(context));
		assertEquals(0, AutoBoyPerferernce.getTodayRecordingTime(context));
	}

	@Test
	public void recordingTotalsAddUpAndRestartOnANewDay() {
		AutoBoyPerferernce.setTodayRecordingTime(context, 500);
		// The first add discards the stored 500, so the total is 0 + 30 + 12 = 42.
		AutoBoyPerferernce.plusTodayRecordingTime(context, 30);
		AutoBoyPerferernce.plusTodayRecordingTime(context, 12);
		assertEquals("the first add starts from 0", 42, AutoBoyPerferernce.getTodayRecordingTime(context));

		AutoBoyPerferernce.resetRecordingDate(context);
		assertEquals("same day", 42, AutoBoyPerferernce.getTodayRecordingTime(context));
		AutoBoyPerferernce.setLastRecordingDate(context, System.currentTimeMillis() - 24 * HOUR);
		AutoBoyPerferernce.resetRecordingDate(context);
		assertEquals(0, AutoBoyPerferernce.getTodayRecordingTime(context));
	}

	@Test
	public void livesArePrivateByDefaultAndAnUnreadableResolutionFallsBack() {
		assertEquals("private", RecordPreferences.getLivePublicStatus(context));
		RecordPreferences.setString(context, context.getString(R.string.preference_live_resolustion), "high");
		// A stored value of "high" is not one the getter can use, so it returns 3.
		assertEquals(3, RecordPreferences.getResolution(context));
	}
}
