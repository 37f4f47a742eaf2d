package com.zalravo.sstube.video.youtube.streaming;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads the microphone as 16-bit mono PCM on its own thread and hands each frame to the
 * FrameCallback. Nothing is recorded when the options turn audio off.
 */
public class AudioFrameGrabber {

	/**
	 * Samples per frame: one AAC frame.
	 */
	private static final int FRAME_SAMPLES = 1024;

	public interface FrameCallback {
		void handleFrame(short[] data, int size);

		void onError();
	}

	private final LiveOptions liveOptions;
	private volatile FrameCallback frameCallback;
	private volatile boolean capturing;

	public AudioFrameGrabber(Context context, LiveOptions liveOptions) {
		this.liveOptions = liveOptions;
	}

	public void setFrameCallback(FrameCallback callback) {
		this.frameCallback = callback;
	}

	/**
	 * onError is called at once when the AudioRecord cannot start, and later when a read fails.
	 */
	public void start(int sampleRate) {
		if (liveOptions.getUseAudio() != 1 || capturing) {
			return;
		}
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, FRAME_SAMPLES * 2 * 2));
		if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.startRecording();
		}
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			reportError();
			return;
		}
		capturing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				short[] frame = new short[FRAME_SAMPLES];
				while (capturing) {
					int read = audioRecord.read(frame, 0, FRAME_SAMPLES);
					FrameCallback callback = frameCallback;
					if (read < 0) {
						capturing = false;
						reportError();
					} else if (read > 0 && callback != null) {
						callback.handleFrame(frame, read);
					}
				}
				audioRecord.stop();
				audioRecord.release();
			}
		}, "AudioFrameGrabber").start();
	}

	/**
	 * The capture thread stops after its current read and releases the AudioRecord itself.
	 */
	public void stop() {
		capturing = false;
	}

	public boolean isAudioCaptureMode() {
		return capturing;
	}

	private void reportError() {
		FrameCallback callback = frameCallback;
		if (callback != null) {
			callback.onError();
		}
	}
}
