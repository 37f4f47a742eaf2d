package com.zalravo.sstube.video;

import com.zalravo.sstube.common.Constants;

/**
 * Opens YouTube's live dashboard, where live streaming is enabled for the channel; RESULT_OK when
 * the user comes back.
 */
public class CreateLiveChannelActivity extends CreateChannelActivity {

	@Override
	protected String getPageUrl() {
		return Constants.YOUTUBE_URL + "/live_dashboard";
	}
}
