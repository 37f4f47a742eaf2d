/*
 * Checks the top settings menu and the login guard of the settings screens. Each menu entry must
 * start its own screen, which stays open while the base account is logged in. With no account, a
 * screen must finish during creation and send one login request to HomeActivity, with nothing
 * started after it.
 */
package com.zalravo.sstube.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.sns.SNSSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends SettingsTestBase {

	@Test
	public void eachEntryOpensItsScreen() {
		SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// keys and screens are parallel arrays: the entry at index i must open the class at the
		// same index.
		int[] keys = { R.string.preference_main_account, R.string.preference_main_live, R.string.preference_main_screen,
				R.string.preference_main_more, R.string.preference_main_sns };
		Class<?>[] screens = { AccountSettingActivity.class, LiveSettingActivity.class, ScreenSettingActivity.class,
				MoreSettingActivity.class, SNSSettingActivity.class };
		for (int i = 0; i < keys.length; i++) {
			tap(menu, keys[i]);
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The started screen is built from the intent the menu sent and must not finish, since
			// the account set in setUp is present.
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
		}
	}

	@Test
	public void withoutAccountEachScreenSendsToLoginOnceAndCloses() {
		AutoBoyPerferernce.setAccountName(app, null);
		// One screen of each base: BasePreferenceActivity (SettingActivity also checks on its own) and BaseFragmentActivity.
		Class<?>[] screens = { SettingActivity.class, AccountSettingActivity.class };
		for (Class<?> type : screens) {
			// Only create is run, so the finish and the login intent come from onCreate alone.
			Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class)).create().get();
			assertTrue(type.getSimpleName(), screen.isFinishing());
			Intent login = shadowOf(screen).getNextStartedActivity();
			assertEquals(HomeActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(Constants.ACTION_AUTH_LOGIN, login.getAction());
			// a second request would open a second account picker
			assertNull(type.getSimpleName(), shadowOf(screen).getNextStartedActivity());
		}
	}
}
