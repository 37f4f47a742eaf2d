/*
 * Abstract contract on top of BaseFragment for photo screens, which subclasses fill in with
 * refresh, delete-selected, delete-all and an int-coded edit mode.
 */
package com.zalravo.sstube.support;

import android.os.Bundle;

import com.zalravo.sstube.common.YWMLog;

public abstract class PhotoBaseFragment extends BaseFragment {

	private final YWMLog logger = new YWMLog(PhotoBaseFragment.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract void refresh();

	public abstract void deleteSelected();

	public abstract void deleteAll();

	public abstract void setEditMode(int mode);
}
