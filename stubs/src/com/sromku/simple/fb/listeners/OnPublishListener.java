/*
 * Stand-in for com.sromku.simple.fb.listeners.OnPublishListener (simple-fb), which Maven Central does not
 * serve. onComplete receives the id of the new post.
 */
package com.sromku.simple.fb.listeners;

public abstract class OnPublishListener extends OnActionListener<String> {
}
