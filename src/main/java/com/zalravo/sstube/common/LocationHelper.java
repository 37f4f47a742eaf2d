/*
 * Reverse-geocodes a latitude/longitude string through the Google Geocoding JSON web service.
 * translate builds the request URL, reads the whole response body over a blocking URLConnection,
 * and parses it with Gson into a GoogleGeoCodeResponse.
 */
package com.zalravo.sstube.common;

import com.google.gson.Gson;
import com.zalravo.sstube.gps.geocoord.GoogleGeoCodeResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class LocationHelper {

	private final YWMLog logger = new YWMLog(LocationHelper.class);

	private final String GOOGLE_ADDR2COORD_URL = "http://maps.googleapis.com/maps/api/geocode/json";

	public LocationHelper() {

	}

	/**
	 * Joins the body line by line with the line breaks dropped. The reader is closed in finally,
	 * but a failure to open the stream propagates as an IOException before any reader exists.
	 */
	private String jsonCoord(String latlng) throws IOException {

		String postUrl = createPostUrl(latlng);

		URL url = new URL(postUrl);
		URLConnection urlConn = url.openConnection();

		BufferedReader br = null;

		br = new BufferedReader(new InputStreamReader(
				urlConn.getInputStream(), "UTF-8"));

		String line = "";
		String jsonResult = "";
		try {
			while ((line = br.readLine()) != null) {
				jsonResult += line;
			}
		} finally {
			br.close();
		}

		return jsonResult;
	}

	private String createPostUrl(String latlng)
			throws UnsupportedEncodingException {

		String lang = "en";

		Locale locale = Locale.getDefault();
		if (locale != null) {
			lang = locale.getLanguage();
		}

		// latlng is inserted as given, e.g. "37.5,127.0". The language comes from the default
		// locale, e.g. "ko". The system property geocode.url points it at another server.
		final String url = String.format(
				"%s?latlng=%s&sensor=true&language=%s", System.getProperty("geocode.url", GOOGLE_ADDR2COORD_URL),
				latlng, lang);

		return url;

	}

	/**
	 * Returns null for a null argument, when UaTools.isNull rejects the body, or when any
	 * exception occurs, which is only printed; callers cannot tell these cases apart.
	 */
	public GoogleGeoCodeResponse translate(String latlng) {

		String jsonData = null;
		GoogleGeoCodeResponse geoCodeRes = null;

		if (latlng == null) {
			return null;
		}

		try {
			jsonData = jsonCoord(latlng);

			if (!UaTools.isNull(jsonData)) {

				Gson gson = new Gson();
				geoCodeRes = gson.fromJson(jsonData,
						GoogleGeoCodeResponse.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return geoCodeRes;
	}

}
