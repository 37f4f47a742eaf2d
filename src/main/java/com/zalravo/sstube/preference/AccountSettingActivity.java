package com.zalravo.sstube.preference;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.Constants;
import com.zalravo.sstube.common.CustomAlertDialog;
import com.zalravo.sstube.support.BaseFragmentActivity;

/**
 * Shows the signed-in Google account and its YouTube channel, and offers the logout. The logout
 * itself is left to receivers of ACTION_LOGOUT, as on the other settings screens.
 */
public class AccountSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private CustomAlertDialog customAlertDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting);

		// Like the other settings screens, this one sends no notices to the recorder service.
		setSendStatusToService(false);

		String channelName = AutoBoyPerferernce.getYoutubeChannelName(this);
		if (channelName == null) {
			channelName = AndroidUtil.getString(this, R.string.disconnected);
		}

		((TextView) findViewById(R.id.text_account_name)).setText(AutoBoyPerferernce.getAccountName(this));
		((TextView) findViewById(R.id.text_channel_name)).setText(channelName);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (customAlertDialog != null && customAlertDialog.isShowing()) {
			customAlertDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		customAlertDialog = Common.showMessageDialog(this,
				AndroidUtil.getString(this, R.string.title_logout),
				AndroidUtil.getString(this, R.string.message_logout),
				AndroidUtil.getString(this, R.string.ok),
				AndroidUtil.getString(this, R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						logout();
					}
				},
				null);
	}

	private void logout() {
		sendBroadcast(new Intent(Constants.ACTION_LOGOUT));
		finish();
	}
}
