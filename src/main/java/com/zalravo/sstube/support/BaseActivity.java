package com.zalravo.sstube.support;

import android.app.Activity;
import android.content.Context;

/**
 * Plain activity base; the lifecycle methods stay as Activity declares them (protected).
 */
public class BaseActivity extends Activity {

	public Context getContext() {
		return this;
	}
}
