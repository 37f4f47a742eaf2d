package com.zalravo.sstube.preference;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalravo.sstube.stubs.PhoneSetup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the settings tests: the phone with its account logged in, taps on a screen's
 * entries and on the buttons of the dialog shown last, and waits for the app's background work.
 */
public abstract class SettingsTestBase {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected PhoneSetup phone;

	@Before
	public void setUp() throws Exception {
		phone = PhoneSetup.install();
		AutoBoyPerferernce.setAccountName(app, PhoneSetup.GOOGLE_ACCOUNT);
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** Taps the entry with this key in the screen's list, as the user does. */
	protected static void tap(PreferenceActivity screen, int keyRes) {
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && screen.getString(keyRes).equals(((Preference) item).getKey())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no entry " + screen.getString(keyRes));
	}

	protected static CharSequence summary(PreferenceActivity screen, int keyRes) {
		return screen.findPreference(screen.getString(keyRes)).getSummary();
	}

	/** The action of the last broadcast the app sent, or null. */
	protected String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Idles the main looper until the condition holds, while background threads work. */
	protected static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowMainLooper().idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
