package com.zalravo.sstube.sns.twitter;

/**
 * Twitter sign-in constants. The callback URL is the one OAuthActivity's intent filter takes.
 */
public class ConstantValues {

	public static final String TWITTER_CALLBACK_PRO_URL = "sstube://twitter_callback";

	/**
	 * Extra keys for OAuthActivity: the authentication URL to load, and the canonical class name
	 * of the activity to return to.
	 */
	public static final String STRING_EXTRA_AUTHENCATION_URL = "STRING_EXTRA_AUTHENCATION_URL";
	public static final String RETURN_ACTIVITY = "RETURN_ACTIVITY";
}
