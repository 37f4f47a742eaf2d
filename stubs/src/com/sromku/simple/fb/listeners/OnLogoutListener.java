/*
 * Stand-in for com.sromku.simple.fb.listeners.OnLogoutListener (simple-fb), which Maven Central does not serve.
 */
package com.sromku.simple.fb.listeners;

public interface OnLogoutListener {

	void onLogout();
}
