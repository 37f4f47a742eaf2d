/*
 * Robolectric tests that drive Facebook and Twitter sign-in, the share popup and the post made on
 * air through the real screens and RecorderService. The settings taps come from SettingsTestBase;
 * popup views are looked up in the windows that the shadow window manager holds, and the service
 * gets its state intents by direct onStartCommand calls. Each test clears the SimpleFacebook and
 * TwitterUtil singletons and the recorded Facebook feeds, and collects live-log messages through a
 * receiver. Twitter posts finish on background threads, so assertions after them poll with
 * runUntil. The steps run in order: sign in, startApp, goOnAir, then openPopup and send.
 */
package com.zalravo.sstube.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.zalravo.sstube.IntentReceiver;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.activity.LiveLogActivity;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.preference.SettingsTestBase;
import com.zalravo.sstube.recode.service.RecorderService;
import com.zalravo.sstube.sns.twitter.OAuthActivity;
import com.zalravo.sstube.sns.twitter.TwitterUtil;
import com.zalravo.sstube.stubs.PhoneSetup;
import com.zalravo.sstube.vo.LiveLogVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sign-in to Facebook and Twitter from the settings, the share popup of the floating menu and the
 * post when a live goes on air.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends SettingsTestBase {

	/**
	 * Sent as the watchUrl extra; a Facebook post carries it as the feed link and a Twitter status
	 * as "message - URL".
	 */
	private static final String WATCH_URL = "http://www.youtube.com/watch?v=abc123";

	/**
	 * Filled by the receiver in arrival order; JUnit makes a new instance per test, so each test
	 * starts with an empty list.
	 */
	private final List<String> liveLog = new ArrayList<String>();
	/**
	 * Set only by startApp; goOnAir, openPopup and state's callers need it first.
	 */
	private RecorderService service;

	@Before
	public void setUpShare() {
		// Static singletons outlive a test in the same JVM, so a client or request token from an
		// earlier test would leak in without this.
		newProcess();
		// What Facebook received in earlier tests.
		ReflectionHelpers.<List<?>>getStaticField(SimpleFacebook.class, "PUBLISHED_FEEDS").clear();
		// Registered on the application, so it hears every live-log broadcast, whichever component
		// sends it.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Assumes every such broadcast carries a LiveLogVo extra; one without it would
				// throw here.
				liveLog.add(((LiveLogVo) intent.getParcelableExtra(LiveLogVo.EXT_LIVELOGVO)).getMessage());
			}
		}, new IntentFilter(LiveLogActivity.ACTION_ADD_DATA));
	}

	@Test
	public void facebookSignsInWithTheProfileNameAndOut() {
		ActivityController<SNSSettingActivity> settings = Robolectric.buildActivity(SNSSettingActivity.class).setup();
		tap(settings.get(), R.string.preference_facebook);
		// The Facebook sign-in completes inside tap's main-looper idle, so no polling is needed.
		assertEquals("Logged in as " + PhoneSetup.FACEBOOK_USER, summary(settings.get(), R.string.preference_facebook));
		assertTrue(AccountPreferernce.isFacebookLogin(app));
		assertTrue(SimpleFacebook.getInstance().isAllPermissionsGranted());

		// A second tap on a signed-in entry signs out.
		tap(settings.get(), R.string.preference_facebook);
		assertEquals(app.getString(R.string.facebook_summary), summary(settings.get(), R.string.preference_facebook));
		assertFalse(AccountPreferernce.isFacebookLogin(app));
		assertFalse(SimpleFacebook.getInstance().isLogin());
	}

	@Test
	public void twitterSignsInThroughTheCallbackAndOut() throws Exception {
		ActivityController<SNSSettingActivity> settings = signInTwitter();
		// The sign-in finished in OAuthActivity; the pause and resume brings the settings back to
		// the front, as when the user returns, before the summary is read.
		settings.pause().resume();
		assertEquals("Logged in as " + PhoneSetup.TWITTER_USER, summary(settings.get(), R.string.preference_twitter));
		assertEquals(PhoneSetup.TWITTER_USER, AccountPreferernce.getTwitterEmail(app));

		tap(settings.get(), R.string.preference_twitter);
		assertFalse(AccountPreferernce.isTwitterLogin(app));
		assertNull(AccountPreferernce.getTwitterEmail(app));
		// Logout clears the stored token as well as the flag and the screen name.
		assertNull(AutoBoyPerferernce.getTwitterAuthToken(app));
		assertEquals(app.getString(R.string.twitter_summary), summary(settings.get(), R.string.preference_twitter));

		// Signing in again after the logout works in the same process.
		signInTwitter();
	}

	@Test
	public void sendPostsToFacebookThenTwitterAndEndsInTheFinishedDialog() throws Exception {
		signInFacebook();
		signInTwitter();
		startApp();
		goOnAir(WATCH_URL);

		// Twitter unchecked: Facebook only.
		openPopup();
		find(R.id.btn_twitter).performClick();
		send("Live now");
		// A Facebook-only post finishes on the main looper, so the dialog is already up.
		assertEquals("Posting finished.", dialogMessage());
		assertEquals(1, SimpleFacebook.getPublishedFeeds().size());
		assertTrue(phone.twitter.statuses().isEmpty());
		pressDialog(R.id.btn_positive);

		openPopup();
		send("Live now");
		// Three entries: one Facebook post from the first send, then Facebook and Twitter from
		// this one; Twitter's post runs in the background.
		runUntil(() -> liveLog.size() == 3);
		assertEquals("Posting finished.", dialogMessage());
		Feed feed = SimpleFacebook.getPublishedFeeds().get(1);
		assertEquals("Live now", feed.getMessage());
		assertEquals(WATCH_URL, feed.getLink());
		// Only the second send reached Twitter, which shows the unchecked toggle applied to that
		// popup only.
		assertEquals(Arrays.asList("Live now - " + WATCH_URL), phone.twitter.statuses());
		assertEquals(Arrays.asList("Posted to Facebook.", "Posted to Facebook.", "Posted to Twitter."), liveLog);
	}

	@Test
	public void aTwitterFailureStopsTheChain() throws Exception {
		signInFacebook();
		signInTwitter();
		startApp();
		goOnAir(WATCH_URL);
		// The access token was revoked on Twitter.
		AutoBoyPerferernce.setTwitterAuthToken(app, "revoked");
		openPopup();
		send("Live now");
		// Two entries: Facebook succeeds, then the post with the replaced token fails and nothing
		// follows it.
		runUntil(() -> liveLog.size() == 2);
		assertEquals(Arrays.asList("Posted to Facebook.", "Posting to Twitter failed."), liveLog);
		// On failure the popup stays on screen and no dialog message is shown.
		assertNotNull(view(R.id.layout_main));
		assertNull(view(R.id.dialog_message));
	}

	@Test
	public void sendChecksStopIt() throws Exception {
		startApp();
		// Before the broadcast is on air there is no link.
		service.onStartCommand(state(true, null), 0, 0);
		openPopup();
		send("Live now");
		// Without a watch URL the post is refused with a toast.
		assertEquals(app.getString(R.string.message_share_notice), ShadowToast.getTextOfLatestToast());
		find(R.id.btn_cancel).performClick();

		goOnAir(WATCH_URL);
		openPopup();
		send("Live now");
		// With a link but no network signed in, the refusal is a different toast.
		assertEquals(app.getString(R.string.no_sns_connection_error), ShadowToast.getTextOfLatestToast());

		signInTwitter();
		send("");
		// An empty message is caught before anything is posted.
		assertEquals(app.getString(R.string.sns_post_empty), dialogMessage());
		pressDialog(R.id.btn_positive);
		assertTrue(phone.twitter.statuses().isEmpty());

		// Facebook signed in without the publish permission: the alert opens the settings, which ask for it.
		SimpleFacebook.getInstance().login(new OnLoginListener() {
			public void onLogin(String token, List<Permission> accepted, List<Permission> declined) {
			}

			public void onCancel() {
			}

			public void onException(Throwable throwable) {
			}

			public void onFail(String reason) {
			}
		});
		// Setting the flag by hand after a plain login models a Facebook account that lacks the
		// publish permission.
		AccountPreferernce.setFacebookLogin(app, true);
		find(R.id.btn_cancel).performClick();
		openPopup();
		send("Live now");
		assertEquals(app.getString(R.string.not_set_facebook_publish), dialogMessage());
		assertTrue(SimpleFacebook.getPublishedFeeds().isEmpty() && phone.twitter.statuses().isEmpty());
		pressDialog(R.id.btn_positive);
		// The dialog's positive button opens the settings with the permission request action.
		Intent request = shadowOf(app).getNextStartedActivity();
		assertEquals(SNSSettingActivity.ACTION_REQUEST_PUBLIC_PERMISSION, request.getAction());
		// Built with that intent, the settings screen asks for the permission, shows a toast and
		// finishes itself.
		SNSSettingActivity settings = Robolectric.buildActivity(SNSSettingActivity.class, request).setup().get();
		shadowMainLooper().idle();
		assertEquals(app.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());

		// The popup is still open, so sending again needs no openPopup.
		send("Live now");
		runUntil(() -> liveLog.contains("Posted to Twitter."));
		// Only this send reached Facebook; the refused one posted nothing.
		assertEquals(1, SimpleFacebook.getPublishedFeeds().size());
		assertEquals("Posting finished.", dialogMessage());
	}

	@Test
	public void aToggleForASignedOutNetworkOffersTheSettings() throws Exception {
		startApp();
		goOnAir(WATCH_URL);
		openPopup();
		find(R.id.btn_twitter).performClick();
		// The toggle of a signed-out network stays unchecked and a dialog offers the settings.
		assertFalse(((Checkable) find(R.id.btn_twitter)).isChecked());
		assertEquals(app.getString(R.string.not_set_twitter), dialogMessage());
		pressDialog(R.id.btn_positive);
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(SNSSettingActivity.class.getName(), settings.getComponent().getClassName());
		// No action: the plain settings screen, not the permission request.
		assertNull(settings.getAction());
	}

	@Test
	public void moreSharesTheLinkForProUsersOnly() throws Exception {
		startApp();
		goOnAir(WATCH_URL);
		openPopup();
		// A free user gets the pro alert through IntentReceiver instead of a share.
		find(R.id.btn_more).performClick();
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(IntentReceiver.class.getName(), alert.getComponent().getClassName());
		assertEquals(Constants.ACTION_SHOW_PRO_ALERT, alert.getAction());

		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		find(R.id.btn_more).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.share_live_subject) + "\n" + WATCH_URL, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void goingOnAirPostsForProUsersWithTheSettingOn() throws Exception {
		ActivityController<SNSSettingActivity> settings = signInFacebook();
		signInTwitter();
		// Free users cannot turn it on.
		tap(settings.get(), R.string.preference_sns_auto_publish);
		// The tap leaves the setting off for a free user.
		assertFalse(AccountPreferernce.isAutoSnsPublish(app));
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		tap(settings.get(), R.string.preference_sns_auto_publish);
		assertTrue(AccountPreferernce.isAutoSnsPublish(app));

		startApp();
		goOnAir(WATCH_URL);
		// With Facebook signed in, the post on air goes to Facebook only, on the main looper.
		Feed feed = SimpleFacebook.getPublishedFeeds().get(0);
		assertEquals(app.getString(R.string.sns_post_default), feed.getMessage());
		assertEquals(WATCH_URL, feed.getLink());
		assertEquals(Arrays.asList("Posted to Facebook."), liveLog);
		assertTrue(phone.twitter.statuses().isEmpty());

		// Without Facebook, Twitter gets it.
		tap(settings.get(), R.string.preference_facebook);
		// A new watch URL goes on air after Facebook is signed out; Twitter's post runs in the
		// background, so the log is polled.
		goOnAir(WATCH_URL + "2");
		runUntil(() -> liveLog.size() == 3);
		assertEquals(Arrays.asList("Posted to Facebook.", "Posting to Twitter…", "Posted to Twitter."), liveLog);
		assertEquals(Arrays.asList("Default message - " + WATCH_URL + "2"), phone.twitter.statuses());

		// Pro has lapsed: the setting stays on but nothing is posted.
		AutoBoyPerferernce.putBoolean(app, AutoBoyPerferernce.PREF_IS_PRO_USER, false);
		goOnAir(WATCH_URL + "3");
		// Still three entries: the lapsed pro state stops the post even though the setting stays
		// on.
		assertEquals(3, liveLog.size());
		assertEquals(1, phone.twitter.statuses().size());
	}

	// ---- steps ----

	private ActivityController<SNSSettingActivity> signInFacebook() {
		// The controller is returned so a test can tap further entries on the same screen.
		ActivityController<SNSSettingActivity> settings = Robolectric.buildActivity(SNSSettingActivity.class).setup();
		tap(settings.get(), R.string.preference_facebook);
		return settings;
	}

	/** Taps Twitter in the settings, lets the user allow the app on Twitter's page and follows the callback. */
	private ActivityController<SNSSettingActivity> signInTwitter() throws Exception {
		final ActivityController<SNSSettingActivity> settings = Robolectric.buildActivity(SNSSettingActivity.class).setup();
		tap(settings.get(), R.string.preference_twitter);
		// The tap fetches the request token in the background before starting the browser intent,
		// so the test waits for it.
		runUntil(() -> shadowOf(settings.get()).peekNextStartedActivity() != null);
		Intent browser = shadowOf(settings.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Redirects are not followed, so the Location header holds the callback URL with the
		// verifier, as the browser would receive it.
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		page.disconnect();
		// Checks that the manifest routes the BROWSABLE callback to OAuthActivity.
		assertEquals(OAuthActivity.class.getName(), app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		// With the callback as data, OAuthActivity exchanges the verifier on a background task.
		Robolectric.buildActivity(OAuthActivity.class, callback).setup();
		// The login flag is stored only after the token exchange succeeds.
		runUntil(() -> AccountPreferernce.isTwitterLogin(app));
		return settings;
	}

	/** No SimpleFacebook instance and no Twitter client yet. */
	private static void newProcess() {
		// Null makes the next getInstance build a new object; for TwitterUtil that means a fresh
		// client with no request token.
		ReflectionHelpers.setStaticField(SimpleFacebook.class, "instance", null);
		ReflectionHelpers.setStaticField(TwitterUtil.class, "instance", null);
	}

	/** The app starts in a new process, with no settings screen opened: HomeActivity and RecorderService. */
	private void startApp() {
		newProcess();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Only created: state and menu intents are delivered by direct onStartCommand calls.
		service = Robolectric.buildService(RecorderService.class).create().get();
	}

	/** What HomeActivity sends RecorderService when the broadcast is on air. */
	private void goOnAir(String watchUrl) {
		service.onStartCommand(state(true, watchUrl), 0, 0);
		shadowMainLooper().idle();
	}

	private Intent state(boolean isRecording, String watchUrl) {
		// A null watchUrl models a recording that is not yet on air, as sendChecksStopIt uses it.
		return new Intent(app, RecorderService.class).setAction(Constants.ACTION_RECORDING_TIME_CHANGED)
				.putExtra("isRecording", isRecording).putExtra("recordingTime", "00:00:01").putExtra("watchUrl", watchUrl);
	}

	/** Leaves the app, taps the floating button and the menu's share button. */
	private void openPopup() {
		// The stop action makes the service treat the app as left, so the floating button is
		// shown.
		service.onStartCommand(new Intent(Constants.ACTION_ACTIVITY_STOP), 0, 0);
		find(R.id.floating_preview).performClick();
		find(R.id.btn_share).performClick();
		shadowMainLooper().idle();
	}

	private void send(String message) {
		((EditText) find(R.id.edit_text_search)).setText(message);
		find(R.id.btn_send).performClick();
		shadowMainLooper().idle();
	}

	/** The view with this id in the topmost window that shows it, or null. */
	private View view(int id) {
		ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> windows = windowManager.getViews();
		// The newest window is searched first, so a dialog above the popup wins.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View view = windows.get(i).findViewById(id);
			if (view != null && visible(view)) {
				return view;
			}
		}
		return null;
	}

	/** Visible with all its parents; a window just added has not been laid out yet. */
	private static boolean visible(View view) {
		// The walk ends at the first parent that is not a View, the window's root.
		for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
			if (((View) v).getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	private View find(int id) {
		View view = view(id);
		// The message names the id's resource entry, so a failure shows which view was missing.
		assertNotNull("no view " + app.getResources().getResourceEntryName(id) + " on the screen", view);
		return view;
	}

	private String dialogMessage() {
		// Reads the message of the dialog in the topmost window that shows one.
		return ((TextView) find(R.id.dialog_message)).getText().toString();
	}

	private void pressDialog(int button) {
		find(button).performClick();
		shadowMainLooper().idle();
	}
}
