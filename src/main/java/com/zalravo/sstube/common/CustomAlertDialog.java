/*
 * Extends the support AlertDialog builder with fields for a title, a message, two button labels
 * and their click listeners, filled through the constructors or the underscore setters.
 * createDialog copies each non-null field into the builder and keeps the AlertDialog it creates,
 * which isShowing and dismiss then act on. The fields must be set before createDialog is called,
 * and showing the dialog is left to the caller.
 */
package com.zalravo.sstube.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class CustomAlertDialog extends AlertDialog.Builder {

	private Context context_;

	private String title_;

	private String message_;

	private String positiveButtonString_;

	private String negativeButtonString_;

	private DialogInterface.OnClickListener positiveListener_;

	private DialogInterface.OnClickListener negativeListener_;

	private AlertDialog alertDialog;

	/**
	 * Leaves every field null, so createDialog applies nothing from this class; only builder calls
	 * made directly on the instance take effect.
	 */
	public CustomAlertDialog(Context context) {
		super(context);
	}

	// 메세지 표시만
	public CustomAlertDialog(Context context, String message) {
		super(context);
		this.context_ = context;
		this.message_ = message;
	}

	public CustomAlertDialog(Context context, String title, String message) {
		super(context);
		this.context_ = context;
		this.title_ = title;
		this.message_ = message;
	}

	// 메세지 + 확인 팝업
	public CustomAlertDialog(Context context, String title, String message,
			String positiveButtonString) {
		super(context);
		this.context_ = context;
		this.title_ = title;
		this.message_ = message;
		this.positiveButtonString_ = positiveButtonString;
	}

	/**
	 * Resource ids are resolved to strings at once, so the text follows the configuration current
	 * at construction, and an id that does not exist throws here rather than in createDialog.
	 */
	public CustomAlertDialog(Context context, int title, int message,
			int positiveButtonString) {
		super(context);
		this.context_ = context;
		this.title_ = context.getString(title);
		this.message_ = context.getString(message);
		this.positiveButtonString_ = context.getString(positiveButtonString);

	}

	public CustomAlertDialog(Context context, String title, String message,
			String positiveButtonString, String negativeButtonString) {
		super(context);
		this.context_ = context;
		this.title_ = title;
		this.message_ = message;
		this.positiveButtonString_ = positiveButtonString;
		this.negativeButtonString_ = negativeButtonString;
	}

	public CustomAlertDialog(Context context, int title, int message,
			int positiveButtonString, int negativeButtonString) {
		super(context);
		this.context_ = context;
		this.title_ = context.getString(title);
		this.message_ = context.getString(message);
		this.positiveButtonString_ = context.getString(positiveButtonString);
		this.negativeButtonString_ = context.getString(negativeButtonString);
	}

	/**
	 * A button is added only when its label is non-null; a null listener is passed through
	 * unchanged, and the AlertDialog then just closes when that button is pressed. Text or
	 * listeners set after this call do not reach the dialog already built. Calling it again builds
	 * a new dialog and overwrites alertDialog, so dismiss and isShowing no longer reach the
	 * earlier one.
	 */
	public void createDialog() {

		if (title_ != null) {
			setTitle(title_);
		}

		if (message_ != null) {
			setMessage(message_);
		}

		if (positiveButtonString_ != null) {
			setPositiveButton(positiveButtonString_, positiveListener_);
		}

		if (negativeButtonString_ != null) {
			setNegativeButton(negativeButtonString_, negativeListener_);
		}

		alertDialog = create();
	}

	public String getTitle_() {
		return title_;
	}

	public void setTitle_(String title_) {
		this.title_ = title_;
	}

	public String getMessage_() {
		return message_;
	}

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public String getPositiveButtonString_() {
		return positiveButtonString_;
	}

	public void setPositiveButtonString_(String positiveButtonString_) {
		this.positiveButtonString_ = positiveButtonString_;
	}

	public String getNegativeButtonString_() {
		return negativeButtonString_;
	}

	public void setNegativeButtonString_(String negativeButtonString_) {
		this.negativeButtonString_ = negativeButtonString_;
	}

	public DialogInterface.OnClickListener getPositiveListener_() {
		return positiveListener_;
	}

	public void setPositiveListener_(DialogInterface.OnClickListener positiveListener_) {
		this.positiveListener_ = positiveListener_;
	}

	public DialogInterface.OnClickListener getNegativeListener_() {
		return negativeListener_;
	}

	public void setNegativeListener_(DialogInterface.OnClickListener negativeListener_) {
		this.negativeListener_ = negativeListener_;
	}

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}

	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

	/**
	 * Returns false until createDialog or setAlertDialog has stored a dialog.
	 */
	public boolean isShowing() {
		return alertDialog != null ? alertDialog.isShowing() : false;
	}
	
	public void dismiss() {
		if(alertDialog != null)
			alertDialog.dismiss();
	}
	
	
}
