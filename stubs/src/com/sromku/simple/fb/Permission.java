/*
 * Stand-in for com.sromku.simple.fb.Permission (simple-fb), which Maven Central does not serve: the
 * Facebook permissions this app asks for. Login grants the READ ones; PUBLISH needs a new request.
 */
package com.sromku.simple.fb;

public enum Permission {
	PUBLIC_PROFILE(Type.READ),
	EMAIL(Type.READ),
	PUBLISH_ACTION(Type.PUBLISH);

	public enum Type {
		READ, PUBLISH
	}

	private final Type type;

	Permission(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
