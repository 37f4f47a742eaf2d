package com.zalravo.sstube.camera.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalravo.sstube.R;

/**
 * One reusable alert with a title, a message and up to two buttons. Built from a Service context
 * it is an overlay window, so services can ask the user too. Each button closes the dialog, then
 * runs its Runnable, if any.
 */
public class DialogWindow implements View.OnClickListener {

	private Dialog mDialog;
	private TextView mTitle;
	private TextView mMessage;
	private Button mPositive;
	private Button mNegative;
	private Runnable mOnPositive;
	private Runnable mOnNegative;

	/**
	 * The layout holds dialog_title, dialog_message, btn_positive and btn_negative.
	 */
	public DialogWindow(Context context, int layoutResId) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layoutResId);
		// Only the buttons close it, so their Runnables always get the choice.
		mDialog.setCancelable(false);
		if (!(context instanceof Activity)) {
			mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}

		mTitle = (TextView) mDialog.findViewById(R.id.dialog_title);
		mMessage = (TextView) mDialog.findViewById(R.id.dialog_message);
		mPositive = (Button) mDialog.findViewById(R.id.btn_positive);
		mNegative = (Button) mDialog.findViewById(R.id.btn_negative);
		mPositive.setOnClickListener(this);
		mNegative.setOnClickListener(this);
	}

	/**
	 * A null negativeText leaves only the positive button. Showing again replaces the texts and
	 * Runnables of the earlier call.
	 */
	public void showAlertDialog(String title, String message, String positiveText, Runnable onPositive,
			String negativeText, Runnable onNegative) {
		mOnPositive = onPositive;
		mOnNegative = onNegative;

		mTitle.setText(title);
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		mMessage.setText(message);
		mPositive.setText(positiveText);
		mNegative.setText(negativeText);
		mNegative.setVisibility(negativeText == null ? View.GONE : View.VISIBLE);

		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		Runnable action = v == mPositive ? mOnPositive : mOnNegative;
		// Closed first, so an action may finish the activity or show the next alert.
		mDialog.dismiss();
		if (action != null) {
			action.run();
		}
	}

	public void destoryWindow() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
