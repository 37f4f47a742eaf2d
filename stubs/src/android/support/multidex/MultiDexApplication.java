/*
 * Stand-in for android.support.multidex.MultiDexApplication (multidex 1.0.x), which Maven Central serves
 * only as an AAR. The real class installs secondary dex files in attachBaseContext; a JVM host loads
 * every class from the class path, so the plain Application is all that is left to do.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
