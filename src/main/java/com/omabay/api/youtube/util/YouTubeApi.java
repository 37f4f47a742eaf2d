package com.omabay.api.youtube.util;

import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.zalravo.sstube.common.Constants;

import java.io.IOException;
import java.util.List;

/**
 * YouTube Data API calls for one live event: a broadcast bound to an RTMP stream.
 */
public class YouTubeApi {

	/**
	 * The system property youtube.rootUrl points the client at another server than YouTube's.
	 */
	public static YouTube newYouTube(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer credential) {
		return new YouTube.Builder(transport, jsonFactory, credential).setApplicationName(Constants.APP_NAME)
				.setRootUrl(System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL)).build();
	}

	/**
	 * Returns the first broadcast of this app with the given status (or with the given id) that has
	 * a bound stream, or null when there is none.
	 */
	public static EventData getLiveEvent(YouTube youtube, String broadcastId, String broadcastStatus) throws IOException {
		YouTube.LiveBroadcasts.List request = youtube.liveBroadcasts().list("id,snippet,contentDetails,status");
		if (broadcastId != null) {
			request.setId(broadcastId);
		} else {
			request.setBroadcastStatus(broadcastStatus);
		}
		List<LiveBroadcast> broadcasts = request.execute().getItems();
		if (broadcasts != null) {
			for (LiveBroadcast broadcast : broadcasts) {
				String description = broadcast.getSnippet().getDescription();
				String streamId = broadcast.getContentDetails().getBoundStreamId();
				// Only broadcasts this app created: their description starts with its keyword.
				if (streamId != null && description != null && description.startsWith(Constants.AUTOBOY_LIVE_KEYWORD)) {
					EventData evt = new EventData();
					evt.setEvent(broadcast);
					evt.setIngestionAddress(getIngestionAddress(youtube, streamId));
					evt.setLiveTitle(broadcast.getSnippet().getTitle());
					return evt;
				}
			}
		}
		return null;
	}

	/**
	 * Creates a broadcast starting now and an RTMP stream of the given format, binds them and
	 * returns the bound broadcast. The monitor stream is off, so the broadcast can go live straight
	 * from ready.
	 */
	public static LiveBroadcast createLiveEvent(YouTube youtube, String description, String title, String videoFormat,
			String privacyStatus) throws IOException {
		LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
		broadcastSnippet.setTitle(title);
		broadcastSnippet.setDescription(description);
		broadcastSnippet.setScheduledStartTime(new DateTime(System.currentTimeMillis()));

		LiveBroadcastStatus status = new LiveBroadcastStatus();
		status.setPrivacyStatus(privacyStatus);

		LiveBroadcastContentDetails contentDetails = new LiveBroadcastContentDetails();
		contentDetails.setMonitorStream(new MonitorStreamInfo().setEnableMonitorStream(false));

		LiveBroadcast broadcast = new LiveBroadcast();
		broadcast.setKind("youtube#liveBroadcast");
		broadcast.setSnippet(broadcastSnippet);
		broadcast.setStatus(status);
		broadcast.setContentDetails(contentDetails);
		broadcast = youtube.liveBroadcasts().insert("snippet,status,contentDetails", broadcast).execute();

		LiveStreamSnippet streamSnippet = new LiveStreamSnippet();
		streamSnippet.setTitle(title);

		CdnSettings cdn = new CdnSettings();
		cdn.setFormat(videoFormat);
		cdn.setIngestionType("rtmp");

		LiveStream stream = new LiveStream();
		stream.setKind("youtube#liveStream");
		stream.setSnippet(streamSnippet);
		stream.setCdn(cdn);
		stream = youtube.liveStreams().insert("snippet,cdn", stream).execute();

		return youtube.liveBroadcasts().bind(broadcast.getId(), "id,snippet,contentDetails,status")
				.setStreamId(stream.getId()).execute();
	}

	/**
	 * The stream's RTMP URL: ingestion address + "/" + stream name, or null when the stream is gone.
	 */
	public static String getIngestionAddress(YouTube youtube, String streamId) throws IOException {
		LiveStreamListResponse response = youtube.liveStreams().list("cdn").setId(streamId).execute();
		List<LiveStream> streams = response.getItems();
		if (streams == null || streams.isEmpty()) {
			return null;
		}
		IngestionInfo ingestionInfo = streams.get(0).getCdn().getIngestionInfo();
		return ingestionInfo.getIngestionAddress() + "/" + ingestionInfo.getStreamName();
	}

	public static LiveBroadcast startEvent(YouTube youtube, String broadcastId) throws IOException {
		return youtube.liveBroadcasts().transition("live", broadcastId, "status").execute();
	}

	public static LiveBroadcast endEvent(YouTube youtube, String broadcastId) throws IOException {
		return youtube.liveBroadcasts().transition("complete", broadcastId, "status").execute();
	}
}
