/*
 * Stand-in for android.support.v7.app.AlertDialog (appcompat-v7), which Maven Central serves only as
 * an AAR. The Builder hands everything to the platform AlertDialog.Builder; the dialog is a thin
 * wrapper over the platform dialog it built.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog implements DialogInterface {

	private final android.app.AlertDialog platform;

	AlertDialog(android.app.AlertDialog platform) {
		this.platform = platform;
	}

	public void show() {
		platform.show();
	}

	public boolean isShowing() {
		return platform.isShowing();
	}

	@Override
	public void dismiss() {
		platform.dismiss();
	}

	@Override
	public void cancel() {
		platform.cancel();
	}

	public static class Builder {

		private final android.app.AlertDialog.Builder platform;

		public Builder(Context context) {
			platform = new android.app.AlertDialog.Builder(context);
		}

		public Builder setTitle(CharSequence title) {
			platform.setTitle(title);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			platform.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			platform.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			platform.setNegativeButton(text, listener);
			return this;
		}

		public AlertDialog create() {
			return new AlertDialog(platform.create());
		}

		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
