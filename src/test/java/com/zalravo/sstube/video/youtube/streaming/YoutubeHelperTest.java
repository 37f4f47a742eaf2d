package com.zalravo.sstube.video.youtube.streaming;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoStatistics;
import com.omabay.api.youtube.Auth;
import com.omabay.api.youtube.util.YouTubeApi;
import com.zalravo.sstube.stubs.PhoneSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YoutubeHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void callsTheVideoApiOnTheUsersVideo() throws Exception {
		PhoneSetup phone = PhoneSetup.install();
		try {
			GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(Auth.SCOPES));
			credential.setSelectedAccountName(PhoneSetup.GOOGLE_ACCOUNT);
			YouTube youtube = YouTubeApi.newYouTube(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential);
			String id = YouTubeApi.createLiveEvent(youtube, "ScreenTube-App", "Live", "720p", "private").getId();

			YoutubeHelper.updateTag(youtube, id, "ScreenTube-App");
			Video tagged = YoutubeHelper.updateTag(youtube, id, "ScreenTube-App");
			assertEquals("added even when present", Arrays.asList("ScreenTube-App", "ScreenTube-App"), tagged.getSnippet().getTags());
			assertNull(YoutubeHelper.updateTag(youtube, "noSuchVideo", "x"));

			Video video = youtube.videos().list("contentDetails").setId(id).execute().getItems().get(0);
			assertEquals("true", YoutubeHelper.updateCaption(youtube, video, "true").getContentDetails().getCaption());
			assertNotNull(YoutubeHelper.insertPlaylistItem(youtube, "PLlive", id));

			YoutubeHelper.setRating(youtube, id, "like").execute();
			assertEquals("like", YoutubeHelper.getRating(youtube, id).get(0).getRating());
			assertTrue(YoutubeHelper.deleteVideo(youtube, id));
			assertFalse("no client, no call", YoutubeHelper.deleteVideo(null, id));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void formatsDurationsRatingsCountsAndTitles() {
		assertEquals("01:02:03", YoutubeHelper.getPeriodTime("PT1H2M3S"));
		assertEquals("04:05", YoutubeHelper.getPeriodTime("PT4M5S"));
		assertEquals("00:00", YoutubeHelper.getPeriodTime("1:00"));

		assertEquals(4, YoutubeHelper.getRatingValue(video(80, 20)));
		assertEquals(0, YoutubeHelper.getRatingValue(video(0, 0)));
		assertEquals("80 likes - 20 dislikes", YoutubeHelper.getLikeString(context, video(80, 20)));
		assertEquals("0 likes  0 dislikes", YoutubeHelper.getLikeString(context, new Video()));
		assertEquals("1,234,567 views", YoutubeHelper.getCountString(context, 1234567));

		assertEquals("Untitled", YoutubeHelper.getTitleText(context, "  "));
		assertEquals(" My live ", YoutubeHelper.getTitleText(context, " My live "));
		assertEquals("Unknown", YoutubeHelper.getArtistText(context, null));
	}

	private static Video video(long likes, long dislikes) {
		return new Video().setStatistics(new VideoStatistics().setLikeCount(BigInteger.valueOf(likes)).setDislikeCount(BigInteger.valueOf(dislikes)));
	}
}
