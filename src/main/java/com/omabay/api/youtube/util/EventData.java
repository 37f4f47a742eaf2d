/*
 * Wraps one live broadcast with the RTMP address of its bound stream and a title kept apart from
 * the broadcast. getId and getWatchUri read the broadcast on each call, so setEvent must come
 * before either of them.
 */
package com.omabay.api.youtube.util;

import com.google.api.services.youtube.model.LiveBroadcast;
import com.zalravo.sstube.common.Constants;

/**
 * A broadcast together with the RTMP address its bound stream takes.
 */
public class EventData {

	private LiveBroadcast event;
	/**
	 * The address, then "/", then the stream name, as YouTubeApi.getIngestionAddress builds it;
	 * null when the stream is gone.
	 */
	private String ingestionAddress;
	private String liveTitle;
	private String liveQuality;

	public void setEvent(LiveBroadcast event) {
		this.event = event;
	}

	public String getId() {
		return event.getId();
	}

	public String getWatchUri() {
		return Constants.YOUTUBE_WATCH_URL_PREFIX + getId();
	}

	public String getIngestionAddress() {
		return ingestionAddress;
	}

	public void setIngestionAddress(String ingestionAddress) {
		this.ingestionAddress = ingestionAddress;
	}

	public String getTitle() {
		return liveTitle;
	}

	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}

	public void setLiveQuality(String liveQuality) {
		this.liveQuality = liveQuality;
	}
}
