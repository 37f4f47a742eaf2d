/*
 * Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads 8.4), which Maven Central serves
 * only as an AAR: only the members this app calls. There is no ad network to send the targeting to, so
 * the builder keeps none of it.
 */
package com.google.android.gms.ads;

import android.location.Location;
import java.util.Date;

public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	public static final int GENDER_MALE = 1;

	private AdRequest() {
	}

	public static final class Builder {

		public Builder setLocation(Location location) {
			return this;
		}

		public Builder setGender(int gender) {
			return this;
		}

		public Builder setBirthday(Date birthday) {
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			return this;
		}

		public Builder addKeyword(String keyword) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
