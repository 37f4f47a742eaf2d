/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (play-services-basement), which Maven
 * Central does not serve as a jar: only the status codes used here.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
