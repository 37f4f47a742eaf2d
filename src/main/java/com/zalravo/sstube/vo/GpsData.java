/*
 * Carries one location sample plus extra tracking fields (row id, index, start time, address text,
 * play time and two flags) and moves it between components as a Parcelable. It can also be parsed
 * from a reduced JSON form, copied through clone, or turned into an android.location.Location.
 * writeToParcel and the Parcel constructor must list fields in the same order, because Parcel
 * reads are positional. getTestGpsData builds synthetic samples from static coordinates that each
 * call moves forward.
 */
package com.zalravo.sstube.vo;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalravo.sstube.util.ParcelUtil;

import java.util.Random;

import org.json.JSONObject;

public class GpsData implements Parcelable {
	
	
	// for test
	public static double temp_lat = 37.1;
	public static double temp_lon = 127.1;
	public static double temp_interval = 0.00005;
	
	public static final String EXT_GPSDATA = "EXT_GPSDATA";
	
	/**
	 * Starts at -1 rather than 0. Only clone and the setter change it, and it is neither written
	 * to nor read from a Parcel, so an unparceled copy holds -1.
	 */
	private long lastedLocationRowId = -1;
	private double lat;
	private double lon;
	private double alt;
	private long timestamp;
	private float speed;
	private float accuracy;
	private long idx;
	private long starttime;
	private float bearing;
	private String address;
	private int playtime;
	private boolean isLoadAddressOnly; // 주소정보만 필요한 경우
	private boolean isMyOrder;
	private String shortAddress;

	
	
	
	public GpsData() {}
	
	public GpsData(double lat, double lon, double alt, long timestamp, float speed, float accuracy, float bearing) {
		
		
		this.alt = alt;
		this.lat = lat;
		this.lon = lon;
		this.timestamp = timestamp;
		this.speed = speed;
		this.accuracy = accuracy;
		
		this.bearing = bearing;
	}
	

	/**
	 * Reads fields in exactly the order writeToParcel writes them. The two booleans go through
	 * ParcelUtil, so both sides must keep using its matching get and put calls.
	 */
	public GpsData(Parcel in) {
		
		
		lat = in.readDouble();
		lon = in.readDouble();
		alt = in.readDouble();
		timestamp = in.readLong();
		speed = in.readFloat();
		accuracy = in.readFloat();
		idx = in.readLong();
		starttime = in.readLong();
		bearing = in.readFloat();
		address = in.readString();
		playtime = in.readInt();
		
		isLoadAddressOnly = ParcelUtil.getBoolean(in);
		isMyOrder = ParcelUtil.getBoolean(in);
		shortAddress = in.readString();
	}
	
	/**
	 * Reads only lat, lon, alt and timestamp. A parse error or missing key is printed and
	 * swallowed, which leaves that field and every later one at its default while the object is
	 * still created.
	 */
	public GpsData(String jsonData) {
		
		try {
			
			JSONObject json = new JSONObject(jsonData);
			
			this.lat = json.getDouble("lat");
			this.lon = json.getDouble("lon");
			this.alt = json.getDouble("alt");
			this.timestamp = json.getLong("timestamp");
			
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public GpsData clone() {
		
		
		// Copies every field through the setters, including lastedLocationRowId and the two flags.
		// String fields are shared references, which is harmless because String is immutable.
		GpsData gpsData = new GpsData();
		gpsData.setLat(this.getLat());
		gpsData.setLon(this.getLon());
		gpsData.setAlt(this.getAlt());
		gpsData.setTimestamp(this.getTimestamp());
		gpsData.setSpeed(this.getSpeed());
		gpsData.setAccuracy(this.getAccuracy());
		gpsData.setIdx(this.getIdx());
		gpsData.setStarttime(this.getStarttime());
		
		gpsData.setBearing(this.getBearing());
		gpsData.setAddress(this.getAddress());
		gpsData.setPlaytime(this.getPlaytime());
		gpsData.setLastedLocationRowId(this.getLastedLocationRowId());
		gpsData.setLoadAddressOnly(this.isLoadAddressOnly());
		gpsData.setMyOrder(this.isMyOrder());
		
		gpsData.setShortAddress(shortAddress);
		
		return gpsData;
	}
	
	public static GpsData getTestGpsData() {
		
		Random r = new Random();
		
		// Speed is drawn in whole km/h from 0 to 99 and converted to m/s; for example, 72 km/h
		// gives 72*1000/3600 = 20 m/s. Bearing is a whole degree from 0 to 359.
		float speedKm = r.nextInt(100);
		float speedMs = (speedKm * 1000f) / 3600f;
		float bearing = r.nextInt(360);
		
		// The assignments inside the argument list update the statics before use, so the first
		// call returns 37.10005, 127.10005 and later calls continue from there. Altitude is 0.0
		// and accuracy 0.
		GpsData gpsData = new GpsData(temp_lat = (temp_lat + temp_interval), temp_lon = (temp_lon + temp_interval), 0.0, System.currentTimeMillis(), speedMs, 0f, bearing);
		return gpsData;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		
		// This field order is the wire format read back by GpsData(Parcel); a new field must be
		// inserted at the same position in both.
		dest.writeDouble(lat);
		dest.writeDouble(lon);
		dest.writeDouble(alt);
		dest.writeLong(timestamp);
		dest.writeFloat(speed);
		dest.writeFloat(accuracy);
		dest.writeLong(idx);
		dest.writeLong(starttime);
		dest.writeFloat(bearing);
		dest.writeString(address);
		dest.writeInt(playtime);
		
		ParcelUtil.putBoolean(dest, isLoadAddressOnly);
		ParcelUtil.putBoolean(dest, isMyOrder);
		dest.writeString(shortAddress);
	}
	
	public Location getLocation() {
		
		
		// Copies only the seven core measurements, under provider "gps". idx, starttime, address
		// and the other extra fields are not carried into the Location.
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(alt);
		location.setTime(timestamp);
		location.setSpeed(speed);
		location.setAccuracy(accuracy);
		location.setBearing(bearing);
		
		return location;
	}
	
	public static final Parcelable.Creator<GpsData> CREATOR = new Parcelable.Creator<GpsData>() {

		@Override
		public GpsData createFromParcel(Parcel in) {
			
			
			return new GpsData(in);
		}

		@Override
		public GpsData[] newArray(int size) {
			return new GpsData[size];
		}
	};
	
	
	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public float getSpeed() {
		return speed;
	}

	
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	public float getAccuracy() {
		return accuracy;
	}

	
	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public double getLat() {
		return lat;
	}
	
	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}
	
	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getAlt() {
		return alt;
	}
	
	public void setAlt(double alt) {
		this.alt = alt;
	}

	public long getIdx() {
		return idx;
	}

	public void setIdx(long idx) {
		this.idx = idx;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getLastedLocationRowId() {
		return lastedLocationRowId;
	}

	public void setLastedLocationRowId(long lastedLocationRowId) {
		this.lastedLocationRowId = lastedLocationRowId;
	}

	public boolean isLoadAddressOnly() {
		return isLoadAddressOnly;
	}

	public void setLoadAddressOnly(boolean isLoadAddressOnly) {
		this.isLoadAddressOnly = isLoadAddressOnly;
	}

	public boolean isMyOrder() {
		return isMyOrder;
	}

	public void setMyOrder(boolean isMyOrder) {
		this.isMyOrder = isMyOrder;
	}

	public String getShortAddress() {
		return shortAddress;
	}

	public void setShortAddress(String shortAddress) {
		this.shortAddress = shortAddress;
	}
	
}
