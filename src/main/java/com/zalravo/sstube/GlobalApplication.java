/*
 * Sets up process-wide services when the process starts: crash reporting, icon fonts, Facebook,
 * the log level, the image loader and the ORM search database, in that order. After that it acts
 * as a shared store that other components read and write through getters and setters. The store
 * holds the ad list, recording and shutdown flags, auth data, the projection intent and the block
 * list. It also owns one reused Toast that showToast and dismissToast share. The static
 * applicationContext gives code without a Context access to the application once onCreate has run.
 */
package com.zalravo.sstube;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.eugene.fithealth.LogQuickSearchData.LogQuickSearch;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.zalravo.sstube.recode.RecordPreferences;
import com.zalravo.sstube.sns.AccountPreferernce;
import com.zalravo.sstube.vo.AdEverVo;
import com.zalravo.sstube.vo.AutoboyAuthVo;
import com.zalravo.sstube.vo.VersionVo;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.orm.androrm.DatabaseAdapter;
import com.orm.androrm.Model;

import java.util.ArrayList;
import java.util.List;

public class GlobalApplication extends MultiDexApplication {

	/**
	 * Stays null until onCreate assigns it, so it must not be read before the application has been
	 * created.
	 */
	public static Context applicationContext = null;
	private final YWMLog logger = new YWMLog(GlobalApplication.class);

	private List<AdEverVo> adList = null;

	private boolean isRecordingAlive;

	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes, passed to the image loader as its disk cache limit.
	 */
	private final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024; // 100MB
	private final int MAX_MEMORY_CACHE_SIZE = 20 * 1024 * 1024; // 20MB

	private boolean isShutdown;
	private AutoboyAuthVo autoboyAuthVo;

	private Toast mToast;
	private boolean isBackgroundRecording = false;
	private boolean isAdvClick;

	private Intent projectionIntent;

	/********************************************************************
	 * Database
	 ********************************************************************/
	private SQLiteDatabase mWritableDB;
	private Object mutext = new Object();
	private final String SEARCH_DATABASE_NAME = "sstube_serach.db";

	/**
	 * Null until setBlackUserList is called; it is also public, so callers may touch it directly.
	 */
	public List<String> blackUserList = null;

	@Override
	public void onCreate() {
		// Forces AsyncTask to load and initialize here on the main thread, before other code uses
		// it; if the class is missing, the error is only logged and startup goes on.
		try {
			Class.forName("android.os.AsyncTask"); // Preload AsyncTask
		} catch (ClassNotFoundException e) {
			logger.e("android.os.AsyncTask error-->" + e.getMessage());
		}
		super.onCreate();

		// Crash reporting starts first; it runs in debug mode whenever the user has not opted in
		// to sending crashes.
		Crashlytics.start(getApplicationContext());
		Crashlytics.getInstance()
				.setDebugMode(
						!RecordPreferences.isSendCrashes(getApplicationContext()));

		// Iconics must be initialized before the two icon fonts are registered with it.
		Iconics.init(getApplicationContext());
		Iconics.registerFont(new GoogleMaterial());
		Iconics.registerFont(new CommunityMaterial());

		// Assigned before initGlobalApplication, so the static context is already set while the
		// image loader and database are being configured.
		applicationContext = getApplicationContext();
		AccountPreferernce.initFacebook(getApplicationContext());

		// Sets the log level, then configures the image loader, then registers the database
		// models.
		initGlobalApplication();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		logger.d("GlobalApplication onLowMemory------------------");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		dismissToast();
		logger.d("GlobalApplication onTerminate");
		// Closes the writable database only if one exists and is open; any failure while closing
		// is only logged as a warning.
		try {
			if (mWritableDB != null && mWritableDB.isOpen()) {
				mWritableDB.close();
			}
		} catch (Exception e) {
			logger.w(e.getMessage());
		}

	}

	private void initGlobalApplication() {
		setLogLevel();
		initImageLoader(getApplicationContext());
		initializeDatabase();
	}

	public void initImageLoader(Context context) {
		// Decode threads run two steps below normal priority and memory keeps one size per image.
		// Disk file names come from hash codes. The queue is LIFO, so the newest requests load
		// first. The disk cache is capped at 100MB, and the memory cache uses 20% of the app's
		// available memory.
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheSize(MAX_DISK_CACHE_SIZE)
				.memoryCacheSizePercentage(20).build();
		ImageLoader.getInstance().init(config);
		// Turns off the image loader library's own logging.
		L.writeLogs(false);

		// Drawer images go through the same ImageLoader singleton, so they share its caches;
		// placeholder returns null, so no placeholder drawable is supplied.
		DrawerImageLoader.init(new DrawerImageLoader.IDrawerImageLoader() {
			@Override
			public void set(ImageView imageView, Uri uri, Drawable placeholder) {
				ImageLoader.getInstance().displayImage(uri.toString(),
						imageView);
			}

			@Override
			public void cancel(ImageView imageView) {
				ImageLoader.getInstance().cancelDisplayTask(imageView);
			}

			@Override
			public Drawable placeholder(Context ctx) {
				return null;
			}
		});
	}

	/**
	 * Reads this package's ApplicationInfo and tests the FLAG_DEBUGGABLE bit; a
	 * NameNotFoundException falls through and returns false.
	 */
	public boolean isPackageDebuggable() {
		PackageManager packagemanager = null;
		ApplicationInfo applicationinfo = null;
		packagemanager = getPackageManager();
		try {
			applicationinfo = packagemanager.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if ((applicationinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}

	private void setLogLevel() {
		YWMLog.logLevel = 15;
	}

	/**
	 * Reads the PREF_IS_PRO_USER preference, defaulting to false; LicenseChecker.setProVersion
	 * writes the same key.
	 */
	public boolean isProVersion() {
		boolean isProversion = AutoBoyPerferernce.getBoolean(
				getApplicationContext(), "PREF_IS_PRO_USER",
				false);
		return isProversion;
	}

	public List<AdEverVo> getAdList() {
		return adList;
	}

	public void setAdList(List<AdEverVo> adList) {
		this.adList = adList;
	}

	public boolean isRecordingAlive() {
		return this.isRecordingAlive;
	}

	public void setRecordingAlive(boolean isAlive) {
		this.isRecordingAlive = isAlive;
		logger.d("isRecordingAlive-->" + isRecordingAlive);
	}

	/**
	 * True only when the stored account name equals the developer_email string resource or one of
	 * two fixed addresses; a null account name gives false.
	 */
	public boolean isAdmin() {
		String accountName = AutoBoyPerferernce
				.getAccountName(getApplicationContext());
		// developer accounts
		return (accountName != null) && (getString(R.string.developer_email).equals(accountName) || "admin.one@mail.example".equals(accountName) || "admin.two@mail.example".equals(accountName));
	}

	/**
	 * One Toast is created lazily and reused, so its initial LENGTH_SHORT is always replaced by
	 * the given duration. If it is already showing, it is cancelled and the calling thread sleeps
	 * 100 ms before the text is swapped. It is shown only while the screen is on; otherwise the
	 * text is updated but nothing is displayed.
	 */
	public void showToast(String text, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), "",
					Toast.LENGTH_SHORT);
		}

		if (mToast.getView().isShown()) {
			mToast.cancel();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		mToast.setText(text);
		mToast.setDuration(duration);

		if (AndroidUtil.isScreenOn(getApplicationContext())) {
			mToast.show();
		}
	}

	public boolean isShutdown() {
		return isShutdown;
	}

	public void setShutdown(boolean isShutdown) {
		this.isShutdown = isShutdown;
	}

	public AutoboyAuthVo getAutoboyAuthVo() {
		return autoboyAuthVo;
	}

	public void setAutoboyAuthVo(AutoboyAuthVo autoboyAuthVo) {
		this.autoboyAuthVo = autoboyAuthVo;
	}

	/**
	 * Returns null when no auth data has been set.
	 */
	public VersionVo getVersionVo() {
		if (autoboyAuthVo != null) {
			return autoboyAuthVo.getVersionVo();
		} else {
			return null;
		}
	}

	public SQLiteDatabase getWritableDatabase() {
		return mWritableDB;
	}

	/**
	 * The cancel is posted to the toast view's message queue rather than run directly; nothing
	 * happens when there is no toast or it is not showing.
	 */
	public void dismissToast() {
		if (mToast != null && mToast.getView() != null && mToast.getView().isShown()) {
			mToast.getView().post(new Runnable() {
				@Override
				public void run() {
					mToast.cancel();
				}
			});
		}
	}

	public boolean isBackgroundRecording() {
		return isBackgroundRecording;
	}

	public void setBackgroundRecording(boolean isBackgroundRecording) {
		this.isBackgroundRecording = isBackgroundRecording;
	}

	/**
	 * LogQuickSearch is the only registered model; the database name is set on the class before
	 * the adapter is created and the models are set.
	 */
	public void initializeDatabase() {
		List<Class<? extends Model>> models = new ArrayList<Class<? extends Model>>(
				0);

		models.add(LogQuickSearch.class); // 검색내용 로그 기록

		DatabaseAdapter.setDatabaseName(SEARCH_DATABASE_NAME);

		DatabaseAdapter adapter = new DatabaseAdapter(getApplicationContext());
		adapter.setModels(models);
	}

	/**
	 * Drops the database and then re-runs initializeDatabase, so the model registration is set up
	 * again afterwards.
	 */
	public void dropDatabase() {
		DatabaseAdapter adapter = new DatabaseAdapter(getApplicationContext());
		adapter.drop();
		initializeDatabase();
	}

	private boolean isPortraitRecording;

	public boolean isPortraitRecording() {
		return isPortraitRecording;
	}

	public void setPortraitRecording(boolean isPortraitRecording) {
		this.isPortraitRecording = isPortraitRecording;
	}

	public Intent getProjectionIntent() {
		return projectionIntent;
	}

	public void setProjectionIntent(Intent projectionIntent) {
		this.projectionIntent = projectionIntent;
	}

	public boolean isAdvClick() {
		return isAdvClick;
	}

	public void setIsAdvClick(boolean isAdvClick) {
		this.isAdvClick = isAdvClick;
	}

	public List<String> getBlackUserList() {
		return blackUserList;
	}

	public void setBlackUserList(List<String> blackUserList) {
		this.blackUserList = blackUserList;
	}
}
