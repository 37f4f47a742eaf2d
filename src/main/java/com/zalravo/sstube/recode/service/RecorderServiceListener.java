package com.zalravo.sstube.recode.service;

import com.zalravo.sstube.camera.ui.DialogWindow;
import com.zalravo.sstube.vo.LiveLogVo;

import java.util.ArrayList;

/**
 * What the service popups ask of RecorderService.
 */
public interface RecorderServiceListener {

	public void onPopupWindowVisibilityChanged(boolean isShown);

	public boolean isScreenCaptureStarted();

	public void toggleRecording();

	public void showSNSPopupWindow();

	public void destoryApp();

	public boolean isProVersion();

	/**
	 * Null while there is nothing to watch yet.
	 */
	public String getWatchUrl();

	public void showProFeatureAlert(int cmd);

	public ArrayList<LiveLogVo> getLiveLogs();

	public void addLiveLog(String message);

	/**
	 * Whether Facebook publish permission is granted.
	 */
	public boolean isPublishPermission();

	public DialogWindow getDialogWindow();
}
