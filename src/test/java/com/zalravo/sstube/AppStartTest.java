package com.zalravo.sstube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ToggleButton;

import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.stubs.PhoneSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private PhoneSetup phone;

	@Before
	public void setUp() throws Exception {
		phone = PhoneSetup.install();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void launcherOpensHomeWithTheLiveToggle() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertNotNull("the manifest names a launcher", launcher);

		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity main = Robolectric.buildActivity(launcherClass, launch).setup().get();

		Intent home;
		do {
			home = shadowOf(main).getNextStartedActivity();
			assertNotNull("the launcher opens HomeActivity", home);
		} while (!HomeActivity.class.getName().equals(home.getComponent().getClassName()));
		HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		ToggleButton toggle = (ToggleButton) homeActivity.findViewById(R.id.btn_live_toggle);
		assertNotNull(toggle);
		assertEquals(false, toggle.isChecked());
	}
}
