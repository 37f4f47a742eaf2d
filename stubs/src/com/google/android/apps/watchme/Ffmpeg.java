/*
 * Stand-in for com.google.android.apps.watchme.Ffmpeg, the JNI bridge to a native FFmpeg/x264 RTMP
 * encoder that cannot be built here. init checks its settings and the rtmp(s) URL as the encoder
 * would; the encode calls take frames of the configured size, and video frames are counted so tests
 * can see them reach the encoder. Nothing is sent over the network.
 */
package com.google.android.apps.watchme;

import java.net.URI;
import java.net.URISyntaxException;

public final class Ffmpeg {

	private static boolean initialized;

	private static String url;

	private static int width;

	private static int height;

	private static long videoFrames;

	private Ffmpeg() {
	}

	public static synchronized boolean init(int width, int height, int audioSampleRate, String url, int bitRate,
			int avfBitRate, int frameRate, int useAudio, int audioTypeValue, int level, int coderType, int gopSize,
			String profile, String tune, String preset, int crf, int fieldType) {
		initialized = false;
		if (width <= 0 || height <= 0 || audioSampleRate <= 0 || bitRate <= 0 || avfBitRate <= 0 || frameRate <= 0
				|| !isStreamUrl(url)) {
			return false;
		}
		Ffmpeg.width = width;
		Ffmpeg.height = height;
		Ffmpeg.url = url;
		videoFrames = 0;
		initialized = true;
		return true;
	}

	private static boolean isStreamUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			String path = uri.getPath();
			return ("rtmp".equalsIgnoreCase(scheme) || "rtmps".equalsIgnoreCase(scheme)) && uri.getHost() != null
					&& uri.getHost().length() > 0 && path != null && path.length() > 1;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/** Takes one NV21 frame of width*height*3/2 bytes; returns the bytes taken, 0 or less when refused. */
	public static synchronized int encodeVideoFrame(byte[] yuvImage) {
		if (!initialized) {
			return -1;
		}
		if (yuvImage == null || yuvImage.length != width * height * 3 / 2) {
			return 0;
		}
		videoFrames++;
		return yuvImage.length;
	}

	/** Takes size 16-bit PCM samples; returns the bytes taken, 0 or less when refused. */
	public static synchronized int encodeAudioFrame(short[] audioData, int size) {
		if (!initialized) {
			return -1;
		}
		if (audioData == null || size <= 0 || size > audioData.length) {
			return 0;
		}
		return 2 * size;
	}

	public static synchronized void shutdown() {
		initialized = false;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	/** The URL of the last successful init. */
	public static synchronized String getUrl() {
		return url;
	}

	public static synchronized long getVideoFrameCount() {
		return videoFrames;
	}
}
