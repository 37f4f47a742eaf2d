package com.zalravo.sstube.recode.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalravo.sstube.LicenseChecker;
import com.zalravo.sstube.common.IntentHandler;

/**
 * Runs the licence check for AuthReceiver: LicenseChecker binds the pro app's licence service
 * when a check was requested and ends itself. This service stops as soon as it has started it.
 */
public class CertificationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentHandler.startPendingIntent(this, new Intent(this, LicenseChecker.class));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
