/*
 * Stand-in for com.sromku.simple.fb.listeners.OnProfileListener (simple-fb), which Maven Central does not serve.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public abstract class OnProfileListener extends OnActionListener<Profile> {
}
