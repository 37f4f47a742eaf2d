/*
 * Checks the full-screen ad flow. Main shows AdEverFullScreen to a free user unless an ad time was
 * just recorded. AdMainFullScreen's get-pro button opens the store, and cancel moves on once with
 * the recording-mode extras. Without a fill, the ad screens close outside recording mode. A failed
 * load started from the service shows a message and opens HomeActivity with no extras after the
 * 5-second delay.
 */
package com.zalravo.sstube.adv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalravo.sstube.Main;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.preference.SettingsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest extends SettingsTestBase {

	@Test
	public void mainShowsTheFullScreenAdToFreeUsersWhenItsTimeAllows() {
		// On the first launch no full-screen ad time has been stored, so the ad is due.
		assertTrue(launchMain().contains(AdEverFullScreen.class.getName()));

		// Storing the current time as the last ad time makes the next launch skip the ad and go
		// straight to HomeActivity.
		AutoBoyPerferernce.setFullScreenADTime(app, System.currentTimeMillis());
		List<String> started = launchMain();
		assertFalse(started.contains(AdEverFullScreen.class.getName()));
		assertTrue(started.contains(HomeActivity.class.getName()));
	}

	@Test
	public void getProOpensTheStoreAndCancelGoesOnAtOnceAndOnlyOnce() {
		// Recording mode on, not started from the service.
		Activity ad = adScreen(true, false);
		ad.findViewById(R.id.btn_get_pro).performClick();
		Intent market = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Constants.proMarketUrl, market.getDataString());

		// Cancel must start the next screen immediately and pass FROM_ADV_VIEW plus the
		// recording-mode flag along.
		ad.findViewById(R.id.btn_cancel).performClick();
		Intent next = shadowOf(ad).getNextStartedActivity();
		assertTrue(next.getBooleanExtra(Constants.FROM_ADV_VIEW, false));
		assertTrue(next.getBooleanExtra(Constants.EXTRA_RECORDING_MODE, false));
		// Advancing 5 s past cancel must start nothing more, so the delayed move-on is dropped
		// once cancel has handled it.
		idle(5000);
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void outsideRecordingModeBothAdScreensCloseWhenNoAdFills() {
		// Neither screen is in recording mode here: AdEverFullScreen gets no extras, and adScreen
		// passes false.
		Activity ever = Robolectric.buildActivity(AdEverFullScreen.class).setup().get();
		Activity main = adScreen(false, false);
		assertTrue(ever.isFinishing());
		assertTrue(main.isFinishing());
		idle(5000);
		// A closed screen must not fire the delayed start later.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void failedLoadFromTheServiceSaysSoAndOpensHomeWithoutExtras() {
		Activity ad = adScreen(true, true);
		// Started from the service with a failed load, the loading text is replaced by the
		// not-loaded message.
		assertEquals(ad.getString(R.string.message_ad_not_loaded), ((TextView) ad.findViewById(R.id.text_loading)).getText().toString());
		idle(5000);
		Intent next = shadowOf(ad).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// getExtras is null, so no recording-mode or from-ad flags are passed on this path.
		assertNull(next.getExtras());
		assertTrue("the ad screen does not stay behind", ad.isFinishing());
	}

	/**
	 * Builds AdMainFullScreen with the two extras, then runs the posts already due without moving
	 * the clock. This lets the load result arrive while the 5-second timers stay pending.
	 */
	private static Activity adScreen(boolean recordingMode, boolean fromService) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdMainFullScreen.class)
				.putExtra(Constants.EXTRA_RECORDING_MODE, recordingMode).putExtra(Constants.EXTRA_FROM_SERVICE, fromService);
		Activity ad = Robolectric.buildActivity(AdMainFullScreen.class, intent).setup().get();
		idle(0);
		return ad;
	}

	/**
	 * Starts Main and returns the class names of every activity it started, in order, emptying the
	 * queue.
	 */
	private static List<String> launchMain() {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		List<String> started = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
			started.add(intent.getComponent().getClassName());
		}
		return started;
	}

	/**
	 * Advances the main looper's clock by millis and runs everything due in that span. With 0 it
	 * runs only what is already due.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
