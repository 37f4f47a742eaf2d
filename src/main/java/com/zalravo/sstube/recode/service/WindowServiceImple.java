/*
 * Contract for a window service: show or hide a preview, react to configuration changes, and clean
 * up on destroy.
 */
package com.zalravo.sstube.recode.service;

import android.content.res.Configuration;

public interface WindowServiceImple {

	public void showPreview();

	public void hidePreview();

	void onDestroy();

	public void onConfigurationChanged(Configuration newConfig);
}
