package com.zalravo.sstube.sns.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.sns.twitter.TwitterUtil;

/**
 * Posts the status given to execute with the stored Twitter access token. All callbacks come on
 * the main thread: onStart before, then onResult, or onFail when the post threw.
 */
public class TwitterUpdateStatusTask extends AsyncTask<String, Void, Boolean> {

	private final YWMLog logger = new YWMLog(TwitterUpdateStatusTask.class);

	public interface TwitterUpdateStatusCallbackListener {
		void onStart();

		void onResult(boolean isSuccess);

		void onFail(String reason);
	}

	private Context context;
	private TwitterUpdateStatusCallbackListener listener;
	private String failReason;

	public TwitterUpdateStatusTask(Context context, TwitterUpdateStatusCallbackListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onStart();
	}

	/**
	 * Returns null when the post threw; the reason is kept for onFail.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Named in full: AsyncTask has a nested Status of its own.
			twitter4j.Status status = TwitterUtil.getInstance().getTwitter(context).updateStatus(params[0]);
			return status != null;
		} catch (Exception e) {
			logger.e("updateStatus-->" + e.getMessage());
			failReason = e.getMessage();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		if (isSuccess == null) {
			listener.onFail(failReason);
		} else {
			listener.onResult(isSuccess);
		}
	}
}
