/*
 * Checks the screen-settings entries: which ones depend on the account, the broadcast sent when
 * the background preview changes, and the multitask app picker. The picker is an
 * AddApplicationDialogFragmnt found under the tag addApplicationDialog. It lists installed apps
 * loaded in the background and filters them by a search query. It stores the choice, updates the
 * entry's summary, and its delete button clears both.
 */
package com.zalravo.sstube.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.app.AddApplicationDialogFragmnt;
import com.zalravo.sstube.stubs.PhoneSetup;
import com.zalravo.sstube.vo.PackageVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenSettingTest extends SettingsTestBase {

	@Test
	public void testModeOnlyForAdminsAndPreviewChangeIsBroadcast() {
		ScreenSettingActivity screen = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
		// With the base account logged in, the test-mode entry is not on the screen at all.
		assertNull(screen.findPreference(screen.getString(R.string.preference_test_mode)));

		tap(screen, R.string.preference_show_background_preview);
		assertEquals(Constants.ACTION_FLOATING_CHANGED, lastBroadcast());

		AutoBoyPerferernce.setAccountName(app, app.getString(R.string.developer_email));
		// A fresh screen is built so the new account name is in place while its entries are set
		// up.
		screen = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
		assertTrue(screen.findPreference(screen.getString(R.string.preference_test_mode)).isEnabled());
	}

	@Test
	public void multitaskAppIsPickedFromInstalledAppsByProUsersOnly() throws Exception {
		ActivityController<ScreenSettingActivity> controller = Robolectric.buildActivity(ScreenSettingActivity.class).setup();
		ScreenSettingActivity screen = controller.get();
		tap(screen, R.string.preference_multi_task_app);
		// Without the pro flag the tap shows a dialog titled free_app_title, and no picker
		// fragment is added.
		assertEquals(app.getString(R.string.free_app_title), shadowOf(dialog()).getTitle());
		assertNull(screen.getFragmentManager().findFragmentByTag("addApplicationDialog"));

		PhoneSetup.installApp("com.example.notes", "Notes");
		PhoneSetup.installApp("com.example.maps", "Maps");
		// The flag is stored without rebuilding the screen, and the next tap already opens the
		// picker.
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		tap(screen, R.string.preference_multi_task_app);
		AddApplicationDialogFragmnt picker = (AddApplicationDialogFragmnt) screen.getFragmentManager().findFragmentByTag("addApplicationDialog");
		AlertDialog shown = (AlertDialog) picker.getDialog();
		ListView list = (ListView) shown.findViewById(android.R.id.list);
		runUntil(() -> list.getVisibility() == ListView.VISIBLE && list.getAdapter().getCount() == 3); // with this app's own launcher entry
		((EditText) shown.findViewById(R.id.edit_search_query)).setText("no");
		runUntil(() -> list.getAdapter().getCount() == 1);

		list.performItemClick(null, 0, 0);
		// Idling the main looper runs any work the click left queued before the stored choice is
		// read.
		ShadowLooper.idleMainLooper();
		// The choice is stored as Gson JSON of a PackageVo, so it is parsed back to compare the
		// package name.
		PackageVo chosen = new Gson().fromJson(AutoBoyPerferernce.getBackgroundMultitaskPackageName(app), PackageVo.class);
		assertEquals("com.example.notes", chosen.getPackageName());
		Preference entry = screen.findPreference(screen.getString(R.string.preference_multi_task_app));
		assertEquals("Notes", entry.getSummary());

		// opened again it names the choice; delete clears it
		tap(screen, R.string.preference_multi_task_app);
		picker = (AddApplicationDialogFragmnt) screen.getFragmentManager().findFragmentByTag("addApplicationDialog");
		shown = (AlertDialog) picker.getDialog();
		assertEquals("Notes", ((TextView) shown.findViewById(R.id.alertTitle)).getText().toString());
		// Delete clears the stored value to null and puts the entry's default summary back.
		shown.findViewById(R.id.btn_delete).performClick();
		assertNull(AutoBoyPerferernce.getBackgroundMultitaskPackageName(app));
		assertEquals(app.getString(R.string.pref_summary_multi_task_app), entry.getSummary());

		// the picker rebuilt after a rotation has no listener, and its delete still clears the choice
		AutoBoyPerferernce.setBackgroundMultitaskPackageName(app, new Gson().toJson(chosen));
		tap(screen, R.string.preference_multi_task_app);
		// recreate destroys and rebuilds the activity, and the fragment manager restores the
		// picker under the same tag, so it is looked up on the new activity.
		controller.recreate();
		picker = (AddApplicationDialogFragmnt) controller.get().getFragmentManager().findFragmentByTag("addApplicationDialog");
		picker.getDialog().findViewById(R.id.btn_delete).performClick();
		assertNull(AutoBoyPerferernce.getBackgroundMultitaskPackageName(app));
	}
}
