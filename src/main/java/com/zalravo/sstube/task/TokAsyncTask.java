package com.zalravo.sstube.task;

import android.os.AsyncTask;

import com.zalravo.sstube.net.AsyncTaskResult;

public abstract class TokAsyncTask extends AsyncTask<Object, Void, AsyncTaskResult<Object>> {

	/**
	 * Cancels the task, interrupting it if it is running; onPostExecute is then not called.
	 */
	public void stop() {
		cancel(true);
	}
}
