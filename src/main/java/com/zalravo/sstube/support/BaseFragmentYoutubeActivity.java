/*
 * Base for the fragment activities of the YouTube screens. On create it calls
 * IntentHandler.checkLogin, which it also calls on each new intent. It then applies the entry
 * animation and an optional title, and registers a receiver that finishes the activity on the
 * kill-process broadcast; onDestroy unregisters it. Resume and stop flip isActivityStop and notify
 * the recorder service. initialize overlays a masked progress indicator, and ensureFetcher lazily
 * builds one shared image fetcher.
 */
package com.zalravo.sstube.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.View;
import android.view.ViewGroup;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.core.ProgressIndicator;
import com.omabay.api.youtube.util.ImageCache;
import com.omabay.api.youtube.util.ImageFetcher;

public abstract class BaseFragmentYoutubeActivity extends BaseFragmentActivity {

	private ProgressIndicator progressIndicator;
	private boolean isActivityStop;

	private ImageFetcher mImageFetcher;

	/**
	 * Title resource from the second constructor; 0, the default, leaves the title untouched in
	 * onCreate.
	 */
	private int mTitleRes;

	public BaseFragmentYoutubeActivity() {
		super();
	}

	public BaseFragmentYoutubeActivity(int titleRes) {
		super();
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentHandler.checkLogin(getActivity());

		// Loading AsyncTask here initializes its static state on the main thread early; a missing
		// class is ignored.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}

		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		if (mTitleRes != 0) {
			setTitle(mTitleRes);
		}

		regReceiver();
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IntentHandler.checkLogin(getActivity());
	}

	private Activity getActivity() {
		return BaseFragmentYoutubeActivity.this;
	}

	@Override
	public void initialize(View view) {
		// Only views holding a rootPanel get the indicator, so getProgressIndicator stays null
		// until such a view is passed here.
		if (view.findViewById(R.id.rootPanel) != null) {
			ViewGroup rootPanel = (ViewGroup) view.findViewById(R.id.rootPanel);
			progressIndicator = new ProgressIndicator(this);
			progressIndicator.setEnableMask(true);
			rootPanel.addView(progressIndicator);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with regReceiver in onCreate; the receiver field is built at construction, so it
		// is non-null in both places.
		unregisterReceiver(receiver);
	}

	private WakefulBroadcastReceiver receiver = new WakefulBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zalravo.sstube.ACTION_KILL_PROCESS".equals(intent.getAction())) {
				finish();
			}
		}
	};

	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter("com.zalravo.sstube.ACTION_KILL_PROCESS");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public ProgressIndicator getProgressIndicator() {
		return progressIndicator;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityStop = false;
		IntentHandler.startRecorderService(BaseFragmentYoutubeActivity.this, "com.zalravo.sstube.ACTION_ACTIVITY_RESUME");
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityStop = true;
		IntentHandler.startRecorderService(BaseFragmentYoutubeActivity.this, "com.zalravo.sstube.ACTION_ACTIVITY_STOP");
	}

	@Override
	public boolean isActivityStop() {
		return isActivityStop;
	}

	@Override
	public void setActivityStop(boolean isActivityStop) {
		this.isActivityStop = isActivityStop;
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the closing animation replaces the default exit transition,
		// also when the kill broadcast triggers finish.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public ImageFetcher ensureFetcher() {
		// Built once per activity and reused; later calls return the same fetcher with the same
		// cache.
		if (mImageFetcher == null) {
			mImageFetcher = new ImageFetcher(this, 512, 512);
			mImageFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(BaseFragmentYoutubeActivity.this, "cache"));
		}

		return mImageFetcher;
	}
}
