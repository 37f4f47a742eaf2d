/*
 * Checks IntentReceiver, an activity that takes an action, passes it on and finishes. The
 * recording commands go on to HomeActivity with their extras, the watch action opens its link, and
 * the pro alert action shows a dialog whose buttons either open the pro market page or do nothing.
 * The helpers text, clicked, assertStarts and WATCH come from RecorderServiceTest.
 */
package com.zalravo.sstube.service;

import static com.zalravo.sstube.service.RecorderServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zalravo.sstube.IntentReceiver;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The five actions IntentReceiver takes from the notification, the service and the widgets. */
@RunWith(RobolectricTestRunner.class)
public class IntentReceiverTest {

	/**
	 * Runs the activity through create, start and resume with the given intent, so it has acted
	 * before the test checks it.
	 */
	private IntentReceiver receive(Intent intent) {
		return Robolectric.buildActivity(IntentReceiver.class, intent).setup().get();
	}

	@Test
	public void commandsReachHomeActivityAndWatchOpensTheLink() {
		// The same action must reach HomeActivity, and the isRestart extra must be carried along.
		for (String action : new String[] {Constants.ACTION_TOGGLE_RECORDING, Constants.ACTION_RECORDER_STOP_DESTORY,
				Constants.ACTION_RECORD_FORCE_STOP}) {
			IntentReceiver receiver = receive(new Intent(action).putExtra("isRestart", true));
			Intent home = shadowOf(receiver).getNextStartedActivity();
			assertStarts(HomeActivity.class, action, home);
			assertTrue(home.getBooleanExtra("isRestart", false) && receiver.isFinishing());
		}
		// The link comes from the extra and becomes the data of the started activity.
		IntentReceiver receiver = receive(new Intent(Constants.ACTION_WATCH_LIVE).putExtra(Constants.INTENT_RECEIVER_LIVE_WATCH_URL, WATCH));
		assertEquals(WATCH, shadowOf(receiver).getNextStartedActivity().getDataString());
		assertTrue(receiver.isFinishing());
	}

	@Test
	public void proAlertConfirmOpensTheProMarketPage() {
		IntentReceiver receiver = receive(new Intent(Constants.ACTION_SHOW_PRO_ALERT));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog uses its own layout, so the title is read from its view rather than from the
		// dialog title.
		assertEquals(receiver.getString(R.string.free_app_title), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		// clicked gives the started service if any, otherwise the activity; here it is the market
		// page.
		assertEquals(Constants.proMarketUrl, clicked(dialog.findViewById(R.id.btn_positive)).getDataString());
		assertTrue(receiver.isFinishing());

		receiver = receive(new Intent(Constants.ACTION_SHOW_PRO_ALERT));
		// The negative button starts nothing, so clicked gives null, yet the activity still
		// finishes.
		assertNull(clicked(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative)));
		assertTrue(receiver.isFinishing());
	}
}
