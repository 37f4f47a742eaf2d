/*
 * Stand-in for com.sromku.simple.fb.SimpleFacebookConfiguration (simple-fb), which Maven Central does not
 * serve: the permissions the app wants. There is no Facebook app to name here, so the app id is not kept.
 */
package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SimpleFacebookConfiguration {

	private final List<Permission> permissions;

	private SimpleFacebookConfiguration(Builder builder) {
		permissions = new ArrayList<Permission>(builder.permissions);
	}

	List<Permission> getPermissions() {
		return permissions;
	}

	/** The permissions of type READ, granted at login. */
	List<Permission> getReadPermissions() {
		List<Permission> read = new ArrayList<Permission>();
		for (Permission permission : permissions) {
			if (permission.getType() == Permission.Type.READ) {
				read.add(permission);
			}
		}
		return read;
	}

	public static class Builder {

		private final List<Permission> permissions = new ArrayList<Permission>();

		public Builder setAppId(String appId) {
			return this;
		}

		public Builder setPermissions(Permission[] permissions) {
			this.permissions.clear();
			this.permissions.addAll(Arrays.asList(permissions));
			return this;
		}

		public SimpleFacebookConfiguration build() {
			return new SimpleFacebookConfiguration(this);
		}
	}
}
