/*
 * Runs the app query on the loader's worker thread and caches the last list. A restarted loader
 * hands back the cached list at once and reloads only when there is no cache or a content change
 * was flagged. A reset drops the cache. Subclasses supply only isFiltered.
 */
package com.zalravo.sstube.preference.app;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the installed applications that have a launcher entry, keeps those whose label contains
 * the query (ignoring case), drops those isFiltered rejects, and sorts them by label.
 */
public abstract class AbsApplicationsLoader extends AsyncTaskLoader<List<ApplicationInfo>> {

	private final PackageManager mPm;

	/**
	 * Copied at construction, because the caller passes the search box's live Editable.
	 */
	private final String mQuery;

	private List<ApplicationInfo> mApps;

	public AbsApplicationsLoader(Context context, PackageManager pm) {
		this(context, pm, null);
	}

	public AbsApplicationsLoader(Context context, PackageManager pm, CharSequence query) {
		super(context);
		mPm = pm;
		// A null query becomes empty, and an empty string is contained in every label, so no query
		// keeps all apps. For example, " Cam " becomes "cam" and matches "Camera".
		mQuery = query == null ? "" : query.toString().trim().toLowerCase(Locale.getDefault());
	}

	public AbsApplicationsLoader(Context context) {
		this(context, context.getPackageManager(), null);
	}

	public AbsApplicationsLoader(Context context, CharSequence query) {
		this(context, context.getPackageManager(), query);
	}

	protected abstract boolean isFiltered(ApplicationInfo applicationInfo);

	@Override
	public List<ApplicationInfo> loadInBackground() {
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		final Map<ApplicationInfo, String> labels = new HashMap<ApplicationInfo, String>();

		for (ApplicationInfo info : mPm.getInstalledApplications(0)) {
			// Apps are skipped here, before the label is loaded; isFiltered sees only launchable
			// apps.
			if (mPm.getLaunchIntentForPackage(info.packageName) == null || isFiltered(info)) {
				continue;
			}

			String label = info.loadLabel(mPm).toString();
			if (label.toLowerCase(Locale.getDefault()).contains(mQuery)) {
				// The label is kept so the sort reuses it rather than loading it again for each
				// comparison.
				labels.put(info, label);
				apps.add(info);
			}
		}

		// Collator orders by the default locale's rules, not by raw char codes.
		final Collator collator = Collator.getInstance();
		Collections.sort(apps, new Comparator<ApplicationInfo>() {
			@Override
			public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
				return collator.compare(labels.get(lhs), labels.get(rhs));
			}
		});

		return apps;
	}

	@Override
	public void deliverResult(List<ApplicationInfo> apps) {
		// A result arriving after reset is dropped; one arriving while stopped is cached for the
		// next start.
		if (isReset()) {
			return;
		}

		mApps = apps;
		if (isStarted()) {
			super.deliverResult(apps);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mApps != null) {
			deliverResult(mApps);
		}

		// Even after the cache is handed out, a flagged content change still triggers a reload.
		if (takeContentChanged() || mApps == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		mApps = null;
	}
}
