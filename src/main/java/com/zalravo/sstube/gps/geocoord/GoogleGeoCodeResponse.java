package com.zalravo.sstube.gps.geocoord;

/**
 * Gson target of the Geocoding JSON answer; field names follow its keys.
 */
public class GoogleGeoCodeResponse {

	public String status;
	public Result[] results;

	public static class Result {
		public String formatted_address;
		public Geometry geometry;
	}

	public static class Geometry {
		public Location location;
	}

	public static class Location {
		public double lat;
		public double lng;
	}
}
