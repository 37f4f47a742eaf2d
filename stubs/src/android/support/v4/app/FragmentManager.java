/*
 * Stand-in for android.support.v4.app.FragmentManager (support-fragment), which Maven Central serves
 * only as an AAR. It wraps the activity's platform FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {

	private final android.app.FragmentManager platform;

	FragmentManager(android.app.FragmentManager platform) {
		this.platform = platform;
	}

	/** The support fragment added under tag, or null when there is none. */
	public Fragment findFragmentByTag(String tag) {
		android.app.Fragment fragment = platform.findFragmentByTag(tag);
		return fragment instanceof Fragment ? (Fragment) fragment : null;
	}

	public FragmentTransaction beginTransaction() {
		return platform.beginTransaction();
	}
}
