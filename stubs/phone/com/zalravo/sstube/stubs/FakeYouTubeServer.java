/*
 * Stand-in for the YouTube Data API v3, which cannot be reached here: the calls this app makes
 * (channels, liveBroadcasts, liveStreams, videos, playlistItems) served on 127.0.0.1 from state kept
 * in memory per account. The account is the one the bearer token "standin-token:<account>" names, as
 * the GoogleAuthUtil stand-in issues it. Put getRootUrl() in the system property youtube.rootUrl.
 */
package com.zalravo.sstube.stubs;

import com.google.api.client.util.DateTime;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FakeYouTubeServer {

	private static final String TOKEN_PREFIX = "Bearer standin-token:";
	private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

	private static class Account {
		JsonObject channel;
		boolean liveStreamingEnabled = true;
		final Map<String, JsonObject> broadcasts = new LinkedHashMap<String, JsonObject>();
		final Map<String, JsonObject> streams = new LinkedHashMap<String, JsonObject>();
		final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();
		final Map<String, String> ratings = new HashMap<String, String>();
		final List<JsonObject> playlistItems = new ArrayList<JsonObject>();
	}

	/** An API error answered as Google's JSON error body. */
	private static class ApiError extends Exception {
		final int code;
		final String reason;

		ApiError(int code, String reason, String message) {
			super(message);
			this.code = code;
			this.reason = reason;
		}
	}

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final HttpServer server;
	private String ingestionAddress = "rtmp://127.0.0.1/live2";
	private int refusedGoingLive;
	private int gatewayFailuresGoingLive;

	public FakeYouTubeServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/youtube/v3/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				respond(exchange);
			}
		});
		server.start();
	}

	public String getRootUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Gives the account a channel and returns its id. */
	public synchronized String addChannel(String account, String title) {
		JsonObject channel = resource("youtube#channel", "UC" + newId(22));
		channel.add("snippet", new JsonObject());
		channel.getAsJsonObject("snippet").addProperty("title", title);
		account(account).channel = channel;
		return channel.get("id").getAsString();
	}

	/** An account without live streaming is answered 403 liveStreamingNotEnabled on live calls. */
	public synchronized void setLiveStreamingEnabled(String account, boolean enabled) {
		account(account).liveStreamingEnabled = enabled;
	}

	/** The ingestion address streams created from now on are given. */
	public synchronized void setIngestionAddress(String address) {
		ingestionAddress = address;
	}

	/** The next transitions to live are answered 403 errorStreamInactive, as while no video has reached the stream. */
	public synchronized void refuseGoingLive(int times) {
		refusedGoingLive = times;
	}

	/** The next transitions to live fail at a proxy in front of the API: 502 with an HTML page, no JSON error. */
	public synchronized void failGoingLiveAtTheGateway(int times) {
		gatewayFailuresGoingLive = times;
	}

	public synchronized List<JsonObject> getBroadcasts(String account) {
		return copies(account(account).broadcasts);
	}

	public synchronized List<JsonObject> getStreams(String account) {
		return copies(account(account).streams);
	}

	private static List<JsonObject> copies(Map<String, JsonObject> resources) {
		List<JsonObject> copies = new ArrayList<JsonObject>();
		for (JsonObject resource : resources.values()) {
			copies.add(resource.deepCopy());
		}
		return copies;
	}

	private void respond(HttpExchange exchange) throws IOException {
		int status = 200;
		JsonElement body;
		try {
			body = dispatch(exchange);
			if (body == null) {
				status = 204;
			}
		} catch (ApiError e) {
			status = e.code;
			body = error(e);
		} catch (RuntimeException e) {
			status = 400;
			body = error(new ApiError(400, "badRequest", String.valueOf(e)));
		}
		byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		if (status == 502) {
			bytes = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized JsonElement dispatch(HttpExchange exchange) throws IOException, ApiError {
		String token = exchange.getRequestHeaders().getFirst("Authorization");
		if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
			throw new ApiError(401, "authError", "Invalid Credentials");
		}
		Account account = account(token.substring(TOKEN_PREFIX.length()));
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String method = exchange.getRequestMethod();
		// Only PUT videos reads the part parameter, and it fails with 400 when part is left out;
		// other calls that require part in the real API accept a request without it here.
		String call = method + " " + exchange.getRequestURI().getPath().substring("/youtube/v3/".length());
		JsonObject body = "POST".equals(method) || "PUT".equals(method) ? readBody(exchange) : null;

		if (call.equals("GET channels")) {
			List<JsonObject> items = new ArrayList<JsonObject>();
			if (account.channel != null && "true".equals(query.get("mine"))) {
				items.add(account.channel);
			}
			return list("youtube#channelListResponse", items);
		} else if (call.startsWith("GET videos/getRating")) {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (String id : ids(query)) {
				JsonObject rating = new JsonObject();
				rating.addProperty("videoId", id);
				rating.addProperty("rating", account.ratings.containsKey(id) ? account.ratings.get(id) : "none");
				items.add(rating);
			}
			return list("youtube#videoGetRatingResponse", items);
		} else if (call.equals("POST videos/rate")) {
			rate(account, video(account, query.get("id")), query.get("rating"));
			return null;
		} else if (call.equals("GET videos")) {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (String id : ids(query)) {
				if (account.videos.containsKey(id)) {
					items.add(account.videos.get(id));
				}
			}
			return list("youtube#videoListResponse", items);
		} else if (call.equals("PUT videos")) {
			// Each part named in the query replaces the stored part whole, and nothing in it is
			// checked; the real videos.update call answers 400 when snippet is updated without
			// snippet.title and snippet.categoryId.
			JsonObject video = video(account, body.get("id").getAsString());
			for (String part : query.get("part").split(",")) {
				if (body.has(part)) {
					video.add(part, body.get(part));
				}
			}
			return video;
		} else if (call.equals("DELETE videos")) {
			account.videos.remove(video(account, query.get("id")).get("id").getAsString());
			account.ratings.remove(query.get("id"));
			return null;
		} else if (call.equals("POST playlistItems")) {
			// Neither the playlist nor the video is looked up, so any ids are stored; the real API
			// answers 404 for a playlist or video it cannot find.
			required(body, "snippet", "playlistId");
			required(body.getAsJsonObject("snippet"), "resourceId", "videoId");
			JsonObject item = resource("youtube#playlistItem", newId(34));
			item.add("snippet", body.getAsJsonObject("snippet"));
			item.getAsJsonObject("snippet").addProperty("publishedAt", now());
			item.getAsJsonObject("snippet").addProperty("channelId", channelId(account));
			account.playlistItems.add(item);
			return item;
		}

		if (account.channel == null || !account.liveStreamingEnabled) {
			throw new ApiError(403, "liveStreamingNotEnabled", "The user is not enabled for live streaming.");
		}
		if (call.equals("POST liveBroadcasts")) {
			return insertBroadcast(account, body);
		} else if (call.equals("GET liveBroadcasts")) {
			return list("youtube#liveBroadcastListResponse", select(account.broadcasts, query, true));
		} else if (call.equals("POST liveBroadcasts/bind")) {
			JsonObject broadcast = broadcast(account, query.get("id"));
			// A request without streamId is answered 404 here, while the real bind call with
			// streamId left out removes the broadcast's binding instead.
			if (!account.streams.containsKey(query.get("streamId"))) {
				throw new ApiError(404, "liveStreamNotFound", "Stream not found");
			}
			broadcast.getAsJsonObject("contentDetails").addProperty("boundStreamId", query.get("streamId"));
			if (lifeCycleStatus(broadcast).equals("created")) {
				broadcast.getAsJsonObject("status").addProperty("lifeCycleStatus", "ready");
			}
			return broadcast;
		} else if (call.equals("POST liveBroadcasts/transition")) {
			return transition(broadcast(account, query.get("id")), query.get("broadcastStatus"));
		} else if (call.equals("POST liveStreams")) {
			return insertStream(account, body);
		} else if (call.equals("GET liveStreams")) {
			return list("youtube#liveStreamListResponse", select(account.streams, query, false));
		}
		throw new ApiError(404, "notFound", "Not Found: " + call);
	}

	private JsonObject insertBroadcast(Account account, JsonObject body) throws ApiError {
		required(body, "snippet", "title");
		required(body, "snippet", "scheduledStartTime");
		required(body, "status", "privacyStatus");
		JsonObject broadcast = resource("youtube#liveBroadcast", newId(11));
		JsonObject snippet = body.getAsJsonObject("snippet");
		snippet.addProperty("channelId", channelId(account));
		snippet.addProperty("publishedAt", now());
		broadcast.add("snippet", snippet);
		JsonObject status = body.getAsJsonObject("status");
		status.addProperty("lifeCycleStatus", "created");
		status.addProperty("recordingStatus", "notRecording");
		broadcast.add("status", status);
		// Only monitorStream gets a default in this stub; the real insert also fills in other
		// contentDetails defaults, such as enableDvr and recordFromStart.
		JsonObject contentDetails = body.has("contentDetails") ? body.getAsJsonObject("contentDetails") : new JsonObject();
		if (!contentDetails.has("monitorStream")) {
			contentDetails.add("monitorStream", new JsonObject());
			contentDetails.getAsJsonObject("monitorStream").addProperty("enableMonitorStream", true);
		}
		broadcast.add("contentDetails", contentDetails);
		account.broadcasts.put(broadcast.get("id").getAsString(), broadcast);

		// A broadcast is also a video with the same id.
		JsonObject video = resource("youtube#video", broadcast.get("id").getAsString());
		video.add("snippet", snippet.deepCopy());
		video.add("status", new JsonObject());
		video.getAsJsonObject("status").add("privacyStatus", status.get("privacyStatus"));
		video.add("contentDetails", new JsonObject());
		account.videos.put(video.get("id").getAsString(), video);
		return broadcast;
	}

	private JsonObject insertStream(Account account, JsonObject body) throws ApiError {
		required(body, "snippet", "title");
		required(body, "cdn", "ingestionType");
		JsonObject stream = resource("youtube#liveStream", channelId(account).substring(2) + newId(16));
		JsonObject snippet = body.getAsJsonObject("snippet");
		snippet.addProperty("channelId", channelId(account));
		snippet.addProperty("publishedAt", now());
		stream.add("snippet", snippet);
		JsonObject cdn = body.getAsJsonObject("cdn");
		JsonObject ingestionInfo = new JsonObject();
		ingestionInfo.addProperty("ingestionAddress", ingestionAddress);
		ingestionInfo.addProperty("streamName", newId(4) + "-" + newId(4) + "-" + newId(4) + "-" + newId(4));
		cdn.add("ingestionInfo", ingestionInfo);
		stream.add("cdn", cdn);
		stream.add("status", new JsonObject());
		stream.getAsJsonObject("status").addProperty("streamStatus", "ready");
		account.streams.put(stream.get("id").getAsString(), stream);
		return stream;
	}

	/**
	 * created -> ready (on bind) -> testing (only with the monitor stream on) -> live -> complete;
	 * without the monitor stream a ready broadcast goes live directly.
	 */
	private JsonObject transition(JsonObject broadcast, String target) throws ApiError {
		String current = lifeCycleStatus(broadcast);
		if (current.equals(target)) {
			throw new ApiError(403, "redundantTransition", "Redundant transition");
		}
		boolean monitor = broadcast.getAsJsonObject("contentDetails").getAsJsonObject("monitorStream")
				.get("enableMonitorStream").getAsBoolean();
		boolean allowed = "testing".equals(target) && current.equals("ready") && monitor
				|| "live".equals(target) && (current.equals("testing") || current.equals("ready") && !monitor)
				|| "complete".equals(target) && (current.equals("testing") || current.equals("live"));
		if (!allowed) {
			throw new ApiError(403, "invalidTransition", "Invalid transition");
		}
		if ("live".equals(target) && gatewayFailuresGoingLive > 0) {
			gatewayFailuresGoingLive--;
			throw new ApiError(502, "badGateway", "Bad Gateway");
		}
		if ("live".equals(target) && refusedGoingLive > 0) {
			refusedGoingLive--;
			throw new ApiError(403, "errorStreamInactive", "The stream bound to the broadcast is inactive.");
		}
		JsonObject status = broadcast.getAsJsonObject("status");
		// The target status is stored at once; the real API first reports testStarting or
		// liveStarting and reaches testing or live some time later.
		status.addProperty("lifeCycleStatus", target);
		if ("live".equals(target)) {
			status.addProperty("recordingStatus", "recording");
			broadcast.getAsJsonObject("snippet").addProperty("actualStartTime", now());
		} else if ("complete".equals(target)) {
			status.addProperty("recordingStatus", "recorded");
			broadcast.getAsJsonObject("snippet").addProperty("actualEndTime", now());
		}
		return broadcast;
	}

	private void rate(Account account, JsonObject video, String rating) throws ApiError {
		if (!Arrays.asList("like", "dislike", "none").contains(rating)) {
			throw new ApiError(400, "invalidRating", "Invalid rating");
		}
		account.ratings.put(video.get("id").getAsString(), rating);
	}

	/** Broadcasts filter by id, broadcastStatus or mine; streams by id or mine. */
	private List<JsonObject> select(Map<String, JsonObject> resources, Map<String, String> query, boolean broadcasts) throws ApiError {
		String status = broadcasts ? query.get("broadcastStatus") : null;
		if (!query.containsKey("id") && status == null && !"true".equals(query.get("mine"))) {
			throw new ApiError(400, "missingRequiredParameter", "No filter selected.");
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject resource : resources.values()) {
			boolean match = query.containsKey("id") ? ids(query).contains(resource.get("id").getAsString())
					: status == null || status.equals("all") || status.equals(broadcastStatus(lifeCycleStatus(resource)));
			if (match) {
				items.add(resource);
			}
		}
		return items;
	}

	private static String broadcastStatus(String lifeCycleStatus) {
		if (lifeCycleStatus.equals("created") || lifeCycleStatus.equals("ready")) {
			return "upcoming";
		}
		return lifeCycleStatus.equals("complete") ? "completed" : "active";
	}

	private JsonObject broadcast(Account account, String id) throws ApiError {
		if (id == null || !account.broadcasts.containsKey(id)) {
			throw new ApiError(404, "liveBroadcastNotFound", "Broadcast not found");
		}
		return account.broadcasts.get(id);
	}

	private JsonObject video(Account account, String id) throws ApiError {
		if (id == null || !account.videos.containsKey(id)) {
			throw new ApiError(404, "videoNotFound", "The video that you are trying to use cannot be found.");
		}
		return account.videos.get(id);
	}

	private static String lifeCycleStatus(JsonObject broadcast) {
		return broadcast.getAsJsonObject("status").get("lifeCycleStatus").getAsString();
	}

	private static String channelId(Account account) {
		return account.channel == null ? null : account.channel.get("id").getAsString();
	}

	private Account account(String name) {
		Account account = accounts.get(name);
		if (account == null) {
			account = new Account();
			accounts.put(name, account);
		}
		return account;
	}

	private static void required(JsonObject body, String part, String field) throws ApiError {
		if (body == null || !body.has(part) || !body.getAsJsonObject(part).has(field)) {
			throw new ApiError(400, "required", "Required parameter: " + part + "." + field);
		}
	}

	private static List<String> ids(Map<String, String> query) {
		return query.containsKey("id") ? Arrays.asList(query.get("id").split(",")) : new ArrayList<String>();
	}

	private static JsonObject resource(String kind, String id) {
		JsonObject resource = new JsonObject();
		resource.addProperty("kind", kind);
		resource.addProperty("id", id);
		return resource;
	}

	/**
	 * Lists carry only kind and items, with every match whole in one page; the real list calls
	 * also return an etag and pageInfo, page with maxResults and nextPageToken, and return only
	 * the parts the part parameter names.
	 */
	private static JsonObject list(String kind, List<JsonObject> items) {
		JsonObject response = new JsonObject();
		response.addProperty("kind", kind);
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		response.add("items", array);
		return response;
	}

	private static JsonObject error(ApiError e) {
		JsonObject info = new JsonObject();
		info.addProperty("domain", "youtube.api");
		info.addProperty("reason", e.reason);
		info.addProperty("message", e.getMessage());
		JsonArray errors = new JsonArray();
		errors.add(info);
		JsonObject error = new JsonObject();
		error.addProperty("code", e.code);
		error.addProperty("message", e.getMessage());
		error.add("errors", errors);
		JsonObject body = new JsonObject();
		body.add("error", error);
		return body;
	}

	private static String now() {
		return new DateTime(System.currentTimeMillis()).toStringRfc3339();
	}

	private String newId(int length) {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < length; i++) {
			id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
		}
		return id.toString();
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	/** The client gzips request bodies. */
	private static JsonObject readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		JsonElement body = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		return body.isJsonObject() ? body.getAsJsonObject() : null;
	}
}
