/*
 * Checks the app's entry point the way a launcher does. It resolves the MAIN/LAUNCHER activity
 * from the manifest, starts it, follows the activities it starts until HomeActivity appears, then
 * builds HomeActivity and expects the live toggle to start unchecked.
 */
package com.zalravo.sstube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ToggleButton;

import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.preference.SettingsTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends SettingsTestBase {

	@Test
	public void launcherOpensHomeWithTheLiveToggle() throws Exception {
		// The package filter keeps the lookup to this app's own manifest. app comes from
		// SettingsTestBase.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		assertNotNull("the manifest names a launcher", launcher);

		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity main = Robolectric.buildActivity(launcherClass, launch).setup().get();

		Intent home;
		// The launcher may start other screens before HomeActivity, so they are skipped. If the
		// queue runs dry first, the assertNotNull fails rather than looping forever.
		do {
			home = shadowOf(main).getNextStartedActivity();
			assertNotNull("the launcher opens HomeActivity", home);
		} while (!HomeActivity.class.getName().equals(home.getComponent().getClassName()));
		// The intent the launcher produced is reused, so HomeActivity sees the same extras it
		// would get in the app.
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		ToggleButton toggle = (ToggleButton) homeActivity.findViewById(R.id.btn_live_toggle);
		assertNotNull(toggle);
		assertEquals(false, toggle.isChecked());
	}
}
