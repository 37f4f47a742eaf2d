/*
 * Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads 8.4), which Maven Central serves
 * only as an AAR: the targeting the app sets, kept as given.
 */
package com.google.android.gms.ads;

import android.location.Location;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	public static final int GENDER_UNKNOWN = 0;

	public static final int GENDER_MALE = 1;

	public static final int GENDER_FEMALE = 2;

	private final Location location;

	private final int gender;

	private final Date birthday;

	private final boolean childDirected;

	private final Set<String> keywords;

	private final Set<String> testDevices;

	private AdRequest(Builder builder) {
		location = builder.location;
		gender = builder.gender;
		birthday = builder.birthday;
		childDirected = builder.childDirected;
		keywords = Collections.unmodifiableSet(new LinkedHashSet<String>(builder.keywords));
		testDevices = Collections.unmodifiableSet(new LinkedHashSet<String>(builder.testDevices));
	}

	public Location getLocation() {
		return location;
	}

	public int getGender() {
		return gender;
	}

	public Date getBirthday() {
		return birthday;
	}

	public boolean isChildDirected() {
		return childDirected;
	}

	public Set<String> getKeywords() {
		return keywords;
	}

	public Set<String> getTestDevices() {
		return testDevices;
	}

	public static final class Builder {

		private Location location;

		private int gender = GENDER_UNKNOWN;

		private Date birthday;

		private boolean childDirected;

		private final Set<String> keywords = new LinkedHashSet<String>();

		private final Set<String> testDevices = new LinkedHashSet<String>();

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public Builder setBirthday(Date birthday) {
			this.birthday = birthday;
			return this;
		}

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		public Builder addKeyword(String keyword) {
			keywords.add(keyword);
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
