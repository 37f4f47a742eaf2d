/*
 * Stand-in for android.support.v4.app.FragmentManager (support-fragment), which Maven Central serves
 * only as an AAR. The app only hands the activity's manager on (ImageFetcher.addImageCache, whose cache
 * lives in memory), so no member is called on it.
 */
package android.support.v4.app;

public class FragmentManager {

	FragmentManager() {
	}
}
