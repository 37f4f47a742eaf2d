/*
 * Tests helpers in the common package. LocationHelper.translate is checked against a local HTTP
 * server on loopback, which the geocode.url system property points it to. The server records the
 * query string and answers with whatever status and body answer set. The other tests check that
 * Constants.setRootPath rebuilds the derived folder paths, and that CustomAlertDialog fills the
 * title, message and buttons from string resource ids.
 */
package com.zalravo.sstube.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalravo.sstube.R;
import com.zalravo.sstube.gps.geocoord.GoogleGeoCodeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {

	/**
	 * Set on the server's own thread by the handler and read by the test thread after translate
	 * returns. Each test gets a fresh instance, so query starts null.
	 */
	private HttpServer server;
	private String query;
	private int status;
	private String body;

	@Before
	public void setUp() throws IOException {
		// A geocoding stand-in on 127.0.0.1 that answers what the test sets.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only requests under /geocode/json reach the handler; anything else gets the server's
		// default 404.
		server.createContext("/geocode/json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				query = exchange.getRequestURI().getQuery();
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				// With HttpServer, a length of 0 means a chunked reply, while -1 means no body at
				// all. An empty answer is therefore sent as -1, so the client sees a truly empty
				// response.
				exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		// Port 0 in setUp lets the OS pick a free port. The tests rely on LocationHelper taking
		// its endpoint from this property.
		System.setProperty("geocode.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/geocode/json");
	}

	@After
	public void tearDown() {
		// Cleared, along with stopping the server immediately, so no later test reaches a dead
		// port.
		System.clearProperty("geocode.url");
		server.stop(0);
	}

	@Test
	public void translatesACoordinateIntoAnAddress() {
		answer(200, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"1 Main St\",\n"
				+ "\"geometry\":{\"location\":{\"lat\":37.5,\"lng\":127.0}}}]}");
		GoogleGeoCodeResponse response = new LocationHelper().translate("37.5,127.0");
		// The coordinate goes into latlng unchanged, followed by sensor and language parameters in
		// this order.
		assertEquals("latlng=37.5,127.0&sensor=true&language=en", query);
		assertEquals("OK", response.status);
		assertEquals("1 Main St", response.results[0].formatted_address);
		// Zero delta: the JSON value 127.0 must come through exactly.
		assertEquals(127.0, response.results[0].geometry.location.lng, 0);
	}

	@Test
	public void noCoordinateEmptyBodyServerErrorOrBadJsonGiveNull() {
		LocationHelper helper = new LocationHelper();
		answer(200, "{}");
		// With a null coordinate translate returns before any request, so query is still null from
		// construction.
		assertNull(helper.translate(null));
		assertNull("nothing is asked without a coordinate", query);
		// An empty 200 reply, a 500 with JSON, and malformed JSON must each give null rather than
		// throwing.
		answer(200, "");
		assertNull(helper.translate("1,2"));
		answer(500, "{\"status\":\"ERROR\"}");
		assertNull(helper.translate("1,2"));
		answer(200, "[not json");
		assertNull(helper.translate("1,2"));
	}

	@Test
	public void setRootPathMovesTheCacheAndPhotoFolders() {
		// Saved first so that the finally block can restore the shared static state for other
		// tests.
		String bucket = Constants.AUTOBOY_BUCK_NAME;
		String root = Constants.getRootPath();
		try {
			Constants.setRootPath("/mnt/card");
			assertEquals("/mnt/card", Constants.getRootPath());
			// Each derived path is rebuilt from the new root plus the ScreenTube folder; the
			// bucket name is not.
			assertEquals("/mnt/card/ScreenTube/.cache", Constants.CACHE_PATH);
			assertEquals("/mnt/card/ScreenTube/.cache1", Constants.PHOTO_LARGE_CACHE_PATH);
			assertEquals("/mnt/card/ScreenTube/screentube_photo", Constants.PHOTO_IMAGE_PATH);
			assertEquals("the bucket keeps its first path", bucket, Constants.AUTOBOY_BUCK_NAME);
		} finally {
			Constants.setRootPath(root);
		}
	}

	@Test
	public void dialogBuiltFromResourceIdsShowsTheirTexts() {
		Context context = RuntimeEnvironment.getApplication();
		// Passes resource ids, not strings: title, message, positive button, negative button.
		CustomAlertDialog dialog = new CustomAlertDialog(context, R.string.facebook, R.string.not_set_facebook, R.string.confirm, R.string.cancel);
		dialog.createDialog();
		// createDialog must run before getAlertDialog, which returns the built dialog.
		dialog.getAlertDialog().show();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.facebook), shadowOf(shown).getTitle().toString());
		assertEquals(context.getString(R.string.not_set_facebook), shadowOf(shown).getMessage().toString());
		assertEquals(context.getString(R.string.confirm), shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(context.getString(R.string.cancel), shown.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	private void answer(int status, String body) {
		this.status = status;
		this.body = body;
	}
}
