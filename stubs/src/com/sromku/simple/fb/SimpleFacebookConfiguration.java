/*
 * Stand-in for com.sromku.simple.fb.SimpleFacebookConfiguration (simple-fb), which Maven Central does not
 * serve: the app id and the permissions the app wants.
 */
package com.sromku.simple.fb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SimpleFacebookConfiguration {

	private final String appId;

	private final List<Permission> permissions;

	private SimpleFacebookConfiguration(Builder builder) {
		appId = builder.appId;
		permissions = Collections.unmodifiableList(new ArrayList<Permission>(builder.permissions));
	}

	public String getAppId() {
		return appId;
	}

	public List<Permission> getPermissions() {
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

		private String appId;

		private final List<Permission> permissions = new ArrayList<Permission>();

		public Builder setAppId(String appId) {
			this.appId = appId;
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
