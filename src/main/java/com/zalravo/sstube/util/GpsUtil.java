package com.zalravo.sstube.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GpsUtil {

	/**
	 * The newest last known location over every provider the app may read; null when there is
	 * none or no location permission.
	 */
	public static Location getLastKnownLocationByAll(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : lm.getProviders(false)) {
			try {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (SecurityException e) {
				// this provider needs a permission the app lacks
			}
		}
		return newest;
	}
}
