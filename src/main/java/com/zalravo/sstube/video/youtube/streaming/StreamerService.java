package com.zalravo.sstube.video.youtube.streaming;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that owns the one VideoStreamingConnection of a live stream.
 */
public class StreamerService extends Service {

	public class LocalBinder extends Binder {
		StreamerService getService() {
			return StreamerService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	private VideoStreamingConnection connection;
	private VideoStreamingConnection.FFmpegCallbackListener ffmpegCallbackListener;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stopStreaming();
		super.onDestroy();
	}

	public void setFfmpegCallbackListener(VideoStreamingConnection.FFmpegCallbackListener listener) {
		this.ffmpegCallbackListener = listener;
	}

	/**
	 * Closes any stream still open, then opens a new one to the ingestion URL.
	 */
	public void startStreaming(String url, LiveOptions liveOptions) {
		stopStreaming();
		connection = new VideoStreamingConnection(this, ffmpegCallbackListener);
		connection.open(url, liveOptions);
	}

	/**
	 * Closes the stream and tells the listener the encoder stopped.
	 */
	public void stopStreaming() {
		if (connection != null) {
			connection.close();
			connection = null;
			if (ffmpegCallbackListener != null) {
				ffmpegCallbackListener.onStop();
			}
		}
	}

	public boolean isRunningAudioFrameBuffer() {
		return connection != null && connection.isRunningAudioFrameBuffer();
	}

	public VideoStreamingConnection getConnection() {
		return connection;
	}
}
