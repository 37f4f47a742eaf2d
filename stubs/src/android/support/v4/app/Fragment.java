/*
 * Stand-in for android.support.v4.app.Fragment (support-fragment), which Maven Central serves only
 * as an AAR. The platform Fragment has every lifecycle member the app overrides, so the support
 * fragment is the platform one here.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
