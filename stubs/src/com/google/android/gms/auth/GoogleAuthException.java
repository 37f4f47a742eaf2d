/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthException (play-services-auth-base), which Maven
 * Central does not serve as a jar; google-api-client-android links against it.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

	public GoogleAuthException(String message) {
		super(message);
	}
}
