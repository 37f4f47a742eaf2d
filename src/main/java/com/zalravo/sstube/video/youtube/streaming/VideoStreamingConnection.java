/*
 * Streams YUV video frames and microphone audio into a native FFmpeg encoder that sends them to a
 * URL, and measures throughput over the bytes it encodes. open() starts the audio grabber and a
 * background thread that runs Ffmpeg.init. Only when init returns true does the encoding flag let
 * sendScreenShot and the audio callback encode. Both encode paths, and shutdown in close(), run
 * under frame_mutex, so they never overlap. Ten failed encodes in a row on either path set
 * serviceDied and post close() and the listener's onError to the Handler's thread.
 */
package com.zalravo.sstube.video.youtube.streaming;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.android.apps.watchme.Ffmpeg;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.YWMLog;

public class VideoStreamingConnection implements VideoStreamingInterface {
	
	private final static YWMLog logger = new YWMLog(VideoStreamingConnection.class);

	private final int AUDIO_SAMPLE_RATE = 44100;
	/**
	 * Written by the init thread and read without a lock by both encode paths. It is false until
	 * Ffmpeg.init succeeds, and false again after close() or onFFMpegError().
	 */
	private boolean encoding;
	/**
	 * Lock held around encodeVideoFrame, encodeAudioFrame and Ffmpeg.shutdown, so none of them run
	 * at the same time.
	 */
	private Object frame_mutex = new Object();

	private AudioFrameGrabber audioFrameGrabber;

	private LiveOptions liveOptions;

	private Context context;

	private int videoErrorCount = 0;
	private int audioErrorCount = 0;
	/**
	 * Counters reset on any success, so only this many failures in a row end the stream.
	 */
	private final int MAX_ERROR_COUNT = 10;

	private Thread ffmpegThread;

	/**
	 * Once true, both encode paths return without encoding. Only open() sets it back to false.
	 */
	private boolean serviceDied = false;

	private FFmpegCallbackListener ffmpegCallbackListener;

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that built this
	 * object. onLiveError runs teardown there.
	 */
	private Handler handler = new Handler();

	/**
	 * startTime is the first frame after a reset, endTime is the last successful frame, and
	 * totalTransferBytes is the sum of encoded sizes. All three are guarded by mutex and cleared
	 * by getLiveSpeed.
	 */
	private long startTime;
	private long endTime;
	private long totalTransferBytes;

	private Object mutex = new Object();
	private int frameCount = 0;
	
	public VideoStreamingConnection(Context context, FFmpegCallbackListener callbackListener) {
		this.context = context;
		this.ffmpegCallbackListener = callbackListener;
	}
	
	public void sendScreenShot(Bitmap bmp) {
		// not use
	}

	public void sendScreenShot(final byte[] yuv_image) {

		// Frames that arrive before init succeeds, or after close, are dropped.
		if (!encoding) return;
		if (yuv_image == null || yuv_image.length <= 0) {
			return;
		}

		synchronized (frame_mutex) {

			if (serviceDied) return;

			synchronized (mutex) {
				// Zero means the window was just reset, either at start or by getLiveSpeed.
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				}
			}

			int encoded_size = Ffmpeg.encodeVideoFrame(yuv_image);
			// A result of zero or less is a failure. For example, on the tenth failure in a row
			// the count reaches 10 and teardown is scheduled.
			if (encoded_size <= 0) {
				videoErrorCount++;
				if (videoErrorCount >= MAX_ERROR_COUNT) {
					serviceDied = true;
					onLiveError();
				}
			} else {
				synchronized (mutex) {
					frameCount++;
					totalTransferBytes = totalTransferBytes + encoded_size;
					endTime = System.currentTimeMillis();
				}
				videoErrorCount = 0;
			}
		}

	}

	public void open(final String url, final LiveOptions liveOptions) {

		logger.e("open");

		this.liveOptions = liveOptions;

		// Resets the per-session state so the object can be opened again after close.
		videoErrorCount = 0;
		audioErrorCount = 0;
		serviceDied = false;

		audioFrameGrabber = new AudioFrameGrabber(context, liveOptions);
		audioFrameGrabber
				.setFrameCallback(new AudioFrameGrabber.FrameCallback() {
					@Override
					public void handleFrame(short[] data, int size) {

						if (encoding) {
							synchronized (frame_mutex) {

								if (serviceDied) return;

								int encoded_size = Ffmpeg.encodeAudioFrame(data, size);
								if (encoded_size <= 0) {
									audioErrorCount++;
									if (audioErrorCount >= MAX_ERROR_COUNT) {
										serviceDied = true;
										onLiveError();
									}
								} else {
									audioErrorCount = 0;
								}
							}
						}

					}

					// Grabber errors skip the counters and go straight to teardown.
					@Override
					public void onError() {
						onLiveError();
					}
				});

		synchronized (frame_mutex) {
			// Audio capture starts before init finishes, and the encoding check drops samples
			// until then.
			audioFrameGrabber.start(AUDIO_SAMPLE_RATE);
			ffmpegThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						// Orientation picks which side is the longer one. For example, a 1280x720
						// option becomes 720x1280 in portrait and 1280x720 in landscape.
						final boolean isPortraitOrientation = VideoStreamingConnection.this.ffmpegCallbackListener
								.isPortraitOrientation();
						int width, height;
						if (isPortraitOrientation) {
							width = Math.min(liveOptions.getVideoSize().getWidth(), liveOptions.getVideoSize().getHeight());
							height = Math.max(liveOptions.getVideoSize().getWidth(), liveOptions.getVideoSize().getHeight());
						} else {
							width = Math.max(liveOptions.getVideoSize().getWidth(), liveOptions.getVideoSize().getHeight());
							height = Math.min(liveOptions.getVideoSize().getWidth(), liveOptions.getVideoSize().getHeight());
						}
						logger.e("ffmpegThread-->isPortraitOrientation-->" + isPortraitOrientation);
						logger.e(String.format("ffmpegThread-->width : %d, ffmpegThread-->height : %d", width, height));
						encoding = Ffmpeg.init(width,
								height, AUDIO_SAMPLE_RATE, url,
								liveOptions.getBitRate(), liveOptions.getAvfBitRate(),
								liveOptions.getFrameRate(), liveOptions.getUseAudio(),
								liveOptions.getAudioTypeValue(), liveOptions.getLevel(),
								liveOptions.getCoder_type(), liveOptions.getGop_size(),
								liveOptions.getProfile(), liveOptions.getTune(), liveOptions.getPreset(),
								liveOptions.getCrf(), liveOptions.getFieldType());
						logger.e("Ffmpeg.init() returned " + encoding);

						// encoding stays false here, so a later close() skips Ffmpeg.shutdown.
						if (!encoding) {
							onFFMpegError();
							ffmpegCallbackListener.onInitFail();
						}
					} catch (ExceptionInInitializerError e) {
						onFFMpegError();
						logger.e("Ffmpeg.init() failed " + e.getMessage());
						ffmpegCallbackListener.onInitFail();
					} catch (Exception e) {
						onFFMpegError();
						logger.e("Ffmpeg.init() failed " + e.getMessage());
						ffmpegCallbackListener.onInitFail();
					}
				}
			});
			ffmpegThread.start();
		}
	}

	private void onLiveError() {
		// close() waits for frame_mutex, so teardown starts only once any encode in progress has
		// returned.
		handler.post(new Runnable() {
			@Override
			public void run() {
				close();
				ffmpegCallbackListener.onError();
			}
		});
	}

	public LiveOptions getLiveOptions() {
		return liveOptions;
	}

	/**
	 * Returns AndroidUtil.internetSpeed over the bytes and time of the window since the last call,
	 * then starts a new window. When stopped or not yet encoding, it returns 0 and keeps the
	 * counters.
	 */
	public long getLiveSpeed() {

		long speed = 0;
		long portion = 0;

		// Read and reset under the same lock the encoding thread counts under.
		synchronized (mutex) {
			portion = endTime - startTime;

			if (!serviceDied && encoding) {
				speed = AndroidUtil.internetSpeed(portion, totalTransferBytes);
				logger.e("frameCount -->" + frameCount);
				startTime = 0;
				endTime = 0;
				this.totalTransferBytes = 0;
				frameCount = 0;
			}
		}

		return speed;
	}

	/**
	 * Marks the session dead and stops audio, but unlike close() it does not call Ffmpeg.shutdown.
	 */
	public void onFFMpegError() {

			serviceDied = true;

			videoErrorCount = 0;
			audioErrorCount = 0;

			if (audioFrameGrabber != null) {
				audioFrameGrabber.setFrameCallback(null);
				audioFrameGrabber.stop();
			}

		encoding = false;

	}

	public interface FFmpegCallbackListener {
		void onInitFail();

		void onStop();

		void onError();

		boolean isPortraitOrientation();
	}

	public void close() {

			serviceDied = true;

			videoErrorCount = 0;
			audioErrorCount = 0;

			// Clearing the callback first stops further audio from reaching the encoder while the
			// grabber stops.
			if (audioFrameGrabber != null) {
				audioFrameGrabber.setFrameCallback(null);
				audioFrameGrabber.stop();
			}

			// encoding is cleared afterwards, so later calls skip Ffmpeg.shutdown. frame_mutex keeps
			// the shutdown from running during a video or audio encode.
			synchronized (frame_mutex) {
				if (encoding) {
					Ffmpeg.shutdown();
				}

				encoding = false;
			}

	}

	/**
	 * Returns false before open() has created a grabber.
	 */
	public boolean isRunningAudioFrameBuffer() {
		return audioFrameGrabber != null ?
				audioFrameGrabber.isAudioCaptureMode() :
				false;
	}

	/**
	 * These match FFmpeg's log levels, where a lower value is more severe. QUIET is the lowest of
	 * all.
	 */
	private static final int FFMPEG_LOG_PANIC = 0;
	private static final int FFMPEG_LOG_FATAL = 8;
	private static final int FFMPEG_LOG_ERROR = 16;
	private static final int FFMPEG_LOG_WARNING = 24;
	private static final int FFMPEG_LOG_INFO = 32;
	private static final int FFMPEG_LOG_VERBOSE = 40;
	private static final int FFMPEG_LOG_DEBUG = 48;
	private static final int FFMPEG_LOG_TRACE = 56;
	private static final int FFMPEG_LOG_QUIET = -8;

	/**
	 * Logs every message at error level, whatever its severity.
	 */
	public static void callbackMessage(String msg) {
		logger.e("callbackMessage -->" + msg);
	}
	
	public static void callbackLevel(int level) {
		// 16 or below, which includes QUIET, PANIC, FATAL and ERROR, goes to error. Exactly 24
		// goes to warning and exactly 32 to info. Anything else, such as 40 or 20, goes to debug.
		if (level <= FFMPEG_LOG_ERROR) {
			logger.e("callbackLevel -->" + level);
		} else if (level == FFMPEG_LOG_WARNING) {
			logger.w("callbackLevel -->" + level);
		} else if (level == FFMPEG_LOG_INFO) {
			logger.i("callbackLevel -->" + level);
		} else {
			logger.d("callbackLevel -->" + level);
		}
	}

}
