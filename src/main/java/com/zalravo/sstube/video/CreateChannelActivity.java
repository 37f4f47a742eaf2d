package com.zalravo.sstube.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens YouTube's page for creating a channel. When the user comes back from it, the result is
 * RESULT_OK and the caller checks the account again.
 */
public class CreateChannelActivity extends Activity {

	protected String getPageUrl() {
		return "https://www.youtube.com/create_channel";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opened once; a recreated screen is still waiting for the user to come back.
		if (savedInstanceState == null) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPageUrl())));
		}
	}

	/**
	 * Reached when the page opened in onCreate is left and this screen shows again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		setResult(RESULT_OK);
		finish();
	}
}
