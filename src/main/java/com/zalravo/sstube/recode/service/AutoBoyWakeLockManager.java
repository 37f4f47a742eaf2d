package com.zalravo.sstube.recode.service;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * One partial wake lock per tag, so work started with the screen off keeps the CPU running until
 * it is done.
 */
public class AutoBoyWakeLockManager {

	private static final Map<String, PowerManager.WakeLock> wakeLocks = new HashMap<String, PowerManager.WakeLock>();

	/**
	 * Takes the tag's lock; a lock the tag already holds is kept as it is.
	 */
	public static synchronized void forceStart(Context context, String tag) {
		if (wakeLocks.containsKey(tag)) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		wakeLocks.put(tag, wakeLock);
	}

	/**
	 * Releases the tag's lock; does nothing when none was taken.
	 */
	public static synchronized void forceStop(Context context, String tag) {
		PowerManager.WakeLock wakeLock = wakeLocks.remove(tag);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
