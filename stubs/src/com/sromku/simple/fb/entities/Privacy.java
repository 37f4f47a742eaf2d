/*
 * Stand-in for com.sromku.simple.fb.entities.Privacy (simple-fb), which Maven Central does not serve:
 * who may see a post.
 */
package com.sromku.simple.fb.entities;

public class Privacy {

	public enum PrivacySettings {
		EVERYONE, ALL_FRIENDS, SELF
	}

	private final PrivacySettings privacySettings;

	private Privacy(Builder builder) {
		privacySettings = builder.privacySettings;
	}

	public PrivacySettings getPrivacySettings() {
		return privacySettings;
	}

	public static class Builder {

		private PrivacySettings privacySettings;

		public Builder setPrivacySettings(PrivacySettings privacySettings) {
			this.privacySettings = privacySettings;
			return this;
		}

		public Privacy build() {
			return new Privacy(this);
		}
	}
}
