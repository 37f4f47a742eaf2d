/*
 * Stand-in for com.sromku.simple.fb.SimpleFacebook (simple-fb), which Maven Central does not serve. There
 * is no Facebook here: sign-in succeeds for the phone's configured user (setConfiguredUser; none means
 * sign-in fails), and the session (user, token, granted permissions) is kept in the app's shared
 * preferences like the SDK keeps its token. A publish with the publish permission is recorded
 * (getPublishedFeeds) and answered with a new post id. Listener callbacks run on the main thread.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnNewPermissionsListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class SimpleFacebook {

	private static final String PREFS_NAME = "simple_fb_session";

	private static final String KEY_USER = "user";

	private static final String KEY_TOKEN = "token";

	private static final String KEY_PERMISSIONS = "permissions";

	private static SimpleFacebookConfiguration configuration;

	private static SimpleFacebook instance;

	private static String configuredUser;

	private static final List<Feed> PUBLISHED_FEEDS = new ArrayList<Feed>();

	private final Activity activity;

	private final SharedPreferences session;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SimpleFacebook(Activity activity) {
		this.activity = activity;
		session = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
		configuration = simpleFacebookConfiguration;
	}

	/** The instance for activity; a new activity gets a new instance. */
	public static synchronized SimpleFacebook getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new SimpleFacebook(activity);
		}
		return instance;
	}

	/** The last instance made by getInstance(Activity), or null. */
	public static synchronized SimpleFacebook getInstance() {
		return instance;
	}

	/** The Facebook user signed in on this phone, or null for none. */
	public static synchronized void setConfiguredUser(String name) {
		configuredUser = name;
	}

	private static synchronized String getConfiguredUser() {
		return configuredUser;
	}

	/** Every feed published so far, oldest first. */
	public static List<Feed> getPublishedFeeds() {
		synchronized (PUBLISHED_FEEDS) {
			return new ArrayList<Feed>(PUBLISHED_FEEDS);
		}
	}

	public boolean isLogin() {
		return session.getString(KEY_USER, null) != null;
	}

	public boolean isAllPermissionsGranted() {
		if (!isLogin() || configuration == null) {
			return false;
		}
		return getGrantedPermissions().containsAll(configuration.getPermissions());
	}

	public void login(final OnLoginListener listener) {
		final String user = getConfiguredUser();
		if (configuration == null || user == null) {
			final String reason = configuration == null ? "SimpleFacebook is not configured"
					: "No Facebook account on this phone";
			post(new Runnable() {
				@Override
				public void run() {
					listener.onFail(reason);
				}
			});
			return;
		}
		final String token = UUID.randomUUID().toString();
		final List<Permission> accepted = configuration.getReadPermissions();
		Set<Permission> granted = new LinkedHashSet<Permission>(accepted);
		session.edit().putString(KEY_USER, user).putString(KEY_TOKEN, token)
				.putString(KEY_PERMISSIONS, join(granted)).apply();
		post(new Runnable() {
			@Override
			public void run() {
				// The declined list is always empty here, because every READ permission in the
				// configuration is granted at once without a prompt; the library reports what the
				// user turned down in Facebook's login dialog.
				listener.onLogin(token, accepted, new ArrayList<Permission>());
			}
		});
	}

	public void logout(final OnLogoutListener listener) {
		session.edit().clear().apply();
		post(new Runnable() {
			@Override
			public void run() {
				listener.onLogout();
			}
		});
	}

	public void getProfile(final OnProfileListener listener) {
		final String user = session.getString(KEY_USER, null);
		post(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					listener.onFail("You are not logged in");
					return;
				}
				listener.onThinking();
				listener.onComplete(new Profile(user));
			}
		});
	}

	public void requestNewPermissions(Permission[] permissions, final OnNewPermissionsListener listener) {
		if (!isLogin()) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onFail("You are not logged in");
				}
			});
			return;
		}
		final List<Permission> accepted = Arrays.asList(permissions);
		Set<Permission> granted = getGrantedPermissions();
		granted.addAll(accepted);
		session.edit().putString(KEY_PERMISSIONS, join(granted)).apply();
		final String token = session.getString(KEY_TOKEN, null);
		post(new Runnable() {
			@Override
			public void run() {
				// Every requested permission is added to the stored set without asking, so
				// declined is again always empty; the library opens a Facebook dialog where the
				// user may refuse.
				listener.onSuccess(token, accepted, new ArrayList<Permission>());
			}
		});
	}

	public void publish(Feed feed, final OnPublishListener listener) {
		final String reason;
		final String postId;
		if (!isLogin()) {
			reason = "You are not logged in";
			postId = null;
		} else if (!getGrantedPermissions().contains(Permission.PUBLISH_ACTION)) {
			reason = "The publish_actions permission was not granted";
			postId = null;
		} else {
			reason = null;
			synchronized (PUBLISHED_FEEDS) {
				PUBLISHED_FEEDS.add(feed);
				// The post id is the stored user name, an underscore and the count of feeds in
				// this static, unsaved list, so the third publish in a process gives the user's
				// name followed by _3, and numbering starts over with each process; the library
				// returns the id Facebook assigns to the new post.
				postId = session.getString(KEY_USER, null) + "_" + PUBLISHED_FEEDS.size();
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (postId == null) {
					listener.onFail(reason);
				} else {
					listener.onComplete(postId);
				}
			}
		});
	}

	/** Sign-in here never opens an activity, so no result belongs to it. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	private Set<Permission> getGrantedPermissions() {
		Set<Permission> granted = new LinkedHashSet<Permission>();
		String stored = session.getString(KEY_PERMISSIONS, "");
		for (String name : stored.split(",")) {
			if (name.length() > 0) {
				granted.add(Permission.valueOf(name));
			}
		}
		return granted;
	}

	private static String join(Set<Permission> permissions) {
		StringBuilder joined = new StringBuilder();
		for (Permission permission : permissions) {
			if (joined.length() > 0) {
				joined.append(',');
			}
			joined.append(permission.name());
		}
		return joined.toString();
	}

	private void post(Runnable callback) {
		mainHandler.post(callback);
	}
}
