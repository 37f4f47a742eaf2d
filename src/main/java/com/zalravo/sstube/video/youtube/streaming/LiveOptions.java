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
	private final Size videoSize;

	/**
	 * videoFormat is not kept: the encoder takes the video size, not the format name.
	 */
	public LiveOptions(int bitRate, int avfBitRate, int frameRate, int useAudio, int audioTypeValue, int level,
			String videoFormat, Size videoSize) {
		this.bitRate = bitRate;
		this.avfBitRate = avfBitRate;
		this.frameRate = frameRate;
		this.useAudio = useAudio;
		this.audioTypeValue = audioTypeValue;
		this.level = level;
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
		return 1; // CABAC
	}

	public int getGop_size() {
		return frameRate * 2;
	}

	public String getProfile() {
		return "main";
	}

	public String getTune() {
		return "zerolatency";
	}

	public String getPreset() {
		return "ultrafast";
	}

	public int getCrf() {
		return 23;
	}

	public int getFieldType() {
		return 0; // progressive
	}

	public Size getVideoSize() {
		return videoSize;
	}
}
