/*
 * Base fragment for YouTube pages that manages the signed-in account and forwards scroll events. A
 * YoutubeAccount helper is built in onActivityCreated and fed the fragment's save, resume, pause,
 * destroy and activity-result events. When it reports a new account, the channel details go into
 * preferences and an account-changed broadcast is sent, which each live fragment's own receiver
 * turns into the abstract onAccountChanged(). ObservableGridView scroll callbacks reach the host
 * when it implements ObservableScrollViewCallbacks, and subclasses supply paging, search, reload
 * and toolbar sizing.
 */
package com.zalravo.sstube.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.video.youtube.YoutubeAccount;

public abstract class BaseYoutubeFragment extends Fragment implements YoutubeAccount.AccountChangeListener, ObservableScrollViewCallbacks {

	/**
	 * Request codes handled in onActivityResult; any other code is handed to the account helper.
	 */
	public static final int REQUEST_CODE_CREATE_CHANNEL = 1001;
	public static final int REQUEST_AUTH_LOGIN = 1002;
	public static final int REQUEST_CODE_CREATE_LIVE = 1003;

	public static final String EXTRA_KEYWORD = "EXTRA_KEYWORD";
	public static final String EXTRA_ORDERTEXT = "EXTRA_ORDERTEXT";

	private final YWMLog logger = new YWMLog(BaseYoutubeFragment.class);

	private YoutubeAccount mYoutubeAccount;

	/**
	 * Argument key holding a grid scroll offset to restore in setScrollViewCallbacks.
	 */
	public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";

	public abstract void onPageSelected(String page);

	public abstract void onAccountChanged();

	public abstract void search(String keyword);

	public abstract void reload();

	public abstract void setToolbarHeight(int toolbarHeight);

	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalravo.sstube.ACTION_ACCOUNT_CHANGED");

		// Registered on the host activity, so onDestroy must unregister it through the same
		// activity while still attached.
		getActivity().registerReceiver(receiver, filter);
	}

	MainServiceReceiver receiver = new MainServiceReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regReceiver();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Needs onActivityCreated to have created the helper; the bundle it returns is what the
		// superclass saves.
		outState = mYoutubeAccount.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here rather than in onCreate, so onSaveInstanceState, onResume, onPause and
		// onActivityResult all assume it is set; only onDestroy checks for null.
		mYoutubeAccount = new YoutubeAccount(getActivity(), savedInstanceState, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mYoutubeAccount.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mYoutubeAccount.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);

		if (mYoutubeAccount != null) {
			mYoutubeAccount.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			if (requestCode == REQUEST_CODE_CREATE_CHANNEL) {
				if (resultCode == Activity.RESULT_OK) {
					Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_channel_success));
					// A newly created channel restarts requestAuth, which rechecks the channel for
					// the stored account.
					requestAuth();
				} else {
					Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_channel_failed));
				}
			} else if (requestCode == REQUEST_CODE_CREATE_LIVE) {
				if (resultCode == Activity.RESULT_OK) {
					Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_live_success));
				} else {
					Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_live_failed));
				}
			} else {
				mYoutubeAccount.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			logger.e("", e);
		}
	}

	@Override
	public void onAccountChanged(YoutubeAccount.AuthInfo authInfo) {
		try {
			// A null account name skips storing channel data, but the broadcast below is still
			// sent.
			if (authInfo.getAccountName() != null) {
				AutoBoyPerferernce.setYoutubeChannelLinked(getActivity(), authInfo.isLinked());
				boolean isEnableLiveStreamingService = authInfo.isEnableLiveStreamingService();
				AutoBoyPerferernce.setEnableYoutubeLive(getActivity(), isEnableLiveStreamingService);
				AutoBoyPerferernce.setYoutubeChannelId(getActivity(), authInfo.getChannelId());
				AutoBoyPerferernce.setYoutubeChannelName(getActivity(), authInfo.getChannelName());

				// When opened for the auth-login action, the host returns RESULT_OK and closes
				// once an account name is known.
				if ("com.zalravo.sstube.ACTION_AUTH_LOGIN".equals(getActivity().getIntent().getAction())) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			}

			// Sent on every call; this fragment's MainServiceReceiver, like any other registered
			// one, answers by calling onAccountChanged().
			getActivity().sendBroadcast(new Intent("com.zalravo.sstube.ACTION_ACCOUNT_CHANGED"));
		} catch (Exception e) {
			logger.e("", e);
		}
	}

	public void requestAuth() {
		try {
			// Nothing happens when Play services are unavailable; otherwise no saved account name
			// starts the account flow and a saved one checks its channel.
			if (mYoutubeAccount.checkGooglePlayServicesAvailable()) {
				String accountName = AutoBoyPerferernce.getAccountName(getActivity());

				if (accountName == null) {
					mYoutubeAccount.haveGooglePlayServices();
				} else {
					mYoutubeAccount.checkChannel(accountName);
				}
			}
		} catch (Exception e) {
			logger.w("", e);
		}
	}

	public void startAuthActivity(Intent accountPickerIntent) {
		if (mYoutubeAccount != null) {
			mYoutubeAccount.startAuthActivity(accountPickerIntent);
		}
	}

	private class MainServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			if ("com.zalravo.sstube.ACTION_ACCOUNT_CHANGED".equals(intent.getAction())) {
				onAccountChanged();
			}
		}
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// Each callback is dropped when the fragment is detached or the host does not implement
		// the interface.
		if (getActivity() != null && getActivity() instanceof ObservableScrollViewCallbacks) {
			((ObservableScrollViewCallbacks) getActivity()).onScrollChanged(scrollY, firstScroll, dragging);
		}
	}

	@Override
	public void onDownMotionEvent() {
		if (getActivity() != null && getActivity() instanceof ObservableScrollViewCallbacks) {
			((ObservableScrollViewCallbacks) getActivity()).onDownMotionEvent();
		}
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		if (getActivity() != null && getActivity() instanceof ObservableScrollViewCallbacks) {
			((ObservableScrollViewCallbacks) getActivity()).onUpOrCancelMotionEvent(scrollState);
		}
	}

	public void setScrollViewCallbacks(final ObservableGridView view) {
		final Activity parentActivity = getActivity();
		if (parentActivity instanceof ObservableScrollViewCallbacks) {
			final Bundle args = getArguments();
			// Example: arguments with ARG_SCROLL_Y = 240 scroll the grid to y 240 after its next
			// layout, once it has a size; without the key no offset is restored.
			if (args != null && args.containsKey(ARG_SCROLL_Y)) {
				final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
				ScrollUtils.addOnGlobalLayoutListener(view, new Runnable() {
					@Override
					public void run() {
						view.scrollTo(0, scrollY);
					}
				});
			}

			// TouchInterceptionViewGroup should be a parent view other than ViewPager.
			view.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
		}

		// Set for every host, so the fragment always receives the grid's callbacks even when it
		// has nowhere to forward them.
		view.setScrollViewCallbacks(this);
	}

	public HomeActivity getHomeActivity() {
		// Null when detached or hosted by another activity type.
		return getActivity() != null && getActivity() instanceof HomeActivity ? (HomeActivity) getActivity() : null;
	}
}
