/*
 * Checks LiveLogActivity, which shows live log lines in a list. It opens with the list passed in
 * its intent, puts each line broadcast while it is open at the top, and treats a row holding a
 * watch link specially. A click on that row opens the link for a pro user and shows the pro alert
 * for a free user; a long click copies the line for a pro user.
 */
package com.zalravo.sstube.service;

import static com.zalravo.sstube.service.RecorderServiceTest.WATCH;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.LiveLogActivity;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.vo.LiveLogVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The live log screen: the list it is opened with, lines broadcast while open, the watch link row. */
@RunWith(RobolectricTestRunner.class)
public class LiveLogActivityTest {

	/**
	 * Rebuilt before each test with a link row above a plain line.
	 */
	private LiveLogActivity activity;

	@Before
	public void setUp() {
		// Every test runs with a signed-in account.
		AutoBoyPerferernce.setAccountName(RuntimeEnvironment.getApplication(), "user@gmail.com");
		ArrayList<LiveLogVo> logs = new ArrayList<LiveLogVo>();
		// The first entry carries the watch URL both as its message and as its link, so it shows
		// as a link row.
		logs.add(new LiveLogVo(WATCH, null, "abc", WATCH, 0L, null));
		// A plain line with no link.
		logs.add(new LiveLogVo("Creating", 0L));
		activity = Robolectric.buildActivity(LiveLogActivity.class, new Intent(LiveLogActivity.ACTION_ADD_LIST)
				.putParcelableArrayListExtra(LiveLogVo.EXT_LIVELOGVO, logs)).setup().get();
	}

	/**
	 * Gives the message view of the visible row at this position, top first.
	 */
	private TextView row(int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Lays out the list items, so getChildAt finds rows without a real layout pass.
		shadowOf(list).populateItems();
		return (TextView) list.getChildAt(position).findViewById(R.id.text_msg);
	}

	@Test
	public void listThenNewLinesNewestFirst() {
		assertEquals(WATCH, row(0).getText().toString());
		assertEquals("Creating", row(1).getText().toString());

		// The receiver is registered by the open activity and runs on the main looper, hence the
		// idle that follows.
		activity.sendBroadcast(new Intent(LiveLogActivity.ACTION_ADD_DATA).putExtra(LiveLogVo.EXT_LIVELOGVO, new LiveLogVo("Closing", 0L)));
		ShadowLooper.idleMainLooper();
		// The two lines it opened with plus the new one make three.
		assertEquals(3, activity.getItemCount());
		assertEquals("Closing", row(0).getText().toString());
		assertEquals(WATCH, row(1).getText().toString());
	}

	@Test
	public void freeUsersGetTheProAlertOnTheLink() {
		// No pro flag is stored, so this is a free user.
		row(0).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.free_app_message), shadowOf(alert).getMessage().toString());
		// The dialog's positive button opens the pro market page.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Constants.proMarketUrl, shadowOf(activity).getNextStartedActivity().getDataString());

		// For a free user a long click brings the alert back and copies nothing.
		row(0).performLongClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
	}

	@Test
	public void proUsersOpenAndCopyTheLink() {
		// The flag is read at click time, so the activity need not be rebuilt.
		AutoBoyPerferernce.putBoolean(activity, AutoBoyPerferernce.PREF_IS_PRO_USER, true);
		row(0).performClick();
		assertEquals(WATCH, shadowOf(activity).getNextStartedActivity().getDataString());

		// a link row recycled for a plain line no longer opens the link
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The link row from position 0 is passed as the reused view for position 1, so getView
		// must clear the link handling it left behind.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		recycled.findViewById(R.id.text_msg).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A pro long click copies the row's own text and shows no alert.
		row(1).performLongClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("Creating", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void listIntentWithoutItsListStillTakesNewLines() {
		// ACTION_ADD_LIST without its list extra starts empty instead of failing.
		activity = Robolectric.buildActivity(LiveLogActivity.class, new Intent(LiveLogActivity.ACTION_ADD_LIST)).setup().get();
		assertEquals(0, activity.getItemCount());
		activity.sendBroadcast(new Intent(LiveLogActivity.ACTION_ADD_DATA).putExtra(LiveLogVo.EXT_LIVELOGVO, new LiveLogVo("Closing", 0L)));
		ShadowLooper.idleMainLooper();
		// The new line is still received and shown at the top.
		assertEquals("Closing", row(0).getText().toString());
	}
}
