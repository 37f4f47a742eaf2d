package com.zalravo.sstube.vo;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.google.api.services.youtube.model.LiveBroadcast;
import com.omabay.api.youtube.util.EventData;
import com.zalravo.sstube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ValueObjectsTest {

	@Test
	public void liveEventDataSurvivesJsonAndParcel() {
		EventData event = new EventData();
		event.setEvent(new LiveBroadcast().setId("b1"));
		event.setLiveTitle("My live");
		event.setIngestionAddress("rtmp://127.0.0.1/live2/key");
		LiveEventData data = new LiveEventData(event, new Size(1280, 720), "720p", 30, 4000000);

		String json = data.getJsonString();
		assertTrue(json, json.contains("\"rtmpUrl\":\"rtmp://127.0.0.1/live2/key\"") && json.contains("\"height\":720"));
		assertEquals(json, LiveEventData.getLiveEventData(json).getJsonString());
		assertEquals(json, roundTrip(data, LiveEventData.CREATOR).getJsonString());

		LiveEventData given = new LiveEventData("t", 1L, "", "b2", "rtmp://127.0.0.1/live2/key2", new Size(640, 480), "480p", 30, 1000000);
		assertEquals("rtmp://127.0.0.1/live2/key2", roundTrip(given, LiveEventData.CREATOR).getRtmpUrl());
	}

	@Test
	public void gpsDataTravelsByParcelAndIsReadFromJson() {
		GpsData gps = new GpsData(37.5, 127.0, 12.0, 1000L, 20f, 5f, 90f);
		gps.setAddress("Seoul");
		gps.setMyOrder(true);
		gps.setLastedLocationRowId(7);
		GpsData copy = roundTrip(gps, GpsData.CREATOR);
		assertEquals(127.0, copy.getLon(), 0);
		assertEquals(90f, copy.getBearing(), 0);
		assertEquals("Seoul", copy.getAddress());
		assertTrue(copy.isMyOrder());
		assertFalse(copy.isLoadAddressOnly());
		assertEquals("the row id is not parcelled", -1, copy.getLastedLocationRowId());
		assertEquals(7, gps.clone().getLastedLocationRowId());
		assertEquals(20f, gps.getLocation().getSpeed(), 0);

		GpsData json = new GpsData("{\"lat\":1.5,\"lon\":2.5,\"alt\":3,\"timestamp\":44}");
		assertEquals(2.5, json.getLon(), 0);
		assertEquals(44L, json.getTimestamp());
		assertEquals("fields after a missing key keep their defaults", 0, new GpsData("{\"lat\":1.5,\"alt\":3}").getAlt(), 0);
	}

	@Test
	public void liveLogLinesShowTheDateTheBroadcastAndTheMessage() {
		Context context = RuntimeEnvironment.getApplication();
		long regDate = new GregorianCalendar(2016, 0, 2, 3, 4, 5).getTimeInMillis();
		LiveLogVo log = new LiveLogVo("Live started", "Channel", "b1", "http://www.youtube.com/watch?v=b1", regDate, new Exception());
		assertEquals("[2016-01-02 03:04:05 - b1] Live started", log.toString(context));
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_timetype), "0").commit();
		assertEquals("[2016/01/02 03:04:05] Stopped", new LiveLogVo("Stopped", regDate).toString(context));

		LiveLogVo copy = roundTrip(log, LiveLogVo.CREATOR);
		assertEquals("[2016/01/02 03:04:05 - b1] Live started", copy.toString(context));
		assertEquals("http://www.youtube.com/watch?v=b1", copy.getWatchUri());
		assertNull(copy.getException());
	}

	private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		T copy = creator.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
