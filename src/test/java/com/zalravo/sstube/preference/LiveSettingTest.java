/*
 * Checks the live-broadcast entries that LiveSettingActivity and SettingProActivity share, running
 * the same steps on each screen. Values are stored through AutoBoyPerferernce and
 * RecordPreferences before a screen is built, then read back as entry summaries, and later stored
 * changes must show up on the open screen. The live-event test follows the round trip: confirm,
 * start CreateLiveChannelActivity for a result, let it answer, then toast the outcome and wait for
 * the background recheck. Logout must broadcast ACTION_LOGOUT and close the screen.
 */
package com.zalravo.sstube.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.video.CreateLiveChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveSettingTest extends SettingsTestBase {

	@Test
	public void summariesFollowTheStoredValuesOnBothLiveScreens() {
		AutoBoyPerferernce.setEnableYoutubeLive(app, true);
		AutoBoyPerferernce.setYoutubeChannelName(app, "My channel");
		RecordPreferences.setLivePublicIndex(app, 0);
		RecordPreferences.setRecordInterval(app, 2);
		RecordPreferences.setVideoRotation(app, Constants.LIVE_VIDEO_ROTATION_PORTRATE);
		RecordPreferences.setLiveQualityIndex(app, Constants.LIVE_QUALITY_MENUAL);
		RecordPreferences.setLiveTitle(app, "");

		// Both screens carry the same entries, so each assertion passes the class's simple name as
		// its message to tell which screen failed.
		Class<?>[] screens = { LiveSettingActivity.class, SettingProActivity.class };
		for (Class<?> type : screens) {
			// asSubclass turns the Class<?> into the Class<? extends Activity> that buildActivity
			// needs; setup runs the activity through create, start and resume.
			PreferenceActivity screen = (PreferenceActivity) Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
			String name = type.getSimpleName();
			assertEquals(name, "My channel", summary(screen, R.string.preference_youtube_channel_id));
			assertEquals(name, "Connected", summary(screen, R.string.preference_youtube_is_use_live_event));
			assertEquals(name, "Public", summary(screen, R.string.preference_youtube_live_is_public));
			// Stored values are shown as labels: public index 0 reads Public, record interval 2
			// reads 30 minutes, and the manual quality constant reads Custom.
			assertEquals(name, "30 minutes", summary(screen, R.string.preference_recordinterval));
			assertEquals(name, "Portrait", summary(screen, R.string.preference_rotation));
			assertEquals(name, "Custom", summary(screen, R.string.preference_video_settings));
			// findPreference returns null here, so the later edit of this key reaches no entry on
			// the screen.
			assertNull(name, screen.findPreference(screen.getString(R.string.preference_encoder_type)));

			// an empty title is replaced by the default one, and the field keeps to the length limit
			String title = RecordPreferences.getLiveTitle(app);
			assertEquals(name, "Live broadcast - ScreenTube", title);
			assertEquals(name, title, summary(screen, R.string.preference_youtube_live_title));
			EditTextPreference titlePref = (EditTextPreference) screen.findPreference(screen.getString(R.string.preference_youtube_live_title));
			// Builds 150 'a' characters by replacing the NUL chars of a fresh array; the field
			// keeps only the first 100.
			titlePref.getEditText().setText(new String(new char[150]).replace('\0', 'a'));
			assertEquals(name, 100, titlePref.getEditText().length());

			// a stored change while the screen is open refreshes its summary
			RecordPreferences.setLivePublicIndex(app, 1);
			assertEquals(name, "Unlisted", summary(screen, R.string.preference_youtube_live_is_public));
			// Restores index 0 so the next screen in the loop starts from Public again, as its
			// summary check expects.
			RecordPreferences.setLivePublicIndex(app, 0);
			// the encoder type has no entry here: a stored change is taken without a crash
			screen.getPreferenceScreen().getSharedPreferences().edit().putString(app.getString(R.string.preference_encoder_type), "0").commit();
		}
	}

	@Test
	public void liveEventEntryCreatesTheLiveAndRechecksTheAccount() throws Exception {
		AutoBoyPerferernce.setEnableYoutubeLive(app, false);
		// The controller is kept so the screen can later be paused, stopped and restarted, like a
		// user leaving for the create flow and coming back.
		ActivityController<LiveSettingActivity> controller = Robolectric.buildActivity(LiveSettingActivity.class).setup();
		LiveSettingActivity screen = controller.get();
		assertEquals("Disconnected", summary(screen, R.string.preference_youtube_is_use_live_event));

		tap(screen, R.string.preference_youtube_is_use_live_event);
		press(DialogInterface.BUTTON_POSITIVE);
		// The entry starts the create screen for a result, so the reply can later be fed back with
		// receiveResult using this same intent.
		ShadowActivity.IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CreateLiveChannelActivity.class.getName(), create.intent.getComponent().getClassName());
		controller.pause().stop();

		// the create screen opens the live dashboard and answers OK once the user comes back
		ActivityController<CreateLiveChannelActivity> creating = Robolectric.buildActivity(CreateLiveChannelActivity.class, create.intent).setup();
		Intent page = shadowOf(creating.get()).getNextStartedActivity();
		assertEquals(Constants.YOUTUBE_URL + "/live_dashboard", page.getDataString());
		creating.pause().stop().restart();
		assertTrue(creating.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(creating.get()).getResultCode());

		// Feeding RESULT_OK back through the shadow delivers it to the settings screen, which
		// shows the success toast.
		shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.message_create_live_success), ShadowToast.getTextOfLatestToast());
		controller.restart().resume();
		// The live flag becomes true only after background work, so runUntil keeps idling the main
		// looper until it does, and the summary is read afterwards.
		runUntil(() -> AutoBoyPerferernce.isEnableYoutubeLive(app));
		assertEquals("Connected", summary(screen, R.string.preference_youtube_is_use_live_event));

		shadowOf(screen).receiveResult(create.intent, Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.message_create_live_failed), ShadowToast.getTextOfLatestToast());

		// the pro screen has the same entry
		AutoBoyPerferernce.setEnableYoutubeLive(app, false);
		SettingProActivity pro = Robolectric.buildActivity(SettingProActivity.class).setup().get();
		tap(pro, R.string.preference_youtube_is_use_live_event);
		press(DialogInterface.BUTTON_POSITIVE);
		create = shadowOf(pro).getNextStartedActivityForResult();
		assertEquals(CreateLiveChannelActivity.class.getName(), create.intent.getComponent().getClassName());
		shadowOf(pro).receiveResult(create.intent, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.message_create_live_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutSendsActionLogoutAndCloses() {
		Class<?>[] screens = { LiveSettingActivity.class, SettingProActivity.class };
		for (Class<?> type : screens) {
			// Each screen is tried with the live flag on and off, since logout must work in both
			// states.
			for (boolean liveEnabled : new boolean[] { true, false }) {
				AutoBoyPerferernce.setEnableYoutubeLive(app, liveEnabled);
				Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
				// The two classes are cast separately because requestkLogin is called on each
				// concrete type.
				if (screen instanceof LiveSettingActivity) {
					((LiveSettingActivity) screen).requestkLogin();
				} else {
					((SettingProActivity) screen).requestkLogin();
				}
				press(DialogInterface.BUTTON_POSITIVE);
				assertEquals(Constants.ACTION_LOGOUT, lastBroadcast());
				assertTrue(type.getSimpleName(), screen.isFinishing());
			}
		}
	}
}
