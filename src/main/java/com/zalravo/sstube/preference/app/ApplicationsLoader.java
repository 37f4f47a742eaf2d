/*
 * Passes a context, an optional PackageManager and an optional search query straight through to
 * AbsApplicationsLoader.
 */
package com.zalravo.sstube.preference.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApplicationsLoader extends AbsApplicationsLoader {

	public ApplicationsLoader(Context context, PackageManager pm) {
		super(context, pm);
	}

	public ApplicationsLoader(Context context, PackageManager pm,
			CharSequence query) {
		super(context, pm, query);
	}

	public ApplicationsLoader(Context context) {
		super(context);
	}

	public ApplicationsLoader(Context context, CharSequence query) {
		super(context, query);
	}

	/**
	 * Returns false for every ApplicationInfo, so this check never marks an application as
	 * filtered.
	 */
	@Override
	protected boolean isFiltered(ApplicationInfo applicationInfo) {
		return false;
	}
}
