/*
 * Static helpers for the app's Facebook and Twitter accounts, with no state of their own. Most
 * calls pass straight through to AutoBoyPerferernce. The Twitter screen name is read and written
 * in the private SSTUBE_CONFIG preferences file. initFacebook installs a process-wide
 * SimpleFacebook configuration, and requestPublishPermission later asks the current SimpleFacebook
 * instance for publish rights. Each logout writes back the login flag, the tokens and the account
 * name together.
 */
package com.zalravo.sstube.sns;

import android.content.Context;

import com.zalravo.sstube.R;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.recode.RecordPreferences;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;

/**
 * Facebook and Twitter account state. The logins, tokens and the Facebook e-mail live in
 * AutoBoyPerferernce; only the Twitter screen name is kept here. The SNS title and auto-publish
 * flag are the settings screen's own preferences.
 */
public class AccountPreferernce {

	/**
	 * Key for the screen name in SSTUBE_CONFIG; OAuthActivity writes it after the token exchange.
	 */
	private static final String PREF_TWITTER_EMAIL = "PREF_TWITTER_EMAIL";

	/**
	 * Publish permission is part of the configuration, so isAllPermissionsGranted is false until
	 * it is granted.
	 */
	public static void initFacebook(Context context) {
		Permission[] permissions = new Permission[] {
				Permission.PUBLIC_PROFILE,
				Permission.EMAIL,
				Permission.PUBLISH_ACTION
		};

		// The app id is read from the facebook_app_id string resource.
		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
				.setAppId(context.getString(R.string.facebook_app_id))
				.setPermissions(permissions)
				.build();

		SimpleFacebook.setConfiguration(configuration);
	}

	public static void requestPublishPermission(OnNewPermissionsListener listener) {
		// Asks for PUBLISH_ACTION alone; the listener receives the outcome.
		SimpleFacebook.getInstance().requestNewPermissions(new Permission[] { Permission.PUBLISH_ACTION }, listener);
	}

	public static boolean isFacebookLogin(Context context) {
		return AutoBoyPerferernce.isFacebookLogin(context);
	}

	public static void setFacebookLogin(Context context, boolean isLogin) {
		AutoBoyPerferernce.setFacebookLogin(context, isLogin);
	}

	public static void setFacebookAuthToken(Context context, String authToken) {
		AutoBoyPerferernce.setFacebookAuthToken(context, authToken);
	}

	public static String getFacebookEmail(Context context) {
		return AutoBoyPerferernce.getFacebookEmail(context);
	}

	public static void setFacebookEmail(Context context, String email) {
		AutoBoyPerferernce.setFacebookEmail(context, email);
	}

	/**
	 * Uses the same setters as login, writing false and null.
	 */
	public static void setFacebookLogout(Context context) {
		AutoBoyPerferernce.setFacebookLogin(context, false);
		AutoBoyPerferernce.setFacebookAuthToken(context, null);
		AutoBoyPerferernce.setFacebookEmail(context, null);
	}

	public static boolean isTwitterLogin(Context context) {
		return AutoBoyPerferernce.isTwiiterLogin(context);
	}

	/**
	 * Holds the Twitter screen name, shown as the account in the settings summary.
	 */
	public static String getTwitterEmail(Context context) {
		// A null context yields null instead of throwing, so callers see no account.
		if (context != null) {
			return context.getSharedPreferences("SSTUBE_CONFIG",
					Context.MODE_PRIVATE).getString(PREF_TWITTER_EMAIL, null);
		}
		return null;
	}

	public static void setTwitterEmail(Context context, String email) {
		if (context != null) {
			// commit writes synchronously, so a following getTwitterEmail sees the value;
			// putString with null removes the key, and the getter then returns its null default.
			context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
					.edit().putString(PREF_TWITTER_EMAIL, email).commit();
		}
	}

	/**
	 * Clears the same four values OAuthActivity stores on sign-in: flag, token, secret and screen
	 * name.
	 */
	public static void setTwitterLogout(Context context) {
		AutoBoyPerferernce.setTwiiterLogin(context, false);
		AutoBoyPerferernce.setTwitterAuthToken(context, null);
		AutoBoyPerferernce.setTwitterAuthTokenSecret(context, null);
		setTwitterEmail(context, null);
	}

	public static String getSnsTitle(Context context) {
		// The key comes from a string resource, so it matches the settings screen's preference;
		// null while unset.
		return RecordPreferences.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.preference_sns_title), null);
	}

	public static boolean isAutoSnsPublish(Context context) {
		// False until the user turns it on.
		return RecordPreferences.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.preference_sns_auto_publish), false);
	}
}
