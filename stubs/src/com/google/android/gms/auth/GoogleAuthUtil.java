/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthUtil (play-services-auth-base), which Maven Central
 * does not serve as a jar. There is no Google sign-in service here: a token is issued for any Google
 * account on the device and names that account ("standin-token:" + name), which is what the local
 * stand-in YouTube server reads. Issued tokens are cached per account and scope until cleared.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class GoogleAuthUtil {

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private static final String TOKEN_PREFIX = "standin-token:";

	private static final Map<String, String> TOKEN_CACHE = new HashMap<String, String>();

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		if (accountName == null || !isOnDevice(context, accountName)) {
			throw new GoogleAuthException("BadUsername: no Google account " + accountName + " on this device");
		}
		if (scope == null || scope.length() == 0) {
			throw new GoogleAuthException("Missing scope");
		}
		String key = accountName + "\n" + scope;
		synchronized (TOKEN_CACHE) {
			String token = TOKEN_CACHE.get(key);
			if (token == null) {
				token = TOKEN_PREFIX + accountName;
				TOKEN_CACHE.put(key, token);
			}
			return token;
		}
	}

	public static void clearToken(Context context, String token)
			throws GooglePlayServicesAvailabilityException, GoogleAuthException, IOException {
		synchronized (TOKEN_CACHE) {
			Iterator<Map.Entry<String, String>> entries = TOKEN_CACHE.entrySet().iterator();
			while (entries.hasNext()) {
				if (entries.next().getValue().equals(token)) {
					entries.remove();
				}
			}
		}
	}

	private static boolean isOnDevice(Context context, String accountName) {
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				return true;
			}
		}
		return false;
	}
}
