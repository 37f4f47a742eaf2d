/*
 * Stand-in for android.support.v4.content.WakefulBroadcastReceiver (support-core-utils), which Maven
 * Central serves only as an AAR. The app only subclasses it as a receiver and never uses the
 * wake-lock helpers, so it is a plain BroadcastReceiver.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
