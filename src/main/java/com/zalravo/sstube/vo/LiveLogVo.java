/*
 * Holds one live-session log message and passes it between components as a Parcelable. Along with
 * the message it can carry a channel name, broadcast id, watch address, attached exception and
 * registration time. toString(Context) renders it as one display line, using the date pattern that
 * Common.getDateTypeStr returns. Only the four text fields and regDate travel through a Parcel;
 * the exception and the logger do not.
 */
package com.zalravo.sstube.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.util.DateUtil;

public class LiveLogVo implements Parcelable{
	
	private final YWMLog logger = new YWMLog(LiveLogVo.class);
	
	public static final String EXT_LIVELOGVO = "EXT_LIVELOGVO";
	
	private String liveChannelName;
	private String broadcastId;
	private String message;
	private String watchUri;
	private Exception e;
	private long regDate;
	
	public LiveLogVo() {
		
		
	}
	
	public LiveLogVo(String message) {
		
		this.message = message;
	}
	
	/**
	 * Reads in the order writeToParcel writes. The exception is not part of the parcel, so e stays
	 * null on a rebuilt copy.
	 */
	public LiveLogVo(Parcel in) {
		
		this.liveChannelName = in.readString();
		this.broadcastId = in.readString();
		this.message = in.readString();
		this.watchUri = in.readString();
		this.regDate = in.readLong();
	}
	
	public LiveLogVo(String message, long regDate) {
		this.message = message;
		this.regDate = regDate;
	}
	
	public LiveLogVo(String message, String liveChannelName, String broadcastId, String watchUri, long regDate, Exception e) {
		this.message = message;
		this.liveChannelName = liveChannelName;
		this.broadcastId = broadcastId;
		this.watchUri = watchUri;
		this.regDate = regDate;
		this.e = e;
	}
	
	public String getMessage() {
		
		return message;
	}
	
	public void setMessage(String message) {
		
		this.message = message;
	}
	
	public Exception getException() {
		return e;
	}
	
	public void setException(Exception e) {
		this.e = e;
	}
	
	public long getRegDate() {
		return regDate;
	}
	
	public void setRegDate(long regDate) {
		this.regDate = regDate;
	}

	public String getLiveChannelName() {
		return liveChannelName;
	}

	public void setLiveChannelName(String liveChannelName) {
		this.liveChannelName = liveChannelName;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}
	
	/**
	 * Formats regDate with the context's date pattern and adds the broadcast id only when it is
	 * non-null. For example, an entry with no id gives "[date] message", and one with id abc gives
	 * "[date - abc] message".
	 */
	public String toString(Context context) {
		
		
		String dateTypeStr = Common.getDateTypeStr(context);
		String strRegDate = DateUtil.mills2StrDate(regDate, dateTypeStr);
		if(broadcastId == null) {
			
			return String.format("[%s] %s", strRegDate, message);
		} else {
			
			return String.format("[%s - %s] %s", strRegDate, broadcastId, message);
		}
		
	}

	public String getWatchUri() {
		return watchUri;
	}

	public void setWatchUri(String watchUri) {
		this.watchUri = watchUri;
	}

	@Override
	public int describeContents() {
		
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		
		// This order is the format that LiveLogVo(Parcel) reads back, so both must change
		// together.
		dest.writeString(liveChannelName);
		dest.writeString(broadcastId);
		dest.writeString(message);
		dest.writeString(watchUri);
		dest.writeLong(regDate);
	}
	
	public static final Parcelable.Creator<LiveLogVo> CREATOR = new Parcelable.Creator<LiveLogVo>() {

		@Override
		public LiveLogVo createFromParcel(Parcel in) {
			
			
			return new LiveLogVo(in);
		}

		@Override
		public LiveLogVo[] newArray(int size) {
			return new LiveLogVo[size];
		}
		
	};
	
}
