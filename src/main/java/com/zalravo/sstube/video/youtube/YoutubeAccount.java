/*
 * The account check is a chain of steps. haveGooglePlayServices opens the picker, the host
 * forwards onActivityResult, and checkChannel runs CheckChannelTask in the background. The task's
 * AuthInfo goes through report. If the task hits a recoverable auth error, it opens a consent
 * screen, and the check runs again when that screen returns OK. The host must forward onResume,
 * onPause, onDestroy and onSaveInstanceState. These calls drive the resumed flag, the held result
 * and the saved account name that the steps share.
 */
package com.zalravo.sstube.video.youtube;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.omabay.api.youtube.Auth;
import com.omabay.api.youtube.util.YouTubeApi;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the Google account and checks its YouTube channel and live streaming state. Results reach
 * the AccountChangeListener on the main thread; one that arrives while the host is paused waits
 * for onResume. Its request codes stay within 11000-11003.
 */
public class YoutubeAccount {

	/**
	 * Called with a filled AuthInfo, or with one whose account name is null after a cancel or a
	 * failure.
	 */
	public interface AccountChangeListener {
		void onAccountChanged(AuthInfo authInfo);
	}

	/**
	 * A null account name means no account could be checked (picker cancelled or request failed).
	 */
	public static class AuthInfo {
		private final String accountName;
		/**
		 * True only when the channel list returned at least one channel; the channel fields then
		 * describe the first one.
		 */
		private boolean linked;
		/**
		 * Stays false for an account without a channel, since the live check runs only after a
		 * channel is found.
		 */
		private boolean enableLiveStreamingService;
		private String channelId;
		private String channelName;

		AuthInfo(String accountName) {
			this.accountName = accountName;
		}

		public String getAccountName() {
			return accountName;
		}

		public boolean isLinked() {
			return linked;
		}

		public boolean isEnableLiveStreamingService() {
			return enableLiveStreamingService;
		}

		public String getChannelId() {
			return channelId;
		}

		public String getChannelName() {
			return channelName;
		}
	}

	/**
	 * Request codes let onActivityResult tell the picker result from the consent result.
	 */
	private static final int REQUEST_ACCOUNT_PICKER = 11000;
	private static final int REQUEST_AUTHORIZATION = 11001;
	private static final String STATE_ACCOUNT_NAME = "YoutubeAccount.accountName";

	private final YWMLog logger = new YWMLog(YoutubeAccount.class);

	private final Activity activity;
	private AccountChangeListener listener;
	private String accountName;
	private CheckChannelTask checkChannelTask;
	private AuthInfo pendingAuthInfo;
	/**
	 * Starts false, so a result that arrives before the first onResume is held in pendingAuthInfo.
	 */
	private boolean resumed;

	public YoutubeAccount(Activity activity, Bundle savedInstanceState, AccountChangeListener listener) {
		this.activity = activity;
		this.listener = listener;
		// After recreation this restores the name saved by onSaveInstanceState; on a first create
		// it falls back to the stored account.
		initialize(savedInstanceState != null ? savedInstanceState.getString(STATE_ACCOUNT_NAME) : null);
	}

	/**
	 * Takes the given account, or the stored one when null, and drops any result not yet delivered.
	 */
	public void initialize(String accountName) {
		this.accountName = accountName != null ? accountName : AutoBoyPerferernce.getAccountName(activity);
		pendingAuthInfo = null;
	}

	public Bundle onSaveInstanceState(Bundle outState) {
		outState.putString(STATE_ACCOUNT_NAME, accountName);
		return outState;
	}

	public void onResume() {
		resumed = true;
		// Cleared before delivery, so the next onResume does not repeat it.
		if (pendingAuthInfo != null) {
			AuthInfo authInfo = pendingAuthInfo;
			pendingAuthInfo = null;
			listener.onAccountChanged(authInfo);
		}
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		if (checkChannelTask != null) {
			checkChannelTask.cancel(true);
		}
		// With the listener gone, report drops any later result.
		listener = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ACCOUNT_PICKER) {
			// Only an OK result carrying an account name counts; that name is stored and then
			// checked.
			String pickedName = resultCode == Activity.RESULT_OK && data != null
					? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
			if (pickedName != null) {
				AutoBoyPerferernce.setAccountName(activity, pickedName);
				checkChannel(pickedName);
			} else {
				report(new AuthInfo(null));
			}
		} else if (requestCode == REQUEST_AUTHORIZATION) {
			// Retries the last checked account once consent is given; a denial reports a null
			// account.
			if (resultCode == Activity.RESULT_OK && accountName != null) {
				checkChannel(accountName);
			} else {
				report(new AuthInfo(null));
			}
		}
	}

	public boolean checkGooglePlayServicesAvailable() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}

	/**
	 * Play services are there but no account is chosen yet: opens the account picker.
	 */
	public void haveGooglePlayServices() {
		// Only com.google accounts are offered; with false, the chooser can return at once when
		// just one account fits.
		startAuthActivity(AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null,
				null, null, null));
	}

	public void startAuthActivity(Intent accountPickerIntent) {
		activity.startActivityForResult(accountPickerIntent, REQUEST_ACCOUNT_PICKER);
	}

	/**
	 * Reads the account's channel in the background; the result arrives in onAccountChanged.
	 */
	public void checkChannel(String accountName) {
		// Recorded first, so a consent result can retry the same account.
		this.accountName = accountName;
		// Cancelling the earlier task means only the newest account's result is delivered.
		if (checkChannelTask != null) {
			checkChannelTask.cancel(true);
		}
		checkChannelTask = new CheckChannelTask();
		checkChannelTask.execute(accountName);
	}

	private void report(AuthInfo authInfo) {
		if (listener == null) {
			return;
		}
		if (resumed) {
			listener.onAccountChanged(authInfo);
		} else {
			pendingAuthInfo = authInfo;
		}
	}

	/**
	 * Live streaming counts as enabled unless listing the account's broadcasts is refused with
	 * liveStreamingNotEnabled.
	 */
	private static boolean isLiveStreamingEnabled(YouTube youtube) throws IOException {
		try {
			// Asks for a single broadcast id; the list is ignored, and only whether the call
			// succeeds matters.
			youtube.liveBroadcasts().list("id").setMine(true).setMaxResults(1L).execute();
			return true;
		} catch (GoogleJsonResponseException e) {
			GoogleJsonError details = e.getDetails();
			// Only the first error reason is examined. A 403 with liveStreamingNotEnabled gives
			// false; any other error is rethrown and ends up in the task's IOException handler.
			if (details != null && details.getCode() == 403 && details.getErrors() != null
					&& "liveStreamingNotEnabled".equals(details.getErrors().get(0).getReason())) {
				return false;
			}
			throw e;
		}
	}

	private class CheckChannelTask extends AsyncTask<String, Void, AuthInfo> {

		private UserRecoverableAuthIOException authException;

		@Override
		protected AuthInfo doInBackground(String... params) {
			AuthInfo authInfo = new AuthInfo(params[0]);
			try {
				GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity, Arrays.asList(Auth.SCOPES));
				credential.setSelectedAccountName(params[0]);
				YouTube youtube = YouTubeApi.newYouTube(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential);

				// Asking for the snippet part is what makes getSnippet non-null below.
				ChannelListResponse response = youtube.channels().list("id,snippet").setMine(true).execute();
				List<Channel> channels = response.getItems();
				if (channels != null && !channels.isEmpty()) {
					// Only the first of the account's channels is used.
					Channel channel = channels.get(0);
					authInfo.linked = true;
					authInfo.channelId = channel.getId();
					authInfo.channelName = channel.getSnippet().getTitle();
					authInfo.enableLiveStreamingService = isLiveStreamingEnabled(youtube);
				}
				return authInfo;
			} catch (UserRecoverableAuthIOException e) {
				// The consent intent is kept for onPostExecute, which runs on the main thread and
				// starts it.
				authException = e;
			} catch (IOException e) {
				logger.w("checkChannel failed", e);
			}
			// Null stands for failure and is reported as an AuthInfo without an account name.
			return null;
		}

		@Override
		protected void onPostExecute(AuthInfo authInfo) {
			// Cleared first, so a later checkChannel finds no finished task to cancel.
			checkChannelTask = null;
			if (authException != null) {
				// The consent screen returns through onActivityResult under REQUEST_AUTHORIZATION,
				// which reruns the check.
				activity.startActivityForResult(authException.getIntent(), REQUEST_AUTHORIZATION);
			} else {
				report(authInfo != null ? authInfo : new AuthInfo(null));
			}
		}
	}
}
