/*
 * Captures the device screen through a MediaProjection and hands frames to a listener as byte
 * arrays sized as YUV 4:2:0 images. startRecording checks the account, then either starts at once
 * or asks ProjectionDelegator for projection consent; onActivityResult or startLive carry on from
 * there. onLiveEventCreated creates a virtual display that renders into an ImageReader, whose
 * callback keeps only the latest frame in imageInfo under mutex. A single-thread scheduler
 * converts that frame at the live event's frame rate and sends it. stopRecording, onLiveStoped and
 * onDestory undo these steps and clear the shared frame.
 */
package com.zalravo.sstube.recode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.util.BitmapUtil;
import com.zalravo.sstube.vo.LiveEventData;
import com.zalravo.sstube.vo.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import team.birdhead.rgb2yuv.converter.LibYuvConverter;

public class ScreenRecorder {

	/**
	 * The virtual display shows only its own content and is public.
	 */
	private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
	/**
	 * onActivityResult matches this code to start live after projection consent.
	 */
	public static final int REQUEST_CODE = 1012;
    /**
     * Static, so the counter is shared by every recorder instance; getNextSequenceNo returns 1000
     * first.
     */
    private static int IMAGE_SEQUENCE_NO = 1000;

    private final YWMLog logger = new YWMLog(ScreenRecorder.class);

	/**
	 * Static, so a projection outlives one recorder; stopProjection and the stop callback both
	 * read it.
	 */
	private static MediaProjection sMediaProjection;

	private MediaProjectionManager mProjectionManager;
	private Handler mHandler;
	private Display mDisplay;
	private OrientationChangeCallback mOrientationChangeCallback;
	private DisplayMetrics mMetrics;
	private VirtualDisplay mVirtualDisplay;
	private ImageReader mImageReader;
	private int mRotation;
	private boolean isRecording;
	private Activity context;
	private ScreenRecorderListener screenRecorderListener;
	private ProgressDialog mProgressDialog;
	private LiveEventData currentLiveEventData;
	private boolean isPortraitOrientation;
	private Size captureScreenSize;
	private final int PIXEL_FORMAT = PixelFormat.RGBA_8888;
	private ImageView imageView;
	private ImageInfo imageInfo;
	private boolean isTestMode = false;
	/**
	 * Guards imageInfo, which the capture handler thread writes and the scheduler thread reads and
	 * converts.
	 */
	private Object mutex;
	/**
	 * Set only when a projection was obtained, so stopProjection stops a projection only when one
	 * was started.
	 */
	private boolean isProjectionRunning = false;
	/**
	 * Handle for the repeating frame task, cancelled in onLiveStoped.
	 */
	private ScheduledFuture<?> priviewTimeScheduleHandle;
	
	
	/**
	 * One thread, so conversions and sendScreenShot calls never overlap.
	 */
	private ScheduledExecutorService recordingTimeScheduler = Executors.newScheduledThreadPool(1);

	public ScreenRecorder(Activity context, ScreenRecorderListener screenRecorderListener, ImageView imageView) {

		mutex = new Object();

		this.context = context;
		this.screenRecorderListener = screenRecorderListener;
		this.imageView = imageView;

		// call for the projection manager
		mMetrics = context.getResources().getDisplayMetrics();
		// Its rotation is compared by OrientationChangeCallback and its size read in
		// createVirtualDisplay.
		mDisplay = context.getWindowManager().getDefaultDisplay();

		mProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

		// start capture handling thread
		new Thread() {
			@Override
			public void run() {
				// Gives this thread a looper so mHandler can run the image, projection and virtual
				// display callbacks here; mHandler stays null until the thread runs.
				Looper.prepare();
				mHandler = new Handler();
				Looper.loop();
			}
		}.start();

	}

	/**
	 * Post-increment, so the caller gets the current value and the next call gets one more.
	 */
	private int getNextSequenceNo() {
		return IMAGE_SEQUENCE_NO++;
	}

	// 1: raw pixels converted with libyuv, 0: pixels go through a Bitmap
	private int getEncorderType() {
		// Densities that are a multiple of 160 use libyuv on the raw bytes: 480 dpi gives 480 %
		// 160 = 0, type 1; 420 dpi leaves 100, type 0.
		return (mMetrics.densityDpi % 160) == 0 ? 1 : 0;
	}

    public byte[] bitmapToByteArray(Bitmap bitmap) {

        byte[] img = null;
        if(bitmap != null) {
            // Four bytes per pixel, which fits ARGB_8888 bitmaps; a null bitmap yields null.
            int bytes = bitmap.getWidth() * bitmap.getHeight() * 4;
            img = new byte[bytes]; //Create a new buffer
            ByteBuffer buf = ByteBuffer.wrap(img);
            buf.order(ByteOrder.nativeOrder());
            bitmap.copyPixelsToBuffer(buf);
        }
        return img;
    }

	public byte[] getByteArray(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
		return bos.toByteArray();
	}
	
	private void startLive() {
		
		// A second start while recording is ignored.
		if(isRecording) {
			return;
		}
		
		isRecording = true;

		// Preference 2 forces portrait and 1 forces landscape; any other value follows the current
		// device orientation. This must be set before getPreferedResolution runs.
		if(RecordPreferences.getVideoRotation(context) == 2) {
			isPortraitOrientation = true;
		} else if(RecordPreferences.getVideoRotation(context) == 1) {
			isPortraitOrientation = false;
		} else {
			isPortraitOrientation = Common.isPortraitMode(context);
		}
		
		// Test mode skips the listener and builds a local event from the preferences at once.
		if(isTestMode()) {
			LiveEventData liveEventData = new LiveEventData("test", System.currentTimeMillis(), 
					"","", "", getPreferedResolution(), "", getPreferedFps(), getPreferedBitrate());
			onLiveEventCreated(liveEventData);
		} else {
			screenRecorderListener.prepareLive();
		}
		
	}
	
	public void onLiveEventCreated(LiveEventData result) {
		
		currentLiveEventData = result;

		screenRecorderListener.captureStarted();
		
		// Reuses the consent result kept in GlobalApplication; only a non-null projection gets a
		// virtual display and the stop callback.
		sMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, ((GlobalApplication)context.getApplicationContext()).getProjectionIntent());
		if(sMediaProjection != null) {
			createVirtualDisplay(false);
			sMediaProjection.registerCallback(new MediaProjectionStopCallback(), mHandler);
			isProjectionRunning = true;
		}
		// Integer milliseconds between frames: 30 fps gives 33 ms, 60 fps gives 16 ms, 24 fps
		// gives 41 ms.
		int delay = 1000 / result.getFrameRate();
		
		logger.e(String.format("frameRate : %d, bitRate : %d, width : %d, height : %d", 
				result.getFrameRate(), result.getBitRate(), result.getVideoSize().getWidth(), result.getVideoSize().getHeight()));

		// Fixed delay counts from the end of one run, so a slow conversion pushes back the next
		// frame instead of stacking runs.
		priviewTimeScheduleHandle = recordingTimeScheduler.scheduleWithFixedDelay(previewTimeRunner, delay, delay, TimeUnit.MILLISECONDS);
		logger.e("priviewTimeScheduleHandle.isDone()-->"+priviewTimeScheduleHandle.isCancelled());
		
	}

	public void startRecording() {

        if(isRecording) {
            return;
        }

		// Recording needs both a stored account and live enabled; otherwise the listener is asked
		// to log in.
		String account = AutoBoyPerferernce.getAccountName(context);
		if(account != null && AutoBoyPerferernce.isEnableYoutubeLive(context)) {
			Intent data = ((GlobalApplication)context.getApplicationContext()).getProjectionIntent();
			// With a stored consent intent, live starts directly; without one, ProjectionDelegator
			// asks for it and the result returns through onActivityResult.
			if(data != null) {
				startLive();
			} else {
				Intent intent = new Intent(context, ProjectionDelegator.class);
				intent.setAction("ACTION_REQUEST_PROJECTION_FROM_ACTIVITY");
				context.startActivityForResult(intent, REQUEST_CODE);
			}
			
		} else {
			screenRecorderListener.requestLogin();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Denied or cancelled consent leaves recording stopped.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		switch(requestCode) {
		case REQUEST_CODE:
			startLive();
			break;
		}
		
	}

    /**
     * Returns false when nothing is recording. With showAlert it returns true as soon as the
     * dialog is shown, and stopProjection runs only if the user confirms.
     */
    public boolean stopRecording(boolean showAlert) {

		if(! isRecording) {
			return false;
		}

		if(showAlert) {
			Common.showMessageDialog(context, null,
					AndroidUtil.getString(context, R.string.message_are_you_exit_live),
					AndroidUtil.getString(context, R.string.confirm),
					AndroidUtil.getString(context, R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopProjection();
						}
					}, null);
		} else {
			stopProjection();
		}

		return true;
	}

	/**
	 * Runs when the projection stops, including stops started from stopProjection.
	 */
	private class MediaProjectionStopCallback extends MediaProjection.Callback {
		@Override
		public void onStop() {
			Log.e("ScreenCapture", "stopping projection.");
			// Release runs on the capture thread, the same thread that delivers ImageReader
			// frames, so no frame callback runs during it. The listener is detached before the
			// reader is closed.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mVirtualDisplay != null) mVirtualDisplay.release();
					if (mImageReader != null) {
						mImageReader.setOnImageAvailableListener(null, null);
						mImageReader.close();
					}
					if (mOrientationChangeCallback != null) mOrientationChangeCallback.disable();
					sMediaProjection.unregisterCallback(MediaProjectionStopCallback.this);
					sMediaProjection = null;
				}
			});
			
			logger.e("MediaProjectionStopCallback-->onStop");
		}
	}
	
	private void stopProjection() {
		// The stop is posted to the capture thread; MediaProjectionStopCallback then releases the
		// display and reader.
		if (sMediaProjection != null && isProjectionRunning) {
			// The projection checked here is the one stopped, even if the static is cleared first.
			final MediaProjection projection = sMediaProjection;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					projection.stop();
				}
			});
		}

		// Flags and the shared frame are cleared right away, so the scheduler finds no frame even
		// before the projection stop runs.
		screenRecorderListener.stopLive();
		isProjectionRunning = false;
		isRecording = false;
		
		releaseImageData();

		screenRecorderListener.captureStoped();
	}
	
	public void onLiveStoped() {
		// stopProjection is skipped when the projection already ended, but the scheduler is still
		// cancelled and completion reported.
		if(isProjectionRunning) {
			stopProjection();
		}
		currentLiveEventData = null;

        if(priviewTimeScheduleHandle != null) {
            priviewTimeScheduleHandle.cancel(true);
        }

		screenRecorderListener.onRecordingStopComplete();

	}

	private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
		@Override
		public void onImageAvailable(ImageReader reader) {
			// Frames arriving after a stop are left unread.
			if(! isRecording) {
				return;
			}
			Image image = null;
			Bitmap bitmap = null;

			try {
				// acquireLatestImage skips older queued frames, keeping the two-image reader from
				// filling.
				image = mImageReader.acquireLatestImage();
				if (image != null) {
					Image.Plane[] planes = image.getPlanes();
					ByteBuffer buffer = planes[0].getBuffer();
					int pixelStride = planes[0].getPixelStride();
					int rowStride = planes[0].getRowStride();
					// Rows can be wider than the image; the padding is widened into extra pixel
					// columns: width 720, stride 4, rowStride 2944 gives 64 bytes, so width 736.
					int rowPadding = rowStride - pixelStride * image.getWidth();

					// create bitmap
					int width = image.getWidth() + rowPadding / pixelStride;
					int height = image.getHeight();
					
					// Each new frame replaces imageInfo with yuv unset, so the scheduler converts
					// it again on its next tick.
					synchronized (mutex) {
						if (getEncorderType() == 0) {
							bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
							bitmap.copyPixelsFromBuffer(buffer);

							imageInfo = new ImageInfo(bitmap, null, null, width, height);
						} else {
							// Copies the raw RGBA bytes out of the buffer before finally closes
							// the image, which returns the buffer to the reader.
							byte[] unConverted = new byte[buffer.remaining()];
							buffer.get(unConverted);

							imageInfo = new ImageInfo(null, unConverted, null, width, height);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (image != null) {
					image.close();
				}
			}
		}
	}

	private Runnable previewTimeRunner = new Runnable() {

		@Override
		public void run() {
			// Unlocked pre-check; it is repeated under the lock below.
			if(isRecording() && currentLiveEventData != null && imageInfo != null) {
				
				
				synchronized (mutex) {
					// A stop may have released the image since the check above.
					if (imageInfo == null) {
						return;
					}
					byte[] r = null;
					// The first tick after a new frame converts it and caches the result; later
					// ticks with no new frame resend a copy of the cache.
					if(imageInfo.yuv == null) {
						int type = getEncorderType();
						if (type == 0) {
							// The bitmap path sizes the output by the capture size, not the padded
							// image width.
							r = BitmapUtil.getNV21(captureScreenSize.getWidth(), captureScreenSize.getHeight(), imageInfo.bitmap);
						} else {
							byte[] convertedColors = new byte[imageInfo.colors.length];
							LibYuvConverter.rgbToBgrInternal(imageInfo.colors, imageInfo.width,
									imageInfo.height, convertedColors);
							
							// Y plane plus quarter-size U and V planes: 1280 by 720 gives 921600 +
							// 460800 = 1382400 bytes.
							r = new byte[(imageInfo.width * imageInfo.height) * 3 / 2];

							LibYuvConverter.bgrToYuvInternal(convertedColors, imageInfo.width, imageInfo.height, r);
						}
						imageInfo.yuv = Arrays.copyOf(r, r.length);
					} else {
						// Each send gets its own array, so the receiver cannot alter the cached
						// frame.
						r = Arrays.copyOf(imageInfo.yuv, imageInfo.yuv.length);
					}

					 if(r != null) {
						 screenRecorderListener.sendScreenShot(r, 0L);
					 }

				}
			 }
			
		}
	};

	private void createVirtualDisplay(boolean isOrientaionChanged) {

		Point p = new Point();
		mDisplay.getSize(p);

		int densityDpi;
		
		// Portrait swaps the event's video size: a 1280 by 720 event captures 720 by 1280.
		if(isPortraitOrientation) {
			int w = Math.min(p.x, p.y);
			int h = Math.max(p.x, p.y);
			captureScreenSize = new Size(currentLiveEventData.getVideoSize().getHeight(), currentLiveEventData.getVideoSize().getWidth());
		} else {
			int w = Math.max(p.x, p.y);
			int h = Math.min(p.x, p.y);
			captureScreenSize = new Size(currentLiveEventData.getVideoSize().getWidth(), currentLiveEventData.getVideoSize().getHeight());
		}
		
		densityDpi = mMetrics.densityDpi;
		captureScreenSize.setDensity(densityDpi);


		logger.e(String.format("ImageReader-->videoWidth : %d, ImageReader-->videoHeight : %d, mMetrics.densityDpi-->%d", captureScreenSize.getWidth(),
				captureScreenSize.getHeight(), mMetrics.densityDpi));


		((GlobalApplication) context.getApplicationContext()).setPortraitRecording(isPortraitOrientation);
		
		// Holds at most two images; the reader and display both use the capture size, and
		// callbacks run on the capture thread.
		mImageReader = ImageReader.newInstance(captureScreenSize.getWidth(), captureScreenSize.getHeight(), PixelFormat.RGBA_8888, 2);
		mVirtualDisplay = sMediaProjection.createVirtualDisplay("ScreenTube", captureScreenSize.getWidth(), captureScreenSize.getHeight(),
				densityDpi, VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, mHandler);
		mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);

	}

	/**
	 * Rebuilds the virtual display when the display rotation changes.
	 */
	private class OrientationChangeCallback extends OrientationEventListener {

		public OrientationChangeCallback(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			synchronized (this) {
				final int rotation = mDisplay.getRotation();
				// Orientation events fire often; only a real change of display rotation triggers a
				// rebuild.
				if (rotation != mRotation) {
					mRotation = rotation;
					try {
						// clean up
						if (mVirtualDisplay != null) mVirtualDisplay.release();
						if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);

						// re-create virtual display
						createVirtualDisplay(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void onDestory() {
		if (isRecording()) {
			// Stops without the confirmation dialog.
			stopRecording(false);
		}
		releaseImageData();
		// The frame scheduler and the capture thread belong to this recorder and end with it.
		recordingTimeScheduler.shutdownNow();
		// quitSafely lets already queued messages finish before the capture thread's looper ends.
		if (mHandler != null) {
			mHandler.getLooper().quitSafely();
		}
	}

	public void onResume() {
		// Test mode is read from preferences on each resume, overriding any value from
		// setTestMode.
		isTestMode = RecordPreferences.isDevelopMode(context);
	}

	private void releaseImageData() {
		// The null check runs outside the lock; clearing it under the lock keeps a scheduler
		// conversion from losing its frame midway.
		if(imageInfo!=null) {
			synchronized (mutex) {
				imageInfo = null;
			}
		}
	}
	
	private void showProgressDialog(int msgResId) {
		showProgressDialog(AndroidUtil.getString(context, msgResId));
	}

	protected void showProgressDialog(String message) {
		// One dialog is created and then reused, with its message replaced on each call.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	protected void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected boolean isProVersion() {
		return ((GlobalApplication) context.getApplicationContext()).isProVersion();
	}

	public boolean isRecording() {
		return isRecording;
	}

	public boolean isPortraitOrientation() {
		return isPortraitOrientation;
	}

	/**
	 * Callbacks from the recorder to its host: login and live preparation requests, capture start
	 * and stop notices, and the frames sent from sendScreenShot.
	 */
	public static interface ScreenRecorderListener {

        public abstract boolean isForeground();

		public abstract boolean isUserLeaveHint();

		public abstract boolean prepareLive();

		public abstract boolean startLive();

		public abstract boolean stopLive();
		
		public abstract boolean isLiveStreaming();
		
		public abstract boolean showAdv();
		
		public abstract boolean sendScreenShot(byte[] data, long timestamp);
		
		public abstract void captureStarted();
		
		public abstract void captureStoped();

		public abstract void onRecordingStopComplete();
		
		public abstract void requestLogin();

	}

	private Executor createTaskExecutor() {
		return PushThreadFactory.createExecutor(1, 3, PushThreadFactory.DEFAULT_TASK_PROCESSING_TYPE);
	}
	
	
	public void startTest() {
		imageView.setVisibility(View.VISIBLE);
		// Shows the preview view, then follows the normal start path.
		startRecording();
	}
	
	public void stopTest() {
		imageView.setImageResource(R.drawable.transparent_background);
		imageView.setVisibility(View.GONE);
		stopRecording(false);
		// Called after stopRecording so the frame scheduler is cancelled and completion is
		// reported even when nothing was recording.
		onLiveStoped();
	}

	public boolean isTestMode() {
		return isTestMode;
	}

	public void setTestMode(boolean isTestMode) {
		this.isTestMode = isTestMode;
	}

	/**
	 * Holds one captured frame: bitmap is set on the Bitmap path, colors on the libyuv path, and
	 * yuv caches the converted output.
	 */
	private class ImageInfo {
		protected Bitmap bitmap;
		protected byte[] colors;
		protected byte[] yuv;
		protected int width;
		protected int height;

		public ImageInfo(Bitmap bitmap, byte[] colors, byte[] yuv, int width, int height) {
			this.bitmap = bitmap;
			this.colors = colors;
			this.yuv = yuv;
			this.width = width;
			this.height = height;
		}
		
		public void destory() {
			if(colors != null) {
				colors = null;
			}
			if(bitmap != null) {
				Common.recycleBitmap(bitmap);
			}
		}
		
		@Override
		public ImageInfo clone() {
			// Shares the same bitmap and arrays rather than copying them.
			return new ImageInfo(bitmap, colors, yuv, width, height);
		}
	}
	
	private synchronized void displayImage(byte[] r, int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Treats the bytes as NV21 and compresses them to JPEG at quality 50, then decodes them
		// back into a Bitmap for the preview.
		YuvImage yuvImage = new YuvImage(r, ImageFormat.NV21, width, height, null);
		yuvImage.compressToJpeg(new Rect(0, 0, width, height), 50, out);
		byte[] imageBytes = out.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		final Bitmap bmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				imageView.setImageBitmap(bmap);
				// The tag marks the view as having shown a test frame.
				imageView.setTag(R.id.test_id, true);
			}
		});

	}

	private synchronized void displayImage(final Bitmap bitmap) {

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				imageView.setImageBitmap(bitmap);
			}
		});

	}

    private ByteBuffer copyToBuffer(Bitmap bitmap) {
        int size = bitmap.getByteCount();
        ByteBuffer buffer = ByteBuffer.allocate(size);
        bitmap.copyPixelsToBuffer(buffer);
        return buffer;
    }

	private Bitmap getBitmapFromAsset(String assetName) {
		AssetManager assetManager = context.getAssets();

		InputStream istr = null;
		try {
			istr = assetManager.open(assetName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);

		return bitmap;
	}

	public Size getPreferedResolution() {
		
		Size resolution = null;
		int r = RecordPreferences.getResolution(context);
		// Preference 0 to 3 picks 1080p, 720p, 480p or 360p; any other value gives 240p.
		if(r == 0) {
			resolution = new Size(1920, 1080);
		} else if(r == 1) {
			resolution = new Size(1280, 720);
		} else if(r == 2) {
			resolution = new Size(854, 480);
		} else if(r == 3) {
			resolution = new Size(640, 360);
		} else {
			resolution = new Size(426, 240);
		}
		
		// Portrait adjusts the height and landscape the width through
		// Common.createSquareImageWidth.
		if(isPortraitOrientation()) {
			resolution.setHeight(Common.createSquareImageWidth(resolution.getHeight()));
		} else {
			resolution.setWidth(Common.createSquareImageWidth(resolution.getWidth()));
		}
		
		return resolution;
	}
	
	public int getPreferedFps() {
		int fps = 30;
		int userFps = RecordPreferences.getFrameRate(context);
		// Values 1 to 6 map to 60, 30, 25, 24, 20 and 15 fps; any other value keeps 30.
		switch (userFps) {
		case 1:
			fps = 60;
			break;
			
		case 2:
			fps = 30;
			break;
			
		case 3:
			fps = 25;
			break;

		case 4:
			fps = 24;
			break;

		case 5:
			fps = 20;
			break;

		case 6:
			fps = 15;
			break;

		}

		return fps;
	}
	
	public int getPreferedBitrate() {
		int bitrate = 4000000;
		int r = RecordPreferences.getBitRate(context);

		// Values 1 to 9 pick from 12 Mbps down to 1 Mbps; any other value keeps 4 Mbps.
		switch (r) {
		case 1:
			bitrate = 12000000;
			break;
			
		case 2:
			bitrate = 8000000;
			break;
		
		case 3:
			bitrate = 7500000;
			break;
			
		case 4:
			bitrate = 6000000;
			break;
			
		case 5:
			bitrate = 5000000;
			break;
		
		case 6:
			bitrate = 4000000;
			break;
		
		case 7:
			bitrate = 2500000;
			break;
			
		case 8:
			bitrate = 1500000;
			break;
			
		case 9:
			bitrate = 1000000;
			break;
		}
		
		return bitrate;
	}
	
}
