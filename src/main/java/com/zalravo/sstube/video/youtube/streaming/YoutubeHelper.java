/*
 * Static helpers over the YouTube Data API client, plus display text for videos. The API helpers
 * return null or false when the client is null; otherwise they build and execute a request and let
 * IOException propagate. setRating is the exception: it only builds the request. The rest turn API
 * values into UI strings. They turn durations like PT4M13S into clock text, like counts into a 0–5
 * score, publish times into relative text, and counts into grouped numbers, with string resources
 * for labels and placeholders.
 */
package com.zalravo.sstube.video.youtube.streaming;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoGetRatingResponse;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoRating;
import com.google.api.services.youtube.model.VideoSnippet;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.UaTools;
import com.zalravo.sstube.common.YWMLog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class YoutubeHelper {

	private final static YWMLog logger = new YWMLog(YoutubeHelper.class);

	/**
	 * Groups by thousands: 1234567 becomes "1,234,567", using the locale's separator.
	 */
	private static DecimalFormat count_format = new DecimalFormat("###,###");
	/**
	 * Pads to two digits: 5 becomes "05".
	 */
	private static DecimalFormat duration_format = new DecimalFormat("00");

	// Call the API's videos.delete method to delete an existing video.
	public static boolean deleteVideo(YouTube youtube, String id)
			throws IOException {
		// Returns true once execute() returns without throwing, and false only when there is no
		// client.
		if (youtube == null) return false;
		YouTube.Videos.Delete videoDeleteCommand = youtube.videos().delete(id);
		videoDeleteCommand.execute();

		return true;
	}

	// Call the API's playlistItems.insert method to add the video to the
	// specified playlist.
	public static String insertPlaylistItem(YouTube youtube,
			String playlistId, String videoId) throws IOException {

		if (youtube == null) return null;

		ResourceId resourceId = new ResourceId();
		resourceId.setKind("youtube#video");
		resourceId.setVideoId(videoId);

		PlaylistItemSnippet playlistItemSnippet = new PlaylistItemSnippet();
		// Every inserted item is sent with this fixed title.
		playlistItemSnippet.setTitle("First video in the test playlist");
		playlistItemSnippet.setPlaylistId(playlistId);
		playlistItemSnippet.setResourceId(resourceId);

		PlaylistItem playlistItem = new PlaylistItem();
		playlistItem.setSnippet(playlistItemSnippet);

		// Call the API to actually insert the playlist item
		YouTube.PlaylistItems.Insert playlistItemsInsertCommand = youtube
				.playlistItems().insert("snippet,contentDetails",
						playlistItem);
		PlaylistItem returnedPlaylistItem = playlistItemsInsertCommand
				.execute();

		logger.i("New PlaylistItem name: "
				+ returnedPlaylistItem.getSnippet().getTitle());
		logger.i(" - Video id: "
				+ returnedPlaylistItem.getSnippet().getResourceId()
						.getVideoId());
		logger.i(" - Posted: "
				+ returnedPlaylistItem.getSnippet().getPublishedAt());
		logger.i(" - Channel: "
				+ returnedPlaylistItem.getSnippet().getChannelId());

		// This is the new playlist item's ID, not the video ID.
		return returnedPlaylistItem.getId();
	}
	
	public static List<VideoRating> getRating(YouTube youtube, String id) throws IOException { 
		if (youtube == null) return null;
		if (youtube.videos() == null) return null;
		List<VideoRating> list = null;
		VideoGetRatingResponse response = youtube.videos().getRating(id).execute();
		if (response != null) {
			list = response.getItems();	
		}
		return list;
	}
	
	/**
	 * Returns the Rate request without running it, so the caller must call execute().
	 */
	public static com.google.api.services.youtube.YouTube.Videos.Rate setRating(YouTube youtube, String id, String rating) throws IOException {
		if (youtube == null) return null;
		return youtube.videos().rate(id, rating);
	}

	public static void toPrettyString(YWMLog logger, String msg) {
		// Logs at debug level unless UaTools.isNull rejects the message.
		if (UaTools.isNull(msg))
			return;
		logger.d(msg);
	}

	/**
	 * Builds a pattern from whichever of H, M and S appear. For example, "PT4M13S" gives
	 * 'PT'mm'M'ss'S' and then "04:13", and "PT1H2M3S" gives "01:02:03". Null input or a parse
	 * failure returns "00:00".
	 */
	public static String getPeriodTime(String str_time) {

		if (str_time == null)
			return "00:00";

		String play_time = "";
		try {
			StringBuffer sb = new StringBuffer();
			StringBuffer sb_pattern = new StringBuffer();
			sb_pattern.append("'PT'");
			if (str_time.contains("H")) {
				sb_pattern.append("HH'H'");
			}

			if (str_time.contains("M")) {
				sb_pattern.append("mm'M'");
			}

			if (str_time.contains("S")) {
				sb_pattern.append("ss'S'");
			}

			SimpleDateFormat sdf = new SimpleDateFormat(sb_pattern.toString());

			Date dt = sdf.parse(str_time);
			Calendar c = new GregorianCalendar();
			c.setTime(dt);
			// SimpleDateFormat parses in the default zone, so reading in that zone returns the
			// fields as parsed.
			c.setTimeZone(TimeZone.getDefault());

			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			int second = c.get(Calendar.SECOND);

			// Hours appear only when non-zero, so "PT45S" becomes "00:45".
			if (hour > 0) {
				sb.append(duration_format.format(hour) + ":");
			}
			
			sb.append(duration_format.format(minute) + ":");
			sb.append(duration_format.format(second));

			play_time = sb.toString();
		} catch (ParseException e) {
			play_time = "00:00";
			e.printStackTrace();
		}

		return play_time;

	}
	
	/**
	 * Accepts only seconds-only strings, so "PT42S" returns 42. Anything else fails to parse and
	 * returns -1.
	 */
	private static int getSeconds(String str_time) {
		
		int second = -1;
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("'PT'ss'S'");
			Date dt = sdf.parse(str_time);
			Calendar c = new GregorianCalendar();
			c.setTime(dt);
			c.setTimeZone(TimeZone.getDefault());

			second = c.get(Calendar.SECOND);
		} catch (ParseException e) {
			second = -1;
			e.printStackTrace();
		}
		
		return second;
		
	}

	public static Video updateCaption(YouTube youtube, Video video,
			String caption) throws IOException {
		if (youtube == null) return null;
		// The given video must already carry contentDetails. Only the contentDetails part is sent.
		video.getContentDetails().setCaption(caption);
		YouTube.Videos.Update videosUpdateRequest = youtube.videos().update("contentDetails",
				video);
		return videosUpdateRequest.execute();
	}

	public static Video updateTag(YouTube youtube, String id,
			String tag) throws IOException {
		if (youtube == null) return null;
		Video videoResponse = null;
		// Call the YouTube Data API's videos.list method to
		// retrieve the resource that represents the specified video.
		VideoListResponse listResponse = youtube.videos().list("snippet")
				.setId(id).execute();
		List<Video> videoList = listResponse.getItems();

		// If no video has this ID, the method returns null and sends no update.
		if (!videoList.isEmpty()) {
			Video video = videoList.get(0);
			VideoSnippet snippet = video.getSnippet();

			List<String> tags = snippet.getTags();
			// A video with no tags returns a null list, so a new one is attached to the snippet
			// before adding.
			if (tags == null) {
				tags = new ArrayList<String>(1);
				snippet.setTags(tags);
			}

			tags.add(tag);

			// Update the resource via videos.update().
			YouTube.Videos.Update videosUpdateRequest = youtube.videos().update("snippet",
					video);
			videoResponse = videosUpdateRequest.execute();
		}

		return videoResponse;
	}

	public static String getLikeString(Context context, Video video) {
		if (video.getStatistics() == null) {
			// Without statistics it shows zeros with two spaces between the labels. With
			// statistics the counts are joined by " - ".
			return String.format("%d " + context.getString(R.string.like)+ "  %d " + context.getString(R.string.unlike), 0, 0);
		} else {
			return String.format("%s " + context.getString(R.string.like)+ " - %s " + context.getString(R.string.unlike),
					video.getStatistics().getLikeCount().toString(), video
							.getStatistics().getDislikeCount().toString());
		}
	}

	/**
	 * average is like / (like + dislike) * 100. For example, 80 likes and 20 dislikes give 80.0,
	 * which maps to 4. When like is 0 the average is 0, which also avoids 0/0 when both counts are
	 * 0. Statistics must be present.
	 */
	public static int getRatingValue(Video video) {
		long total, like, dislike;
		double average = 0;
		int ratingValue;

		like = video.getStatistics().getLikeCount().longValue();
		dislike = video.getStatistics().getDislikeCount().longValue();
		total = like + dislike;
		if (like == 0) {
			average = 0;
		} else {
			average = new Double(like) / new Double(total) * 100;
		}

		if (average >= 90) {
			ratingValue = 5;
		} else if (average >= 75) {
			ratingValue = 4;
		} else if (average >= 60) {
			ratingValue = 3;
		} else if (average >= 45) {
			ratingValue = 2;
		} else if (average >= 30) {
			ratingValue = 1;
		} else {
			ratingValue = 0;
		}

		return ratingValue;
	}

	public static String getPublishedAt(final Context context, final Video video) {

		// getValue() gives the publish time in epoch milliseconds.
		return getTimeText(context, video.getSnippet().getPublishedAt()
				.getValue());
	}
	
	public static String getPublishedAt(final Context context, final long publishedAt) {
		return getTimeText(context, publishedAt);
	}

	public static String getTimeText(final Context context, final long timeMillis) {
		
		String value = null;
		
		final long baseTime = System.currentTimeMillis();
		
		// diff is in seconds. day, hours and minutes are each whole totals, not remainders, so the
		// checks run from largest to smallest. For example, 3 hours ago gives day 0 and hours 3,
		// which takes the hours branch.
		final long diff = (baseTime - timeMillis) / 1000;
		
		int day = (int) (diff / (24 * 60 * 60));
		
		int hours = (int) (diff / (60 * 60));
		
		int minutes = (int) (diff / (60));
		
		int seconds = (int) diff;
		
		if(day > 0) {
			// One to three days back gets relative text in days. Four or more days gets an
			// absolute date and time with the year.
			if(day == 1) {
				value = DateUtils.getRelativeTimeSpanString(timeMillis, baseTime, DateUtils.DAY_IN_MILLIS, 0).toString();
			}
			else if(day > 1 && day < 4) { 
				value = DateUtils.getRelativeTimeSpanString(timeMillis, baseTime, DateUtils.DAY_IN_MILLIS, 
						0).toString();
			}
			else {
				value = DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
			}
		}
		else if(hours > 0) {
			value = DateUtils.getRelativeTimeSpanString(timeMillis, baseTime, DateUtils.MINUTE_IN_MILLIS, 
					DateUtils.FORMAT_NUMERIC_DATE).toString();
		}
		
		else if(minutes > 0) {
			value = DateUtils.getRelativeTimeSpanString(timeMillis, baseTime,
					DateUtils.MINUTE_IN_MILLIS).toString();
		} else {
			value = DateUtils.getRelativeTimeSpanString(timeMillis, baseTime,
					DateUtils.SECOND_IN_MILLIS).toString();
		}
		
		return value;
		
	}

	public static String getCountString(Context context, long viewCount) {
		// Appends the "views" label after the grouped number, for example "1,234 views".
		return count_format.format(viewCount) + " " + context.getString(R.string.views);
	}

	public static String getTitleText(Context context, String title) {
		// A title that is null, or that UaTools.isNull rejects after trimming, shows the
		// "untitled" resource. Otherwise it is returned untrimmed.
		return title == null || UaTools.isNull(title.trim()) ? context.getString(R.string.untitled) : title;
	}
	
	public static String getArtistText(Context context, String artist) {
		// Same rule as getTitleText, with the "unknown" resource as the fallback.
		return artist == null || UaTools.isNull(artist.trim()) ? context.getString(R.string.unknown) : artist;
	}

}
