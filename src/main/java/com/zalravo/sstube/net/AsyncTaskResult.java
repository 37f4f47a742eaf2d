package com.zalravo.sstube.net;

/**
 * Outcome of a background task: a result, an error, or an error together with the object it
 * concerns.
 */
public class AsyncTaskResult<T> {

	private T result;
	private Exception error;

	public AsyncTaskResult(T result) {
		this.result = result;
	}

	public AsyncTaskResult(Exception error) {
		this.error = error;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public boolean existError() {
		return error != null;
	}

	public Exception getError() {
		return error;
	}
}
