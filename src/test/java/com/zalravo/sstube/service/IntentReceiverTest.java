package com.zalravo.sstube.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

	private IntentReceiver receive(Intent intent) {
		return Robolectric.buildActivity(IntentReceiver.class, intent).setup().get();
	}

	@Test
	public void toggleStopAndForceStopReachHomeActivity() {
		for (String action : new String[] {Constants.ACTION_TOGGLE_RECORDING, Constants.ACTION_RECORDER_STOP_DESTORY,
				Constants.ACTION_RECORD_FORCE_STOP}) {
			IntentReceiver receiver = receive(new Intent(action).putExtra("isRestart", true));
			Intent home = shadowOf(receiver).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
			assertEquals(action, home.getAction());
			assertTrue(home.getBooleanExtra("isRestart", false));
			assertTrue(receiver.isFinishing());
		}
	}

	@Test
	public void watchOpensTheLink() {
		String url = RecorderServiceTest.WATCH;
		IntentReceiver receiver = receive(new Intent(Constants.ACTION_WATCH_LIVE).putExtra(Constants.INTENT_RECEIVER_LIVE_WATCH_URL, url));
		Intent view = shadowOf(receiver).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		assertTrue(receiver.isFinishing());
	}

	@Test
	public void proAlertConfirmOpensTheProMarketPage() {
		IntentReceiver receiver = receive(new Intent(Constants.ACTION_SHOW_PRO_ALERT));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(receiver.getString(R.string.free_app_title), RecorderServiceTest.text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		dialog.findViewById(R.id.btn_positive).performClick();
		assertEquals(Constants.proMarketUrl, shadowOf(receiver.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(receiver.isFinishing());

		receiver = receive(new Intent(Constants.ACTION_SHOW_PRO_ALERT));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		assertNull(shadowOf(receiver.getApplication()).getNextStartedActivity());
		assertTrue(receiver.isFinishing());
	}
}
