/*
 * Stand-in for android.support.v4.app.FragmentActivity (support-fragment), which Maven Central serves
 * only as an AAR. Support fragments are platform fragments here, so the support fragment manager
 * wraps the platform one.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	private FragmentManager supportFragmentManager;

	public FragmentManager getSupportFragmentManager() {
		if (supportFragmentManager == null) {
			supportFragmentManager = new FragmentManager(getFragmentManager());
		}
		return supportFragmentManager;
	}
}
