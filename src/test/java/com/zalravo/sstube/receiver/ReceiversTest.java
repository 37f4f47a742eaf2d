/*
 * Checks two manifest receivers under Robolectric. The media scanner receiver should show a toast
 * when the scan-finished broadcast reaches it. AuthReceiver should start CertificationService only
 * for its own action and ignore any other action sent to it.
 */
package com.zalravo.sstube.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zalravo.sstube.recode.service.CertificationService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void mediaScannerBroadcastReachesTheScannerReceiver() {
		// Sent to the receiver the manifest resolves it to: Robolectric's delivery ignores the file scheme.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard/DCIM/a.mp4"));
		// Asks the package manager which receiver the manifest declares for this intent; exactly
		// one must match.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		// Naming the resolved class makes the delivery explicit, so the file data no longer stops
		// it.
		app.sendBroadcast(intent.setClassName(app, receivers.get(0).activityInfo.name));
		// Broadcasts are dispatched on the main looper, so it must run before the toast can be
		// seen.
		ShadowLooper.idleMainLooper();
		assertEquals("MediaFileScannerReceiver started...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authReceiverStartsTheCertificationOnlyOnItsOwnAction() {
		// Sent explicitly to AuthReceiver with a foreign action: the receiver runs, but no service
		// should start.
		app.sendBroadcast(new Intent("com.sstube.other").setClass(app, AuthReceiver.class));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedService());

		// This one is implicit and reaches AuthReceiver through its manifest filter.
		app.sendBroadcast(new Intent("com.zalravo.sstube.recode.service.certification"));
		ShadowLooper.idleMainLooper();
		assertEquals(CertificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
