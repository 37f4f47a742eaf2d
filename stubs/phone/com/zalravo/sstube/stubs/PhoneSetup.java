/*
 * Stand-in for the phone's setup, shared by the start command (Phone) and the tests: the stand-in
 * servers on 127.0.0.1 with the system properties that point the app at them, one Google account with
 * its YouTube channel, the Facebook user signed in on the phone, the pro app's licence service (which
 * refuses), the answers of the system screens the app asks (screen-capture consent, account picker), and
 * the order of the app's service starts and stops.
 * Call install() in a Robolectric test, stop() when done.
 */
package com.zalravo.sstube.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityOptions;
import android.app.Application;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Build;
import android.os.Bundle;
import android.os.PermissionEnforcer;
import android.os.RemoteException;

import com.sromku.simple.fb.SimpleFacebook;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class PhoneSetup {

	public static final String GOOGLE_ACCOUNT = "user@gmail.com";
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	public static final String CHANNEL_TITLE = "Phone User";
	public static final String FACEBOOK_USER = "Phone User";
	public static final String TWITTER_USER = "phone_user";

	/** The intent LicenseChecker binds. */
	private static final String LICENSE_ACTION = "com.sstube.pro.LicenseService";
	private static final String LICENSE_PACKAGE = "com.sstube.pro";

	private static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";

	/** MediaProjection's MEDIA_PROJECTION_REQUIRES_CALLBACK, a behaviour change from target SDK 34 on. */
	private static final long MEDIA_PROJECTION_REQUIRES_CALLBACK = 269849258L;

	public final FakeYouTubeServer youtube;
	public final FakeTwitterServer twitter;
	public final RefusingLicenseService license = new RefusingLicenseService();
	/**
	 * The app's service starts (true) and stops (false) in the order it made them; the host keeps their
	 * intents in two lists, which ShadowApplication's getNextStartedService and getNextStoppedService read.
	 */
	public final List<Boolean> serviceCalls = Collections.synchronizedList(new ArrayList<Boolean>());

	private PhoneSetup() throws IOException {
		youtube = new FakeYouTubeServer();
		twitter = new FakeTwitterServer(TWITTER_USER);
	}

	public static PhoneSetup install() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		PhoneSetup phone = new PhoneSetup();
		System.setProperty("youtube.rootUrl", phone.youtube.getRootUrl());
		phone.twitter.setSystemProperties();
		// The app's own bound services (StreamerService) are created and bound for real.
		System.setProperty("robolectric.bindRealServices", "true");

		// A phone turns behaviour changes on by the app's target SDK (23 here); Robolectric turns all on.
		final int targetSdk = app.getApplicationInfo().targetSdkVersion;
		Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
			@Override
			public boolean isChangeEnabled(long changeId) {
				return changeId != MEDIA_PROJECTION_REQUIRES_CALLBACK || targetSdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
			}
		});

		Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		ReflectionHelpers.setField(instrumentation, "startedServices", phone.recorded(true));
		ReflectionHelpers.setField(instrumentation, "stoppedServices", phone.recorded(false));

		shadowOf(AccountManager.get(app)).addAccount(new Account(GOOGLE_ACCOUNT, GOOGLE_ACCOUNT_TYPE));
		phone.youtube.addChannel(GOOGLE_ACCOUNT, CHANNEL_TITLE);
		SimpleFacebook.setConfiguredUser(FACEBOOK_USER);

		Intent licence = new Intent(LICENSE_ACTION).setPackage(LICENSE_PACKAGE);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(licence,
				new ComponentName(LICENSE_PACKAGE, LICENSE_ACTION), phone.license);
		return phone;
	}

	public void stop() {
		youtube.stop();
		twitter.stop();
	}

	private List<Intent.FilterComparison> recorded(final boolean start) {
		return Collections.synchronizedList(new ArrayList<Intent.FilterComparison>() {
			@Override
			public boolean add(Intent.FilterComparison intent) {
				serviceCalls.add(start);
				return super.add(intent);
			}
		});
	}

	/** Installs another app with a launcher entry, as the user would; gives that entry. */
	public static ComponentName installApp(String packageName, String label) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}

	/** What the consent screen returns when the user allows screen capture: a new projection grant. */
	public static Intent screenCaptureConsent(Context context) {
		Bundle extras = new Bundle();
		extras.putBinder(EXTRA_MEDIA_PROJECTION, new ProjectionToken(context));
		return new Intent().putExtras(extras);
	}

	/** What the account picker returns when the user picks account. */
	public static Intent chosenAccount(Account account) {
		return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
				.putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type);
	}

	/**
	 * The system side of a screen-capture grant, as MediaProjection talks to it: it stays valid until
	 * stopped, and stopping tells every registered callback.
	 */
	private static class ProjectionToken extends IMediaProjection.Stub {

		private final List<IMediaProjectionCallback> callbacks = new ArrayList<IMediaProjectionCallback>();
		private boolean valid = true;
		private int taskId = -1;
		private ActivityOptions.LaunchCookie launchCookie;

		ProjectionToken(Context context) {
			super(new PermissionEnforcer(context));
		}

		@Override
		public synchronized void start(IMediaProjectionCallback callback) {
			callbacks.add(callback);
		}

		@Override
		public void stop() throws RemoteException {
			List<IMediaProjectionCallback> stopped;
			synchronized (this) {
				valid = false;
				stopped = new ArrayList<IMediaProjectionCallback>(callbacks);
				callbacks.clear();
			}
			for (IMediaProjectionCallback callback : stopped) {
				callback.onStop();
			}
		}

		@Override
		public boolean canProjectAudio() {
			return false;
		}

		@Override
		public boolean canProjectVideo() {
			return true;
		}

		@Override
		public boolean canProjectSecureVideo() {
			return false;
		}

		@Override
		public int applyVirtualDisplayFlags(int flags) {
			return flags;
		}

		@Override
		public synchronized void registerCallback(IMediaProjectionCallback callback) {
			callbacks.add(callback);
		}

		@Override
		public synchronized void unregisterCallback(IMediaProjectionCallback callback) {
			callbacks.remove(callback);
		}

		@Override
		public synchronized ActivityOptions.LaunchCookie getLaunchCookie() {
			return launchCookie;
		}

		@Override
		public synchronized void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
			launchCookie = cookie;
		}

		@Override
		public synchronized int getTaskId() {
			return taskId;
		}

		@Override
		public synchronized void setTaskId(int id) {
			taskId = id;
		}

		@Override
		public synchronized boolean isValid() {
			return valid;
		}

		@Override
		public void notifyVirtualDisplayCreated(int displayId) {
			// The grant covers any number of displays; nothing to record.
		}
	}
}
