/*
 * Holds the loader's sorted list as ArrayAdapter items and draws each row from the platform's
 * icon-and-text layout.
 */
package com.zalravo.sstube.preference.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of application icon and label for the app picker.
 */
public class ApplicationsListAdapter extends ArrayAdapter<ApplicationInfo> {

	private final PackageManager mPm;

	public ApplicationsListAdapter(Context context) {
		super(context, android.R.layout.activity_list_item);
		mPm = context.getPackageManager();
	}

	/**
	 * Replaces the rows; null leaves the list empty.
	 */
	public void setData(List<ApplicationInfo> data) {
		// clear and addAll each notify the list, so a null list shows an empty picker rather than
		// stale rows.
		clear();
		if (data != null) {
			addAll(data);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused; only a missing row is inflated, without attaching it to the
		// parent.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(android.R.layout.activity_list_item, parent, false);
		}

		// Icon and label are loaded from the package manager on every bind, on the calling thread.
		ApplicationInfo info = getItem(position);
		((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(info.loadIcon(mPm));
		((TextView) view.findViewById(android.R.id.text1)).setText(info.loadLabel(mPm));

		return view;
	}
}
