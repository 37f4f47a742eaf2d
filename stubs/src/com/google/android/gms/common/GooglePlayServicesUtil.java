/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (play-services-base), which Maven
 * Central does not serve as a jar. The phone this app runs on here is taken to have Play services.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
