/*
 * Checks the licence flow started from Main. Main launches LicenseChecker, which finishes without
 * contacting the licence service unless a pro request is pending. Once goProMarket sets
 * PREF_REQUEST_PRO_USER, CertificationService starts a check. phone.license refuses it, so the
 * user stays free and the request flag is cleared.
 */
package com.zalravo.sstube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.preference.SettingsTestBase;
import com.zalravo.sstube.recode.service.CertificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest extends SettingsTestBase {

	@Test
	public void mainStartsTheLicenceCheckWhichAsksOnlyWhenRequested() {
		// Drains every activity Main started, because LicenseChecker need not be the first.
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		List<String> started = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
			started.add(intent.getComponent().getClassName());
		}
		assertTrue(started.contains(LicenseChecker.class.getName()));

		Activity checker = Robolectric.buildActivity(LicenseChecker.class).setup().get();
		// Runs the checker's posted work, so it can decide and finish before the assertions.
		ShadowLooper.idleMainLooper();
		assertTrue(checker.isFinishing());
		// phone.license counts how many checks reached the licence service. Zero means the checker
		// finished on its own.
		assertEquals("no check without a request", 0, phone.license.checks());
	}

	@Test
	public void afterGoProMarketTheRefusingServiceKeepsTheUserFree() {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		// This sets the request flag that the checks below consume.
		IntentHandler.goProMarket(main);
		assertTrue(AutoBoyPerferernce.getBoolean(app, AutoBoyPerferernce.PREF_REQUEST_PRO_USER, false));

		// AuthReceiver's service runs the same check
		Robolectric.buildService(CertificationService.class).startCommand(0, 1);
		Intent check = shadowOf(app).getNextStartedActivity();
		// Skips other activities the service or app started. If LicenseChecker is never started,
		// check becomes null and the loop throws.
		while (!LicenseChecker.class.getName().equals(check.getComponent().getClassName())) {
			check = shadowOf(app).getNextStartedActivity();
		}
		Activity checker = Robolectric.buildActivity(LicenseChecker.class, check).setup().get();
		ShadowLooper.idleMainLooper();
		// Exactly one check ran, and its refusal is reflected by isProVersion and by the flag
		// flipping to false. The default of true passed to getBoolean makes an absent key fail
		// too.
		assertEquals(1, phone.license.checks());
		assertTrue(checker.isFinishing());
		assertFalse(((GlobalApplication) app).isProVersion());
		assertFalse("the request is used up", AutoBoyPerferernce.getBoolean(app, AutoBoyPerferernce.PREF_REQUEST_PRO_USER, true));
	}
}
