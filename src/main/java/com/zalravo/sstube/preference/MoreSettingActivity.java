/*
 * Fills the about screen once in onCreate and answers taps on the address with a request to write
 * a mail. The only state it holds is its logger.
 */
package com.zalravo.sstube.preference;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.support.BaseFragmentActivity;

/**
 * Shows the app version and the developer's e-mail address; tapping the address opens a mail app.
 */
public class MoreSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

	private final YWMLog logger = new YWMLog(MoreSettingActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting);

		// This screen sends no status notices to the recorder service.
		setSendStatusToService(false);

		TextView textVersion = (TextView) findViewById(R.id.text_version);
		try {
			textVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			logger.w("", e);
		}

		TextView textEmail = (TextView) findViewById(R.id.text_email);
		textEmail.setText(AndroidUtil.getString(this, R.string.developer_email));
		textEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ACTION_SENDTO with a mailto URI is answered by mail apps. The address is read again from
		// resources, so it matches the one shown, and the subject is the app name.
		Intent intent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("mailto:" + AndroidUtil.getString(this, R.string.developer_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, AndroidUtil.getString(this, R.string.app_name));
		startActivity(intent);
	}
}
