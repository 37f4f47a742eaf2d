/*
 * Stand-in for the Crashlytics 1.x SDK, which Maven Central does not serve: only the members this app
 * calls. There is no crash service to report to; start keeps the context and logs where crash
 * reports would be enabled.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";

	private static Crashlytics instance;

	private final Context context;

	private Crashlytics(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized void start(Context context) {
		if (instance == null) {
			instance = new Crashlytics(context);
			Log.i(TAG, "started for " + instance.context.getPackageName());
		}
	}

	/** Null until start has run. */
	public static synchronized Crashlytics getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		Log.i(TAG, "debug mode " + debugMode);
	}
}
