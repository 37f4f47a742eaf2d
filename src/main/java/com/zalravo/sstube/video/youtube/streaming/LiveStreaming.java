/*
 * Runs a YouTube live broadcast from creation to end. startLive builds a YouTube client for the
 * stored account. CreateEventTask then creates a broadcast and looks up its ingestion address, and
 * initiateStreaming hands that address and the encoder settings to the bound StreamerService. A
 * delayed, retried StartEventTask then moves the broadcast to live. stopLive cancels pending work,
 * stops the stream, asks the server to end the broadcast and can start a new one at once. Progress
 * and errors go to a LiveEventListener, which also supplies size, format, frame rate and bit rate;
 * liveStatus, isOnAir, startEventRetryCount and currentLiveBroadcast are shared by these steps and
 * the two Handlers.
 */
package com.zalravo.sstube.video.youtube.streaming;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.net.AsyncTaskResult;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.recode.service.AutoBoyWakeLockManager;
import com.zalravo.sstube.task.TokAsyncTask;
import com.zalravo.sstube.util.DateUtil;
import com.zalravo.sstube.vo.LiveEventData;
import com.zalravo.sstube.vo.ResultVo;
import com.zalravo.sstube.vo.Size;
import com.omabay.api.youtube.Auth;
import com.omabay.api.youtube.util.EventData;
import com.omabay.api.youtube.util.YouTubeApi;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class LiveStreaming {

	/**
	 * Receiver for progress and errors, and source of the encoder settings. In the shown flow the
	 * calls come in this order: onCreating, onCreated, onStarting and onRetry for each start
	 * attempt, then onStarted; stopping calls onClosing and then onClosed. The getters are read
	 * when the broadcast is created and when streaming begins.
	 */
	public interface LiveEventListener {

		void onCreating();

		void onCreated(LiveEventData event);

		void onClosing();

		void onClosed();

		void onStarting();

		void onStarted();

		void onError(int errorCode, Exception e, String error);

		void onRetry(int retry);

		void onMessage(String message);

		boolean isPortraitOrientation();

		Size getVideSize();

		String getVideoFormat();

		int getFrameRate(String videoFormat);

		int getBitRate(String videoFormat);

		void restartLiveOnly();


		/**
		 * Request for force restart.
		 */
		void requestForceRestartLive();

	}

	private final YWMLog logger = new YWMLog(LiveStreaming.class);


	/**
	 * Codes passed as errorCode to LiveEventListener.onError; the FFmpeg codes also serve as
	 * message ids on handler.
	 */
	public static final int ERROR_LIVE_AUTH = 1001;
	public static final int ERROR_LIVE_CREATE = 1003;
	public static final int ERROR_LIVE_START = 1004;
	public static final int ERROR_LIVE_START_RETRY_FAIL = 1005;
	public static final int ERROR_LIVE_FFMPEG_INIT = 2001;
	public static final int ERROR_LIVE_FFMPEG_STOP = 2002;
	public static final int ERROR_LIVE_FFMPEG_FAIL = 2003;
	public static final int ERROR_LIVE_NETWORK = 7000;
	public static final int ERROR_LIVE_UNKNOWN = 9999;
	public static final int ERROR_NOT_ENOUGH_RESOURCE = 3001;

	/**
	 * The HTTP transport and JSON factory are built once and reused each time createYoutube
	 * rebuilds the client.
	 */
	private final HttpTransport transport = AndroidHttp.newCompatibleTransport();
	private final JsonFactory jsonFactory = new GsonFactory();
	/**
	 * Set by initiateStreaming and cleared by initLiveEvent; stopLive reads its broadcast id to
	 * end the event on the server.
	 */
	private LiveEventData currentLiveBroadcast;
	private YouTube mYouTube;
	private CreateEventTask mCreateEventTask;
	private GetEventTask mGetEventTask;
	private LiveEventListener liveEventListener;
	private StreamerService streamerService;
	private Context context;
	/**
	 * One of the LIVE_* values; the FFmpeg stop and failure messages are only reported while this
	 * is LIVE_ONGOING.
	 */
	private int liveStatus;
	/**
	 * Multiplier for the second bit rate in LiveOptions; for example, 2000 becomes (int)(2000 *
	 * 1.2) = 2400.
	 */
	public static final float BITRATE_CALC_VALUE = 1.2f;
	/**
	 * Delay in milliseconds before each start attempt, so the first attempt is sent 5 s after
	 * streaming begins.
	 */
	private int START_EVENT_RETRY_INTERVAL = 5 * 1000;
	private int START_EVENT_RETRY_MAX_COUNT = 10;
	private final int REQUEST_CODE_RETRY_START_EVENT = 1000;
	/**
	 * Incremented each time startEvent posts an attempt, so it holds the number of the attempt now
	 * running. initLiveEvent and initiateStreaming reset it to 0.
	 */
	private int startEventRetryCount = 0;
	/**
	 * True from startLive until stopLive; start attempts run only while it is set, and stopLive
	 * does nothing when it is clear.
	 */
	private boolean isOnAir = false;

	/**
	 * Runs delayed start attempts on the thread that created this object, so network calls start
	 * from StartEventTask and not from the handler.
	 */
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REQUEST_CODE_RETRY_START_EVENT:
					// A pending attempt that fires after stopLive finds isOnAir false and reports
					// ERROR_NOT_ENOUGH_RESOURCE instead of starting.
					if (isOnAir) {
						if (msg.obj != null && msg.obj instanceof EventData) {
							EventData evt = (EventData) msg.obj;
							if (evt != null) {
								liveEventListener.onRetry(startEventRetryCount);
								// Only one StartEventTask is kept, so any earlier one is stopped
								// before the reference is replaced.
								cancelStartEventTask();
								if (!Common.isNetworkAvailable(context)) {
									networkError();
								} else {
									mStartEventTask = new StartEventTask();
									mStartEventTask.execute(evt);
								}
							}
						}
					} else {
						liveEventListener.onError(ERROR_NOT_ENOUGH_RESOURCE, null, null);
					}
					break;
				default:
					break;
			}
		}

	};
	/**
	 * Moves FFmpeg callbacks, which may arrive on another thread, onto this object's thread before
	 * the listener is called.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (liveEventListener == null) {
				return;
			}
			switch (msg.what) {
				case ERROR_LIVE_FFMPEG_INIT:
					liveEventListener.onError(ERROR_LIVE_FFMPEG_INIT, null, AndroidUtil.getString(context, R.string.live_msg_unknown_error));
					break;
				case ERROR_LIVE_FFMPEG_STOP:
					// A stop or failure before the broadcast is live is dropped; only an init
					// failure is always reported.
					if (liveStatus == LIVE_ONGOING) {
						liveEventListener.onError(ERROR_LIVE_FFMPEG_STOP, null, AndroidUtil.getString(context, R.string.live_msg_unknown_error));
					}
					break;
				case ERROR_LIVE_FFMPEG_FAIL:
					if (liveStatus == LIVE_ONGOING) {
						liveEventListener.onError(ERROR_LIVE_FFMPEG_FAIL, null, AndroidUtil.getString(context, R.string.live_msg_unknown_error));
					}
					break;
			}
		}
	};

	private VideoStreamingConnection.FFmpegCallbackListener ffmpegCallbackListener = new VideoStreamingConnection.FFmpegCallbackListener() {
		@Override
		public void onStop() {
			logger.e("FFmpegCallbackListener--> onStop -->" + liveStatus);
			handler.sendEmptyMessage(ERROR_LIVE_FFMPEG_STOP);
		}

		@Override
		public void onInitFail() {
			logger.e("FFmpegCallbackListener-->onInitFail");
			handler.sendEmptyMessage(ERROR_LIVE_FFMPEG_INIT);
		}

		@Override
		public void onError() {
			logger.e("FFmpegCallbackListener--> onError -->" + liveStatus);
			handler.sendEmptyMessage(ERROR_LIVE_FFMPEG_FAIL);
		}

		// Orientation is read from the listener each time the encoder asks, so it follows the
		// current listener.
		@Override
		public boolean isPortraitOrientation() {
			return liveEventListener.isPortraitOrientation();
		}

	};
	/**
	 * streamerService stays null until the bind completes, and initiateStreaming reports
	 * ERROR_LIVE_AUTH while it is null.
	 */
	private ServiceConnection streamerConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder boundService) {
			streamerService = ((StreamerService.LocalBinder) boundService).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			// unBind acts while streamerService is set or the bind is held, so it has to run before
			// the field is cleared.
			unBind();
			streamerService = null;
		}
	};

	/**
	 * Binds StreamerService at once, so the service can be ready before a live event is created;
	 * onDestory must be called to release the bind.
	 */
	public LiveStreaming(Context context, LiveEventListener eventListener) {
		this.context = context;
		this.liveEventListener = eventListener;
		// BIND_AUTO_CREATE creates the service if it is not running; the returned flag tells
		// unBind whether unbindService is needed.
		mIsBound = this.context.bindService(new Intent(this.context, StreamerService.class), streamerConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
		if (!mIsBound) {
			logger.e("Failed to bind StreamerService!");
		}
		liveStatus = LIVE_IDLE;
	}

	/**
	 * Schedules the next start attempt instead of sending it now. The first three checks end the
	 * retry chain with an error, and the clearing keeps an attempt that is already queued from
	 * running.
	 */
	private void startEvent(EventData evt) {
		if (!isOnAir) {
			liveEventListener.onError(ERROR_NOT_ENOUGH_RESOURCE, null, null);
			return;
		}

		if (!AutoBoyPerferernce.isEnableYoutubeLive(context)) {
			clearStartScheduler();
			onError(ERROR_LIVE_AUTH, null, R.string.live_event_start_failed);
			return;
		}

		if (!Common.isNetworkAvailable(context)) {
			clearStartScheduler();
			networkError();
			return;
		}

		// Trace: the first call finds count 0, posts attempt 1 and sets count to 1; each failure
		// that may continue posts the next one. StartEventTask stops the chain when an attempt
		// fails with count equal to 10, so at most 10 attempts are sent.
		if (startEventRetryCount <= START_EVENT_RETRY_MAX_COUNT) {
			Message msg = new Message();
			msg.what = REQUEST_CODE_RETRY_START_EVENT;
			msg.obj = evt;
			mainHandler.sendMessageDelayed(msg, START_EVENT_RETRY_INTERVAL);
			startEventRetryCount++;
		}
	}

	/**
	 * Links a created broadcast to the encoder. The LiveEventData snapshot is stored and passed to
	 * onCreated before streaming begins. The order then matters: start the stream to the ingestion
	 * address, reset the retry count, and set LIVE_INITIATION before the first start attempt is
	 * scheduled.
	 */
	private void initiateStreaming(EventData evt) {
		if (streamerService != null) {
			Size videoSize = liveEventListener.getVideSize();
			String vFormat = liveEventListener.getVideoFormat();
			int bitrate = liveEventListener.getBitRate(vFormat);
			int frameRate = liveEventListener.getFrameRate(vFormat);
			currentLiveBroadcast = new LiveEventData(evt, videoSize, vFormat, frameRate, bitrate);
			liveEventListener.onCreated(currentLiveBroadcast);

			int avf_biteate = (int) (bitrate * BITRATE_CALC_VALUE);
			String currentLiveBroadcastId = evt.getId();

			logger.e(String.format("getPreviewFrameRate--->%d, bitrate-->%d", frameRate, bitrate));

			// The audio flag is 1 when RecordPreferences enables audio, otherwise 0; the size and
			// format are the same values stored in currentLiveBroadcast.
			LiveOptions liveOptions = new LiveOptions(bitrate, avf_biteate, frameRate, RecordPreferences.isUseAudio(context) ? 1 : 0, 2, 90, vFormat, videoSize);

			logger.e("getIngestionAddress-->" + evt.getIngestionAddress());
			logger.e("currentLiveBroadcastId-->" + currentLiveBroadcastId);

			// The callback is set before startStreaming, so encoder errors raised during startup
			// reach handler.
			streamerService.setFfmpegCallbackListener(ffmpegCallbackListener);
			streamerService.startStreaming(evt.getIngestionAddress(), liveOptions);


			startEventRetryCount = 0;
			liveStatus = LIVE_INITIATION;
			startEvent(evt);
		} else {
			logger.e(streamerService + "-->");
			onError(ERROR_LIVE_AUTH, null, R.string.live_event_start_failed);
		}
	}

	public void stopLive() {
		stopLive(false);
	}

	/**
	 * With needReStart true, the old broadcast is torn down and a new one is created at once,
	 * keeping isOnAir set. startLive uses this path when the status is not LIVE_IDLE.
	 */
	public void stopLive(boolean needReStart) {
		if (isOnAir) {
			// Cleared first, so any start attempt that still fires sees the live session as over.
			isOnAir = false;
			clearStartScheduler();

			cancelGetEventTask();
			cancelCreateEventTask();
			cancelStartEventTask();

			if(streamerService != null) {
				streamerService.stopStreaming();
			}

			// Ending the broadcast needs its id, so it is read before initLiveEvent drops
			// currentLiveBroadcast. With no network the end request is not sent. Its onClosing
			// comes first, so the listener ends on onClosed.
			if (currentLiveBroadcast != null) {
				if (Common.isNetworkAvailable(context)) {
					new EndEventTask(needReStart).execute(currentLiveBroadcast.getBoradcastId());
				}
			}

			// Sent without waiting for the end request, which runs in the background.
			liveEventListener.onClosed();

			// Resets the broadcast, the status and the retry count, so a restart starts again from
			// attempt 1.
			initLiveEvent();

			if (needReStart) {
				isOnAir = true;
				createLiveChannel();
			}
		}
	}

	/**
	 * Returns the session to LIVE_IDLE with no broadcast and a zero retry count.
	 */
	private void initLiveEvent() {
		currentLiveBroadcast = null;
		liveStatus = LIVE_IDLE;
		startEventRetryCount = 0;
	}

	/**
	 * Returns true only when a new broadcast is being created or a running one is restarted. It
	 * returns false when no account name is stored, the client could not be built, live streaming
	 * is disabled in preferences, or the network is down. Those last two cases also report an
	 * error.
	 */
	public boolean startLive() {
		boolean isStart = false;
		String accountName = AutoBoyPerferernce.getAccountName(context);

		if (accountName != null) {
			// The client is rebuilt on every call, so a changed account name takes effect on the
			// next start.
			createYoutube(accountName);
			if (mYouTube == null) {
				return false;
			}

			if (!AutoBoyPerferernce.isEnableYoutubeLive(context)) {
				clearStartScheduler();
				onError(ERROR_LIVE_AUTH, null, R.string.live_event_start_failed);
				return false;
			}


			if (!Common.isNetworkAvailable(context)) {
				clearStartScheduler();
				networkError();
				return false;
			} else {
				if (Common.isNetworkAvailable(context)) {
					isStart = true;
					// A session that is not idle is restarted through stopLive(true) rather than
					// by starting a second broadcast.
					if (liveStatus != LIVE_IDLE) {
						stopLive(true);
					} else {
						initLiveEvent();
						isOnAir = true;
						createLiveChannel();
					}
				} else {
					networkError();
				}
			}
		}
		return isStart;
	}

	/**
	 * Entry point of the creation chain. Without a network it reports ERROR_LIVE_NETWORK and no
	 * task is started.
	 */
	private void createLiveChannel() {
		if (!Common.isNetworkAvailable(context)) {
			networkError();
		} else {
			mCreateEventTask = new CreateEventTask();
			mCreateEventTask.execute();
		}
	}

	/**
	 * Decides whether a YouTube error may be retried. It returns false only when the first error
	 * reason is liveStreamingNotEnabled. In that case it also turns the live preference off and
	 * sends a broadcast so other components can react. A null exception or missing details count
	 * as able to continue.
	 */
	private boolean isEnableContinueLiveEvent(GoogleJsonResponseException e) {
		boolean isContinue = true;
		if (e != null) {
			GoogleJsonError googleJsonError = e.getDetails();
			if (googleJsonError != null) {
				logger.e("googleJsonError.getCode()-->" + googleJsonError.getCode());
				List<GoogleJsonError.ErrorInfo> errorInfos = googleJsonError.getErrors();
				if (errorInfos != null) {
					GoogleJsonError.ErrorInfo errorInfo = errorInfos.get(0);

					logger.e("errorInfo.getReason()-->" + errorInfo.getReason());
					if (errorInfo != null && "liveStreamingNotEnabled".equals(errorInfo.getReason())) {
						// Error: Live streaming is not enabled
						isContinue = false;
						AutoBoyPerferernce.setEnableYoutubeLive(context, false); // set user not live streaming
						// Notify that the live setting changed
						context.sendBroadcast(new Intent("com.zalravo.sstube.ACTION_YOUTUBE_LIVE_ENABLE_CHANGED"));
					}
				}
			}
		}
		return isContinue;
	}

	/**
	 * The cancel helpers are no-ops when the task was never created; stop is called on the last
	 * task stored.
	 */
	private void cancelGetEventTask() {
		if (mGetEventTask != null) {
			mGetEventTask.stop();
		}
	}

	private void cancelCreateEventTask() {
		if (mCreateEventTask != null) {
			mCreateEventTask.stop();
		}
	}

	private void cancelStartEventTask() {
		if (mStartEventTask != null) {
			mStartEventTask.stop();
		}
	}

	public LiveEventListener getLiveEventListener() {
		return liveEventListener;
	}

	public void setLiveEventListener(LiveEventListener liveEventListener) {
		this.liveEventListener = liveEventListener;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	/**
	 * Overwrites the status without other effects; the FFmpeg error filtering and startLive's
	 * restart check read this value.
	 */
	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}

	public boolean isLiveStreaming() {
		return isOnAir;
	}

	/**
	 * Status path through the shown code: IDLE, then PREPARING in a task's onPreExecute, CREATED
	 * when an event is obtained, INITIATION once streaming starts, and ONGOING after a start call
	 * succeeds.
	 */
	public static final int LIVE_IDLE = 0;
	public static final int LIVE_PREPARING = 1;
	public static final int LIVE_CREATED = 2;
	public static final int LIVE_INITIATION = 3;
	public static final int LIVE_ONGOING = 4;

	/**
	 * False while the service is not bound.
	 */
	public boolean isRunningAudioFrameBuffer() {
		if (streamerService != null) {
			return streamerService.isRunningAudioFrameBuffer();
		}
		return false;
	}

	/**
	 * Looks up an existing upcoming broadcast and reuses it. If none is found, or the lookup
	 * fails, it falls back to creating a new one with CreateEventTask.
	 */
	private class GetEventTask extends TokAsyncTask {
		@Override
		protected void onPreExecute() {
			if (mYouTube == null) {
				cancel(true);
				onMessage(R.string.live_msg_auth_failed);
				onError(ERROR_LIVE_AUTH, null, R.string.live_msg_auth_failed);
			}

			liveStatus = LIVE_PREPARING;
			liveEventListener.onCreating();
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			AsyncTaskResult<Object> result = null;
			try {
				if (!AndroidUtil.isScreenOn(context)) {
					// The wake lock is taken only when the screen is off, and the finally block
					// always releases it, even on errors.
					AutoBoyWakeLockManager.forceStart(context, LiveStreaming.class.getSimpleName());
				}
				EventData evt = YouTubeApi.getLiveEvent(mYouTube, null, "upcoming");
				if (evt != null) {
					String videoFormat = liveEventListener.getVideoFormat();
					// The event gets the listener's current video format as its quality before it
					// is passed on.
					evt.setLiveQuality(videoFormat);
				}
				result = new AsyncTaskResult<>(evt);
			} catch (GoogleJsonResponseException e) {
				logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
						+ e.getMessage());
				result = new AsyncTaskResult<>(e);
			} catch (IOException e) {
				logger.w("IOException: " + e.getMessage());
				result = new AsyncTaskResult<>(e);
			} catch (Exception e) {
				result = new AsyncTaskResult<>(e);
			} finally {
				AutoBoyWakeLockManager.forceStop(context, LiveStreaming.class.getSimpleName());
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			if (result != null && result.getResult() != null) {
				EventData resultEvent = (EventData) result.getResult();
				if (resultEvent != null) {
					liveStatus = LIVE_CREATED;
					initiateStreaming(resultEvent);
				} else {
					mCreateEventTask = new CreateEventTask();
					mCreateEventTask.execute();
				}
			} else {
				mCreateEventTask = new CreateEventTask();
				mCreateEventTask.execute();
			}

		}
	}

	/**
	 * Creates a new broadcast in the background. It builds the title and description, calls the
	 * API, and fetches the ingestion address of the stream bound to the broadcast. The result
	 * either continues to initiateStreaming or ends in ERROR_LIVE_CREATE or ERROR_LIVE_AUTH.
	 */
	private class CreateEventTask extends TokAsyncTask {
		@Override
		protected void onPreExecute() {
			if (mYouTube == null) {
				cancel(true);
				onMessage(R.string.live_msg_auth_failed);
				onError(ERROR_LIVE_AUTH, null, R.string.live_msg_auth_failed);
			}
			liveStatus = LIVE_PREPARING;
			liveEventListener.onCreating();
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				if (!AndroidUtil.isScreenOn(context)) {
					AutoBoyWakeLockManager.forceStart(context, LiveStreaming.class.getSimpleName());
				}
				String strDateType = Common.getDateTypeStr(context);
				String str_date = DateUtil.mills2StrDate(System.currentTimeMillis(), strDateType);

				// The description pairs a fixed app label with the current time, formatted with
				// the user's date pattern.
				String description = String.format("%s [%s]", "ScreenTube-App", str_date);
				String liveChannel = RecordPreferences.getLiveTitle(context);
				// When no title is set in preferences, the title comes from the default live title
				// resource; setWaterMarkToTitle is then applied to either one.
				if (TextUtils.isEmpty(liveChannel)) {
					liveChannel = Common.getYoutubeTitle(AndroidUtil.getString(context, R.string.title_live_streaming));
				}

				liveChannel = Common.setWaterMarkToTitle(context, liveChannel);

				logger.e(liveChannel);

				liveEventListener.getVideSize();
				String videoFormat = liveEventListener.getVideoFormat();
				String strPublic = RecordPreferences.getLivePublicStatus(context);

				logger.e("videoFormat-->" + videoFormat);
				logger.e("strPublic-->" + strPublic);


				LiveBroadcast liveBroadcast = YouTubeApi.createLiveEvent(mYouTube, description, liveChannel, videoFormat, strPublic);

				logger.e("liveChannel-->" + liveChannel);

				EventData evt = null;

				if (liveBroadcast != null) {

					logger.e("liveBroadcast-->" + liveBroadcast.getId());

					evt = new EventData();
					evt.setEvent(liveBroadcast);
					String streamId = liveBroadcast.getContentDetails().getBoundStreamId();
					// A broadcast with no bound stream id keeps a null ingestion address.
					if (streamId != null) {
						String ingestionAddress = YouTubeApi.getIngestionAddress(mYouTube, streamId);
						logger.e("ingestionAddress-->" + ingestionAddress);
						evt.setIngestionAddress(ingestionAddress);
					}
					evt.setLiveTitle(liveChannel);
				}

				return new AsyncTaskResult<>(evt);
			} catch (GoogleJsonResponseException e) {
				logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
						+ e.getMessage());
				return new AsyncTaskResult<Object>(e);
			} catch (IOException e) {
				logger.w("IOException: " + e.getMessage());
				return new AsyncTaskResult<>(e);
			} catch (Exception e) {
				return new AsyncTaskResult<Object>(e);
			} finally {
				AutoBoyWakeLockManager.forceStop(context, LiveStreaming.class.getSimpleName());
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			// A result without an error but with a null event still counts as a failure: the
			// listener gets ERROR_LIVE_CREATE and a toast is shown.
			if (!result.existError()) {
				if (result.getResult() != null) {
					EventData resultEvent = (EventData) result.getResult();
					if (resultEvent != null) {
						liveStatus = LIVE_CREATED;
						initiateStreaming(resultEvent);
					} else {
						onError(ERROR_LIVE_CREATE, null, R.string.live_msg_get_event_data_failed);
						Common.toastGolbal(context, AndroidUtil.getString(context, R.string.live_event_create_failed), 0);
					}
				} else {

					onError(ERROR_LIVE_CREATE, null, R.string.live_msg_unknown_error);
					Common.toastGolbal(context, AndroidUtil.getString(context, R.string.live_event_create_failed), 0);
				}
			} else {
				if (result.getError() instanceof GoogleJsonResponseException) {
					GoogleJsonResponseException e = (GoogleJsonResponseException) result.getError();
					// An error page that is not JSON has no details; its HTTP status text is shown.
					Common.toastGolbal(context, e.getDetails() != null ? e.getDetails().getMessage() : e.getStatusMessage(), 0);
					// An error that may continue is reported as ERROR_LIVE_CREATE. When live
					// streaming is not enabled on the account, it is reported as ERROR_LIVE_AUTH
					// instead.
					if (isEnableContinueLiveEvent(e)) {
						onError(ERROR_LIVE_CREATE, result.getError(), R.string.live_msg_create_failed);
					} else {
						onError(ERROR_LIVE_AUTH, result.getError(), R.string.live_msg_create_failed);
					}

				} else {
					Common.toastGolbal(context, AndroidUtil.getString(context, R.string.live_event_create_failed), 0);
					onError(ERROR_LIVE_CREATE, result.getError(), R.string.live_msg_create_failed);
				}
			}
		}
	}

	private StartEventTask mStartEventTask;

	/**
	 * One start attempt. The failure result still carries the EventData, so onPostExecute can
	 * schedule the next attempt with the same broadcast.
	 */
	private class StartEventTask extends TokAsyncTask {
		@Override
		protected void onPreExecute() {
			if (mYouTube == null) {
				cancel(true);
				onError(ERROR_LIVE_AUTH, null, R.string.live_msg_auth_failed);
			}
			liveEventListener.onStarting();
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			// The event is read from params[0], the argument given in mainHandler.
			EventData resultEvent = (EventData) params[0];
			if (params.length >= 1) {
				try {
					if (!AndroidUtil.isScreenOn(context)) {
						AutoBoyWakeLockManager.forceStart(context, LiveStreaming.class.getSimpleName());
					}
					LiveBroadcast liveBroadcast = YouTubeApi.startEvent(mYouTube, resultEvent.getId());
					if (liveBroadcast != null) {
						try {
							logger.e("id--------------->" + liveBroadcast.getId());
							// Tag update failures are ignored, so they never turn a successful
							// start into an error.
							YoutubeHelper.updateTag(mYouTube, liveBroadcast.getId(), "ScreenTube-App");
						} catch (Exception e1) {

						}
					}
					logger.e("getLifeCycleStatus-->" + liveBroadcast.getStatus().getLifeCycleStatus());
					logger.e("getRecordingStatus-->" + liveBroadcast.getStatus().getRecordingStatus());
				} catch (GoogleJsonResponseException e) {
					logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
							+ e.getMessage());
					AsyncTaskResult<Object> result = new AsyncTaskResult<>(e);
					result.setResult(resultEvent);
					return result;
				} catch (UserRecoverableAuthIOException e) {
					AsyncTaskResult<Object> result = new AsyncTaskResult<>(e);
					result.setResult(resultEvent);
					return result;
				} catch (IOException e) {
					AsyncTaskResult<Object> result = new AsyncTaskResult<>(e);
					result.setResult(resultEvent);
					return result;
				} catch (Exception e) {
					AsyncTaskResult<Object> result = new AsyncTaskResult<>(e);
					result.setResult(resultEvent);
					return result;
				} finally {
					AutoBoyWakeLockManager.forceStop(context, LiveStreaming.class.getSimpleName());
				}
			}

			return new AsyncTaskResult<>(resultEvent);
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			// Success moves the status to LIVE_ONGOING, from which FFmpeg stop and failure
			// messages are passed on to the listener.
			if (!result.existError()) {
				liveEventListener.onStarted();
				liveStatus = LIVE_ONGOING;
			} else {
				// Checked before the error type, so the attempt numbered 10 ends the chain with
				// ERROR_LIVE_START_RETRY_FAIL whatever went wrong.
				if (startEventRetryCount == START_EVENT_RETRY_MAX_COUNT) {
					Common.toastGolbal(context, AndroidUtil.getString(context, R.string.live_event_start_failed), 0);
					onError(ERROR_LIVE_START_RETRY_FAIL, result.getError(), R.string.live_event_start_failed);
				} else if (result.getError() instanceof GoogleJsonResponseException) {
					GoogleJsonResponseException e = (GoogleJsonResponseException) result.getError();
					// Only YouTube JSON errors are retried; auth, IO and other failures end the
					// chain with an error on the first occurrence.
					if (isEnableContinueLiveEvent(e)) {
						EventData resultEvent = (EventData) result.getResult();
						startEvent(resultEvent);
					} else {
						onError(ERROR_LIVE_AUTH, result.getError(), R.string.live_event_start_failed);
					}
				} else if (result.getError() instanceof UserRecoverableAuthIOException) {
					onError(ERROR_LIVE_AUTH, result.getError(), R.string.live_msg_start_problem);
				} else if (result.getError() instanceof IOException) {
					onError(ERROR_LIVE_START, result.getError(), R.string.live_msg_start_problem);
				} else {
					onError(ERROR_LIVE_START, result.getError(), R.string.live_msg_start_problem);
				}
			}
		}
	}

	/**
	 * Asks the server to end a broadcast by its id. It has no effect on local state; stopLive has
	 * already reset that.
	 */
	private class EndEventTask extends TokAsyncTask {

		private boolean needReStart;

		public EndEventTask(boolean needReStart) {
			this.needReStart = needReStart;
		}

		@Override
		protected void onPreExecute() {
			if (mYouTube == null) {
				cancel(true);
			}
			// Runs when the task is executed, so the listener gets onClosing before the onClosed
			// sent by stopLive.
			liveEventListener.onClosing();
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				if (!AndroidUtil.isScreenOn(context)) {
					AutoBoyWakeLockManager.forceStart(context, LiveStreaming.class.getSimpleName());
				}
				// Network is checked again here, since the lookup in stopLive and this background
				// call happen at different times.
				if (params.length > 0 && Common.isNetworkAvailable(context)) {
					String boardcastId = (String) params[0];
					LiveBroadcast liveBroadcast = YouTubeApi.endEvent(mYouTube, boardcastId);
					if (liveBroadcast != null && liveBroadcast.getStatus() != null) {
						logger.e("getLifeCycleStatus-->" + liveBroadcast.getStatus().getLifeCycleStatus());
						logger.e("getRecordingStatus-->" + liveBroadcast.getStatus().getRecordingStatus());
					}
				}
			} catch (GoogleJsonResponseException e) {
				logger.w("GoogleJsonResponseException code: " + e.getStatusCode() + " : "
						+ e.getMessage());
				return new AsyncTaskResult<>(e);
			} catch (UserRecoverableAuthIOException e) {
				e.printStackTrace();
				return new AsyncTaskResult<>(e);
			} catch (IOException e) {
				e.printStackTrace();
				return new AsyncTaskResult<>(e);
			} catch (Exception e) {
				e.printStackTrace();
				return new AsyncTaskResult<>(e);
			} finally {
				AutoBoyWakeLockManager.forceStop(context, LiveStreaming.class.getSimpleName());
			}
			// Returned only when no exception occurred, including the case where no request was
			// sent.
			return new AsyncTaskResult<>(new ResultVo(true));
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			if (result.getResult() != null) {
			}
		}
	}

	/**
	 * Drops a queued start attempt; used whenever the start chain must end.
	 */
	private void clearStartScheduler() {
		if (mainHandler.hasMessages(REQUEST_CODE_RETRY_START_EVENT)) {
			mainHandler.removeMessages(REQUEST_CODE_RETRY_START_EVENT);
		}
	}

	/**
	 * Reports ERROR_LIVE_NETWORK to the listener and also shows a toast with the same message.
	 */
	private void networkError() {
		onError(ERROR_LIVE_NETWORK, null, R.string.ywm_error_message_for_network_is_unavailable);
		Common.toastGolbal(context, "Live Event Error\n" + AndroidUtil.getString(context, R.string.ywm_error_message_for_network_is_unavailable), 1);
	}

	/**
	 * Turns a string resource id into text for the listener; each error path in this class goes
	 * through here or networkError.
	 */
	private void onError(int errorCode, Exception e, int resId) {
		liveEventListener.onError(errorCode, e, AndroidUtil.getString(context, resId));
	}

	private void onMessage(int resId) {
		liveEventListener.onMessage(AndroidUtil.getString(context, resId));
	}

	public LiveEventData getCurrentEventData() {
		return currentLiveBroadcast;
	}

	/**
	 * Releases the service bind; it should be called when this object is no longer used.
	 */
	public void onDestory() {
		unBind();
	}

	boolean mIsBound;

	/**
	 * Handles both the bound flag and a cached service. mIsBound is cleared before unbindService,
	 * so a second call, such as from onServiceDisconnected, does not unbind twice. Exceptions from
	 * unbindService are logged and ignored.
	 */
	private void unBind() {
		if (streamerService != null || mIsBound) {
			try {
				if (mIsBound) {
					mIsBound = false;
					context.unbindService(streamerConnection);
				}
			} catch (Exception e) {
				if (e.getMessage() != null) {
					logger.d(e.getMessage());
				}
			}
			streamerService = null;
		}
	}

	/**
	 * Builds an OAuth2 credential for the given account with the scopes in Auth.SCOPES.
	 * ExponentialBackOff spaces out retries of failed token requests. The YouTube client is then
	 * built from it.
	 */
	private void createYoutube(String accountName) {
		GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(Auth.SCOPES));
		credential.setBackOff(new ExponentialBackOff());
		credential.setSelectedAccountName(accountName);
		// Build youtube object.
		mYouTube = YouTubeApi.newYouTube(transport, jsonFactory, credential);
	}

	/**
	 * Returns null when the service is not bound or has no connection yet.
	 */
	public LiveOptions getLiveOptions() {
		if (streamerService != null) {
			VideoStreamingConnection connection = streamerService.getConnection();
			if (connection != null) {
				return connection.getLiveOptions();
			}
		}
		return null;
	}

	/**
	 * Returns 0 when the service is not bound or has no connection.
	 */
	public long getLiveSpeed() {
		if (streamerService != null) {
			VideoStreamingConnection connection = streamerService.getConnection();
			if (connection != null) {
				return connection.getLiveSpeed();
			}
		}

		return 0;
	}

	/**
	 * Frames are dropped silently when the service or connection is missing; the Bitmap overload
	 * below follows the same rule.
	 */
	public void sendScreenShot(byte[] yuv_image) {
		if (streamerService != null) {
			VideoStreamingConnection connection = streamerService.getConnection();
			if (connection != null) {
				connection.sendScreenShot(yuv_image);
			}
		}
	}

	public void sendScreenShot(Bitmap screenshotBitmap) {
		if (streamerService != null) {
			VideoStreamingConnection connection = streamerService.getConnection();
			if (connection != null) {
				connection.sendScreenShot(screenshotBitmap);
			}
		}
	}
}
