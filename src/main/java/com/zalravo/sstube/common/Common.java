package com.zalravo.sstube.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.R;
import com.zalravo.sstube.recode.RecordPreferences;

public class Common {

	/**
	 * Date patterns selectable by the time-type preference (RecordPreferences.getDateType, whose
	 * fallback is index 4).
	 */
	private static final String[] DATE_TYPES = { "yyyy/MM/dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss",
			"dd/MM/yyyy HH:mm:ss", "yyyy.MM.dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss" };

	public static GlobalApplication getGlobalApplicationContext(Context context) {
		return (GlobalApplication) context.getApplicationContext();
	}

	public static void toast(Context context, String message) {
		toast(context, message, Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * App-wide toast: one reused Toast of the application replaces the text shown before.
	 */
	public static void toastGolbal(Context context, String message, int duration) {
		getGlobalApplicationContext(context).showToast(message, duration);
	}

	/**
	 * Builds and shows the dialog; a null button text leaves that button out.
	 */
	public static CustomAlertDialog showMessageDialog(Activity activity, String title, String message,
			String positiveText, String negativeText, DialogInterface.OnClickListener onPositive,
			DialogInterface.OnClickListener onNegative) {
		CustomAlertDialog dialog = new CustomAlertDialog(activity, title, message, positiveText, negativeText);
		dialog.setPositiveListener_(onPositive);
		dialog.setNegativeListener_(onNegative);
		dialog.createDialog();
		dialog.getAlertDialog().show();
		return dialog;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Follows the device orientation, not the orientation preference.
	 */
	public static boolean isPortraitMode(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static String getDateTypeStr(Context context) {
		int index = RecordPreferences.getDateType(context);
		if (index < 0 || index >= DATE_TYPES.length) {
			index = DATE_TYPES.length - 1;
		}
		return DATE_TYPES[index];
	}

	/**
	 * Default live title: the given base followed by the app name, e.g. "Live broadcast - ScreenTube".
	 */
	public static String getYoutubeTitle(String title) {
		return String.format("%s - %s", title, Constants.APP_NAME);
	}

	/**
	 * The free version names the app in every live title. The title is shortened so the result
	 * stays within live_title_max_length; the pro version keeps the title as it is.
	 */
	public static String setWaterMarkToTitle(Context context, String title) {
		if (getGlobalApplicationContext(context).isProVersion() || title.contains(Constants.APP_NAME)) {
			return title;
		}
		String waterMark = " - " + Constants.APP_NAME;
		int max = context.getResources().getInteger(R.integer.live_title_max_length) - waterMark.length();
		if (title.length() > max) {
			title = title.substring(0, max);
		}
		return title + waterMark;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Rounds a side down to a multiple of 16, so captured rows carry no padding and the encoder
	 * gets whole 16x16 blocks (854 gives 848, 1080 gives 1072).
	 */
	public static int createSquareImageWidth(int size) {
		return size / 16 * 16;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void copyToClipboard(Context context, String text, String label) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
	}
}
