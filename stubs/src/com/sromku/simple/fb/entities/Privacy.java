/*
 * Stand-in for com.sromku.simple.fb.entities.Privacy (simple-fb), which Maven Central does not serve:
 * who may see a post. Feed does not keep it here, so it holds nothing.
 */
package com.sromku.simple.fb.entities;

public class Privacy {

	public enum PrivacySettings {
		EVERYONE, SELF
	}

	private Privacy() {
	}

	public static class Builder {

		public Builder setPrivacySettings(PrivacySettings privacySettings) {
			return this;
		}

		public Privacy build() {
			return new Privacy();
		}
	}
}
