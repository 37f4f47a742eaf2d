/*
 * Base for the app's preference screens on the material preferences PreferenceActivity. It repeats
 * the other bases' login check, animations, title, kill-broadcast receiver and progress indicator
 * setup. It also drives shared settings rows. The multitask app picked in a dialog is stored as
 * Gson JSON of its PackageVo, and its label becomes that row's summary. For non-pro builds the
 * floating preview checkbox is forced on and greyed, and a dialog offers the pro version.
 * Recorder-service notifications on resume and stop go out only after
 * setSendStatusToService(true).
 */
package com.zalravo.sstube.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.CustomAlertDialog;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.core.ProgressIndicator;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.preference.DisabledAppearanceCheckboxPreference;
import com.zalravo.sstube.preference.app.AddApplicationDialogFragmnt;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.vo.PackageVo;
import com.lb.material_preferences_library.PreferenceActivity;

public abstract class BasePreferenceActivity extends PreferenceActivity {

	private ProgressIndicator progressIndicator;
	private boolean isActivityStop;
	private int mTitleRes;

	/**
	 * Created lazily by whichever of showAppListDialog or setMultitaskApp needs it first, then
	 * shared.
	 */
	private Gson gson;

	private boolean isProRunning = false;

	/**
	 * No initializer, so it starts false: unlike the login base, this class sends no resume or
	 * stop notifications by default.
	 */
	private boolean isSendStatusToService;

	public BasePreferenceActivity() {
		super();
	}

	public BasePreferenceActivity(int mTitleRes) {
		super();
		this.mTitleRes = mTitleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IntentHandler.checkLogin(getActivity());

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
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IntentHandler.checkLogin(getActivity());
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void initialize(View view) {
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

	public ProgressIndicator getProgressIndicator() {
		return progressIndicator;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityStop = false;

		// Checked each time, so toggling it affects only later resume and stop events.
		if (isSendStatusToService) {
			IntentHandler.startRecorderService(BasePreferenceActivity.this, "com.zalravo.sstube.ACTION_ACTIVITY_RESUME");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityStop = true;

		if (isSendStatusToService) {
			IntentHandler.startRecorderService(BasePreferenceActivity.this, "com.zalravo.sstube.ACTION_ACTIVITY_STOP");
		}
	}

	public void showAppListDialog() {
		AddApplicationDialogFragmnt addApplicationDialogFragmnt = AddApplicationDialogFragmnt.newInstance();
		addApplicationDialogFragmnt.setListener(new AddApplicationDialogFragmnt.OnListDialogItemSelect() {
			@Override
			public void onListItemSelected(PackageVo packageVo) {
				if (gson == null) {
					gson = new Gson();
				}

				// Example: a PackageVo labelled "Camera" is saved as its JSON text, then
				// setMultitaskApp parses it back and shows "Camera" as the row summary.
				String appInfo = gson.toJson(packageVo);

				AutoBoyPerferernce.setBackgroundMultitaskPackageName(getActivity(), appInfo);

				setMultitaskApp();
			}

			@Override
			public void onItemDeleted() {
				String appInfo = AutoBoyPerferernce.getBackgroundMultitaskPackageName(getActivity());

				// Resets the summary to the default text only when the stored entry is now gone; a
				// non-null value leaves the current summary as is.
				if (appInfo == null) {
					getPreferenceScreen().findPreference(getString(R.string.preference_multi_task_app)).setSummary(AndroidUtil.getString(BasePreferenceActivity.this.getActivity(), R.string.pref_summary_multi_task_app));
				}
			}
		});

		// Uses the platform fragment manager of this activity, not a support one.
		addApplicationDialogFragmnt.show(getActivity().getFragmentManager(), "addApplicationDialog");
	}

	public void setMultitaskApp() {
		// Reads the saved JSON; with no saved value, or a parsed object lacking a label, the
		// summary keeps its current text.
		String appInfo = AutoBoyPerferernce.getBackgroundMultitaskPackageName(getActivity());

		if (appInfo != null) {
			if (gson == null) {
				gson = new Gson();
			}

			PackageVo packageVo = gson.fromJson(appInfo, PackageVo.class);

			if (packageVo != null && packageVo.getLabel() != null) {
				getPreferenceScreen().findPreference(getString(R.string.preference_multi_task_app)).setSummary(packageVo.getLabel());
			}
		}
	}

	public void setFloatingView() {

		boolean isProVersion = Common.getGlobalApplicationContext(getActivity()).isProVersion();

		// Expects the current preference screen to hold a DisabledAppearanceCheckboxPreference
		// under this key, since the result is cast and used directly.
		DisabledAppearanceCheckboxPreference preferences = (DisabledAppearanceCheckboxPreference) getPreferenceScreen().findPreference(getString(R.string.preference_show_background_preview));

		if (!isProVersion) {
			// Non-pro builds force the stored show-floating-view setting to true and only grey the
			// row's appearance; setEnabled is not called on this branch.
			RecordPreferences.setShowFloatingView(getActivity(), true);
			preferences.setEnabledAppearance(false);
		} else {

			// Pro builds make the row both enabled and normally drawn.
			preferences.setEnabled(true);
			preferences.setEnabledAppearance(true);
		}
	}

	public void showFreeAppDialog() {
		CustomAlertDialog cad = new CustomAlertDialog(getActivity(), AndroidUtil.getString(getActivity(), R.string.free_app_title), AndroidUtil.getString(getActivity(), R.string.free_app_message),
				AndroidUtil.getString(getActivity(), R.string.get_pro), AndroidUtil.getString(getActivity(), R.string.cancel));
		// The positive button opens the pro listing through IntentHandler and the negative one
		// just dismisses; both listeners are attached before createDialog and show run.
		cad.setPositiveListener_(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentHandler.goProMarket(getActivity());
			}
		});
		cad.setNegativeListener_(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		cad.createDialog();
		cad.show();
	}

	public boolean isActivityStop() {
		return isActivityStop;
	}

	public void setActivityStop(boolean isActivityStop) {
		this.isActivityStop = isActivityStop;
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Same object as getContext, typed as Activity for the dialog and preference helpers above.
	 */
	public Activity getActivity() {
		return this;
	}

	public void setProRunning(boolean isProRunning) {
		this.isProRunning = isProRunning;
	}

	public boolean getProRunning() {
		return isProRunning;
	}

	public boolean isSendStatusToService() {
		return isSendStatusToService;
	}

	public void setSendStatusToService(boolean sendStatusToService) {
		isSendStatusToService = sendStatusToService;
	}
}
