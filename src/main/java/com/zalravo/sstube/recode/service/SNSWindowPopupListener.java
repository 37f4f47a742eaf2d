package com.zalravo.sstube.recode.service;

import android.view.View;

/**
 * The share popup as RecorderService uses it: shown over an anchor, or posting on its own when a
 * live goes on air.
 */
public interface SNSWindowPopupListener {

	public void showSNSPopupWindow(View anchor, String watchUrl);

	public void sendFacebookMessage(String message, String watchUrl);
}
