/*
 * Drives the account and more-settings screens through Robolectric on a phone prepared by the
 * shared base, which logs an account in before each test. The account screen is checked for the
 * stored account and channel names and for a confirmed logout. The more screen is checked for its
 * version text and for the mail intent its email entry starts.
 */
package com.zalravo.sstube.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountMoreSettingTest extends SettingsTestBase {

	@Test
	public void accountScreenShowsTheAccountAndLogsOut() {
		AutoBoyPerferernce.setYoutubeChannelName(app, "My channel");
		// HomeActivity is started first so it is alive when the logout is confirmed; the final
		// check's message credits it with clearing the stored account name.
		Robolectric.buildActivity(HomeActivity.class).setup();
		AccountSettingActivity screen = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		// The expected account name is the one the base setUp stores through PhoneSetup before
		// each test.
		assertEquals("user@gmail.com", ((TextView) screen.findViewById(R.id.text_account_name)).getText().toString());
		assertEquals("My channel", ((TextView) screen.findViewById(R.id.text_channel_name)).getText().toString());

		screen.findViewById(R.id.btn_logout).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertNull("HomeActivity logged out", AutoBoyPerferernce.getAccountName(app));
	}

	@Test
	public void moreScreenShowsVersionAndWritesToTheDeveloper() {
		MoreSettingActivity screen = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		assertEquals("1.0", ((TextView) screen.findViewById(R.id.text_version)).getText().toString());
		screen.findViewById(R.id.text_email).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail target is built from the developer_email resource, so the check follows
		// whatever that string holds.
		assertEquals("mailto:" + app.getString(R.string.developer_email), mail.getDataString());
	}
}
