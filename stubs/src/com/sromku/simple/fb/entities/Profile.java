/*
 * Stand-in for com.sromku.simple.fb.entities.Profile (simple-fb), which Maven Central does not serve:
 * the signed-in user's profile.
 */
package com.sromku.simple.fb.entities;

public class Profile {

	private final String name;

	public Profile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
