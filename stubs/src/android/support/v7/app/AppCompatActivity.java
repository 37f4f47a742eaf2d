/*
 * Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7), which Maven Central serves
 * only as an AAR. The support action bar wraps the platform action bar of the activity's theme.
 * Lifecycle methods are left to Activity, so subclasses keep their protected overrides.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
