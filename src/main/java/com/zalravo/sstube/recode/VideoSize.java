package com.zalravo.sstube.recode;

/**
 * A video resolution recorded as failing, stored as Gson JSON by RecorderErrorManager.
 */
public class VideoSize {

	private int width;
	private int height;
	private boolean alertNotified;

	/**
	 * Same resolution; the alert flag is not compared.
	 */
	public boolean compare(VideoSize other) {
		return other != null && width == other.width && height == other.height;
	}

	public String getString() {
		return String.format("VideoSize %dx%d (alertNotified: %b)", width, height, alertNotified);
	}

	public boolean isAlertNotified() {
		return alertNotified;
	}

	public void setAlertNotified(boolean alertNotified) {
		this.alertNotified = alertNotified;
	}
}
