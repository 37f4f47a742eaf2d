/*
 * Checks the video settings screen under Robolectric: the summaries it builds from the stored
 * resolution, frame rate and bit rate indexes, and who may change the live quality. Each test
 * writes preferences first and then builds VideoSettingActivity through its full setup, so the
 * screen reads what was stored. The helpers summary, tap, press and dialog and the app field are
 * inherited.
 */
package com.zalravo.sstube.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.recode.RecordPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoSettingTest extends SettingsTestBase {

	/**
	 * The three detail preferences, which stay disabled until the customised quality is chosen.
	 */
	private static final int[] DETAILS = { R.string.preference_live_resolustion, R.string.preference_frame_rate, R.string.preference_bit_rate };

	@Test
	public void summariesFromStoredIndexesAndDetailsOnlyForCustomisedQuality() {
		// Only a pro user reaches the quality list, so this is set before the screen is built.
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		// These are stored indexes, not values: in this test index 1 shows as 720p, 2 as 30 fps
		// and 3 as 7.5 Mbps.
		RecordPreferences.setResolution(app, 1);
		RecordPreferences.setFrameRate(app, 2);
		RecordPreferences.setBitRate(app, 3);
		VideoSettingActivity screen = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
		assertEquals("Automatic quality", summary(screen, R.string.preference_live_quality));
		assertEquals("720p", summary(screen, R.string.preference_live_resolustion));
		assertEquals("30 fps", summary(screen, R.string.preference_frame_rate));
		assertEquals("7.5 Mbps", summary(screen, R.string.preference_bit_rate));
		// With the automatic quality the details still show their stored values, but none of them
		// can be edited.
		for (int key : DETAILS) {
			assertFalse(screen.findPreference(screen.getString(key)).isEnabled());
		}

		// a pro user picks the customised quality from the list
		tap(screen, R.string.preference_live_quality);
		ListPreference quality = (ListPreference) screen.findPreference(screen.getString(R.string.preference_live_quality));
		assertTrue(quality.getDialog().isShowing());
		// Value "1" is the customised entry; setting it directly stands for the user's pick in the
		// open dialog, and it should enable all three details.
		quality.setValue("1");
		assertEquals("Custom resolution, frame rate and bit rate", summary(screen, R.string.preference_live_quality));
		for (int key : DETAILS) {
			assertTrue(screen.findPreference(screen.getString(key)).isEnabled());
		}
		// The screen is not rebuilt here, so the summary must follow a later preference write:
		// index 6 should now read 15 fps.
		RecordPreferences.setFrameRate(app, 6);
		assertEquals("15 fps", summary(screen, R.string.preference_frame_rate));
	}

	@Test
	public void freeUsersGetTheFreeAppDialogInsteadOfTheQualityList() {
		// No pro flag is stored, so the user counts as free.
		VideoSettingActivity screen = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
		tap(screen, R.string.preference_live_quality);
		ListPreference quality = (ListPreference) screen.findPreference(screen.getString(R.string.preference_live_quality));
		// The list dialog must never open for a free user; getDialog stays null.
		assertNull("the list is closed", quality.getDialog());
		assertEquals(app.getString(R.string.free_app_title), shadowOf(dialog()).getTitle());

		// "Get Pro" opens the market and asks for a licence check on the next start
		press(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Constants.proMarketUrl, market.getDataString());
		// The positive button also stores a request flag, which a later start reads to check the
		// licence.
		assertTrue(AutoBoyPerferernce.getBoolean(app, AutoBoyPerferernce.PREF_REQUEST_PRO_USER, false));
	}
}
