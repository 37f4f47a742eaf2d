/*
 * Describes a live broadcast session (title, start time, watch and ingest addresses, broadcast id
 * and video encoding settings). It moves between components either as a Parcelable or as a Gson
 * JSON string. One constructor takes every value directly; the other copies the title, addresses
 * and id from an EventData and stamps the start time itself. getJsonString and getLiveEventData
 * form the JSON round trip, and writeToParcel with the Parcel constructor form the binary one, so
 * each pair must be kept in step.
 */
package com.zalravo.sstube.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.omabay.api.youtube.util.EventData;

public class LiveEventData implements Parcelable {
	
	public String getTitle() {
		
		return title;
	}
	
	public void setTitle(String title) {
		
		this.title = title;
	}
	
	public long getStartTime() {
		
		return startTime;
	}
	
	public void setStartTime(long startTime) {
		
		this.startTime = startTime;
	}
	
	public String getWatchUri() {
		
		return watchUri;
	}
	
	public void setWatchUri(String watchUri) {
		
		this.watchUri = watchUri;
	}
	
	public String getBoradcastId() {
	
		return boradcastId;
	}
	
	/**
	 * The getter and setter keep the field name boradcastId, and Gson writes that name as the JSON
	 * key. Renaming the field therefore changes the JSON format.
	 */
	public void setBoradcastId(String broadcastId) {
		
		this.boradcastId = broadcastId;
	}
	
	public String getRtmpUrl() {
		return rtmpUrl;
	}
	
	public void setRtmpUrl(String rtmpUrl) {
		
		this.rtmpUrl = rtmpUrl;
	}
	
	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}
	
	public void setVideoSize(Size videoSize) {
		this.videoSize = videoSize;
	}
	
	public Size getVideoSize() {
		return videoSize;
	}
	public String getVideoFormat() {
		return videoFormat;
	}
	
	
	

	public int getFrameRate() {
		return frameRate;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}



	private String title;
	private long startTime;
	private String watchUri;
	private String boradcastId;
	private String rtmpUrl;
	private Size videoSize;
	private String videoFormat;
	private int frameRate;
	private int bitRate;
	
	public LiveEventData(String title, long startTime, String watchUri,
			String boradcastId, String rtmpUrl, Size videoSize, String videoFormat, int frameRate, int bitRate) {
		
		
		this.title = title;
		this.startTime = startTime;
		this.watchUri = watchUri;
		this.boradcastId = boradcastId;
		this.rtmpUrl = rtmpUrl;
		this.videoSize = videoSize;
		this.videoFormat = videoFormat;
		this.frameRate = frameRate;
		this.bitRate = bitRate;
		
	}
	
	/**
	 * startTime is set from the current clock at construction, not taken from eventData. rtmpUrl
	 * comes from the event's ingestion address.
	 */
	public LiveEventData(EventData eventData, Size videoSize, String videoFormat, int frameRate, int bitRate) {
		
		this.title = eventData.getTitle();
		this.startTime = System.currentTimeMillis();
		this.watchUri = eventData.getWatchUri();
		this.boradcastId = eventData.getId();
		this.rtmpUrl = eventData.getIngestionAddress();
		this.videoFormat = videoFormat;
		this.videoSize = videoSize;
		this.frameRate = frameRate;
		this.bitRate = bitRate;
	}
	
	
	/**
	 * Gson serializes every non-transient field by name, including the nested videoSize. A new
	 * Gson instance is created on each call.
	 */
	public String getJsonString() {

		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	/**
	 * Fills fields by matching JSON keys to field names, the same keys getJsonString writes. A key
	 * missing from the input leaves its field at the default value.
	 */
	public static LiveEventData getLiveEventData(String jsonString) {
		Gson gson = new Gson();
		return gson.fromJson(jsonString, LiveEventData.class);
	}
	
	
	
	/**
	 * Reads in the order writeToParcel writes. videoSize is read with Size's own class loader so
	 * the nested Parcelable can be rebuilt.
	 */
	public LiveEventData(Parcel in) {
		
		
		this.title = in.readString();
		this.startTime = in.readLong();
		this.watchUri = in.readString();
		this.boradcastId = in.readString();
		this.rtmpUrl = in.readString();
		this.videoSize = in.readParcelable(Size.class.getClassLoader());
		this.videoFormat = in.readString();
		this.frameRate = in.readInt();
		this.bitRate = in.readInt();
	}

	@Override
	public int describeContents() {
		
		
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		

		dest.writeString(title);
		dest.writeLong(startTime);
		dest.writeString(watchUri);
		dest.writeString(boradcastId);
		dest.writeString(rtmpUrl);
		dest.writeParcelable(videoSize, flags);
		dest.writeString(videoFormat);
		dest.writeInt(frameRate);
		dest.writeInt(bitRate);
	}
	
	public static final Parcelable.Creator<LiveEventData> CREATOR = new Parcelable.Creator<LiveEventData>() {

		@Override
		public LiveEventData createFromParcel(Parcel in) {
			
			
			return new LiveEventData(in);
		}

		@Override
		public LiveEventData[] newArray(int size) {
			return new LiveEventData[size];
		}
	};
	
	
	
}
