/*
 * Stand-in for android.support.v4.app.FragmentActivity (support-fragment), which Maven Central serves
 * only as an AAR: an Activity with one support fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	private final FragmentManager supportFragmentManager = new FragmentManager();

	public FragmentManager getSupportFragmentManager() {
		return supportFragmentManager;
	}
}
