/*
 * Stand-in for com.sromku.simple.fb.listeners.OnActionListener (simple-fb), which Maven Central does not
 * serve: the callbacks of one request, each a no-op until overridden.
 */
package com.sromku.simple.fb.listeners;

public class OnActionListener<T> {

	public void onComplete(T response) {
	}

	public void onThinking() {
	}

	public void onException(Throwable throwable) {
	}

	public void onFail(String reason) {
	}
}
