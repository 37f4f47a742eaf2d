/*
 * Stand-in for com.google.android.gms.auth.UserRecoverableAuthException (play-services-auth-base), which
 * Maven Central does not serve as a jar: an auth failure the user can resolve through getIntent().
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

	private final Intent intent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		this.intent = intent;
	}

	/** A copy of the intent that lets the user resolve the failure, or null. */
	public Intent getIntent() {
		return intent == null ? null : new Intent(intent);
	}
}
