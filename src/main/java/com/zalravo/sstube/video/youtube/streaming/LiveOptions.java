package com.zalravo.sstube.video.youtube.streaming;

import com.zalravo.sstube.vo.Size;

/**
 * Encoder settings for one live stream, read by VideoStreamingConnection when it opens the
 * encoder. The x264 settings favour low latency: a key frame every two seconds, as YouTube asks.
 */
public class LiveOptions {

	private final int bitRate;
	private final int avfBitRate;
	private final int frameRate;
	private final int useAudio;
	private final int audioTypeValue;
	private final int level;
	private final String videoFormat;
	private final Size videoSize;

	private final int coder_type = 1; // CABAC
	private final String profile = "main";
	private final String tune = "zerolatency";
	private final String preset = "ultrafast";
	private final int crf = 23;
	private final int fieldType = 0; // progressive

	public LiveOptions(int bitRate, int avfBitRate, int frameRate, int useAudio, int audioTypeValue, int level,
			String videoFormat, Size videoSize) {
		this.bitRate = bitRate;
		this.avfBitRate = avfBitRate;
		this.frameRate = frameRate;
		this.useAudio = useAudio;
		this.audioTypeValue = audioTypeValue;
		this.level = level;
		this.videoFormat = videoFormat;
		this.videoSize = videoSize;
	}

	public int getBitRate() {
		return bitRate;
	}

	public int getAvfBitRate() {
		return avfBitRate;
	}

	public int getFrameRate() {
		return frameRate;
	}

	/**
	 * 1 when audio is captured and encoded, 0 for video only.
	 */
	public int getUseAudio() {
		return useAudio;
	}

	public int getAudioTypeValue() {
		return audioTypeValue;
	}

	public int getLevel() {
		return level;
	}

	public int getCoder_type() {
		return coder_type;
	}

	public int getGop_size() {
		return frameRate * 2;
	}

	public String getProfile() {
		return profile;
	}

	public String getTune() {
		return tune;
	}

	public String getPreset() {
		return preset;
	}

	public int getCrf() {
		return crf;
	}

	public int getFieldType() {
		return fieldType;
	}

	public Size getVideoSize() {
		return videoSize;
	}
}
