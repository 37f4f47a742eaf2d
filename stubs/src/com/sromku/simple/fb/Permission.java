/*
 * Stand-in for com.sromku.simple.fb.Permission (simple-fb), which Maven Central does not serve: the
 * Facebook permissions this app asks for.
 */
package com.sromku.simple.fb;

public enum Permission {
	PUBLIC_PROFILE("public_profile", Type.READ),
	EMAIL("email", Type.READ),
	PUBLISH_ACTION("publish_actions", Type.PUBLISH);

	public enum Type {
		READ, PUBLISH
	}

	private final String value;

	private final Type type;

	Permission(String value, Type type) {
		this.value = value;
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public Type getType() {
		return type;
	}
}
