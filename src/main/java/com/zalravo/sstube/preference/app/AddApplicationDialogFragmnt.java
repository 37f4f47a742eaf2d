/*
 * Shows a dialog for picking an installed app, with a list filtered by a search box.
 * onCreateDialog inflates the view, wires the adapter, row clicks and text changes, builds a
 * custom title from the stored background multitask package, and starts loader 0. Each text change
 * restarts that loader: onCreateLoader swaps the list for a progress bar and builds an
 * ApplicationsLoader with the current query, and onLoadFinished hands the result to the adapter
 * and swaps the views back. Picking a row reports a PackageVo to the listener and dismisses the
 * dialog. The title's delete button clears the stored package and calls onItemDeleted.
 */
package com.zalravo.sstube.preference.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.vo.PackageVo;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

public class AddApplicationDialogFragmnt extends DialogFragment implements
		LoaderManager.LoaderCallbacks<List<ApplicationInfo>>, TextWatcher, AdapterView.OnItemClickListener {

	public static AddApplicationDialogFragmnt newInstance() {
		return new AddApplicationDialogFragmnt();
	}

	private final YWMLog logger = new YWMLog(AddApplicationDialogFragmnt.class);

	private ListView mListView;
	private ProgressBar mProgressBar;
	private ApplicationsListAdapter mAdapter;
	private Context mContext;
	private EditText mEditSearchQuery;

	/**
	 * Set only through setListener and may be null. Selection and deletion still complete without
	 * it, but nobody is notified.
	 */
	private OnListDialogItemSelect mListener;

	public interface OnListDialogItemSelect {

		void onListItemSelected(PackageVo packageVo);

		void onItemDeleted();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setHasOptionsMenu(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// mContext must be assigned before getTitleView runs, because the title inflation and the
		// icon lookup use it.
		mContext = getActivity();

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_app, null);

		mAdapter = new ApplicationsListAdapter(mContext);

		mListView = (ListView) view.findViewById(android.R.id.list);
		mProgressBar = (ProgressBar) view.findViewById(android.R.id.progress);
		mEditSearchQuery = (EditText) view.findViewById(R.id.edit_search_query);

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mEditSearchQuery.addTextChangedListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.select_app);
		builder.setView(view);
		builder.setCustomTitle(getTitleView());

		// Called last because onCreateLoader touches mListView, mProgressBar and mEditSearchQuery.
		// The same id 0 is used by restartLoader, so each new query replaces the previous load.
		getLoaderManager().initLoader(0, null, this);

		return builder.create();
	}

	private View getTitleView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_title,
                                                          null);

		final ImageView icon = (ImageView) view.findViewById(R.id.icon);
		final TextView alertTitle = (TextView) view.findViewById(R.id.alertTitle);
		final IconicsImageView btn_delete = (IconicsImageView) view.findViewById(R.id.btn_delete);

		// Delete resets the title to its empty state, clears the stored package and notifies the
		// listener when one is set; a dialog recreated after rotation has none.
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				icon.setImageResource(R.drawable.logo);
				btn_delete.setVisibility(View.GONE);
				alertTitle.setText(AndroidUtil.getString(getActivity(), R.string.select_app));

				AutoBoyPerferernce.setBackgroundMultitaskPackageName(getActivity(), null);
				if (mListener != null) {
					mListener.onItemDeleted();
				}
			}
		});
		
		// The stored value is the JSON form of a PackageVo. Gson returns null for a null string,
		// which leads to the default title below.
		String appInfo = AutoBoyPerferernce.getBackgroundMultitaskPackageName(getActivity());

		Gson gson = new Gson();
		
		PackageVo packageVo = gson.fromJson(appInfo, PackageVo.class);
		
		// A missing record or a missing label both show the logo and the select-app text, with the
		// delete button hidden.
		if (packageVo == null || packageVo.getLabel() == null) {

            icon.setImageResource(R.drawable.logo);
            btn_delete.setVisibility(View.GONE);
            alertTitle.setText(AndroidUtil.getString(getActivity(), R.string.select_app));

        } else {
			icon.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
			alertTitle.setText(packageVo.getLabel());

			PackageManager pm = mContext.getPackageManager();

			// If the saved package is no longer installed, the lookup throws NameNotFoundException
			// and the logo is shown instead.
			try {
				icon.setImageDrawable(pm.getApplicationIcon(packageVo.getPackageName()));
			} catch (PackageManager.NameNotFoundException e) {
                icon.setImageResource(R.drawable.logo);
			}
		}

		return view;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ApplicationInfo appInfo = mAdapter.getItem(position);

		if (mListener != null) {
			PackageManager pm = mContext.getPackageManager();

			// loadLabel's result is converted to a String, falling back to an empty label when it
			// is null.
			CharSequence charlabel = appInfo.loadLabel(pm);

			String label = "";
			if (charlabel != null) {
				label = charlabel.toString();
			}

			mListener.onListItemSelected(new PackageVo(label, appInfo.packageName));
		}

		// Runs whether or not a listener is set, so every row click closes the dialog.
		dismiss();
	}

	public void setListener(OnListDialogItemSelect listener) {
		mListener = listener;
	}

	@Override
	public void onLoaderReset(Loader<List<ApplicationInfo>> loader) {
		// Drops the adapter's data when the loader is reset.
		mAdapter.setData(null);
	}

	@Override
	public void onLoadFinished(Loader<List<ApplicationInfo>> loader, List<ApplicationInfo> data) {

		mAdapter.setData(data);
		mListView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke restarts loader 0 and discards the previous load. The new loader picks
		// up the search text through onCreateLoader.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<List<ApplicationInfo>> onCreateLoader(int id, Bundle args) {

		// The list stays hidden behind the progress bar until onLoadFinished swaps them back.
		mListView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);

		return new ApplicationsLoader(getActivity(), mEditSearchQuery.getText());
	}
}
