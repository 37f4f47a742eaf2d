/*
 * Holds the app-wide constants: storage paths, request and message codes, broadcast action names,
 * intent extra keys, and advertising, map and live-streaming settings. Most members are
 * compile-time constants. The storage paths are computed from external storage when the class is
 * first initialized, and a few fields are plain mutable statics shared across the process.
 * setRootPath rewrites SAVE_MOVIE_PATH and the photo and cache paths derived from it, so code that
 * reads those fields sees a new root only after that call. getRootPath returns whichever root is
 * current.
 */
package com.zalravo.sstube.common;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class Constants {

	public static final int ENCODER_TYPE_SOFTWARE = 0;
	public static final int ENCODER_TYPE_HARDWARE = 1;

	public static final int AUDIO_NONE = 0;
	public static final int AUDIO_QUALITY_HIGH = 1;
	public static final int AUDIO_QUALITY_LOW = 2;

	/**
	 * Folder name placed under the storage root in the derived paths below; for a root R,
	 * CACHE_PATH is R/ScreenTube/.cache when File.separator is a slash.
	 */
	public static final String root_path = "ScreenTube";

	/**
	 * Evaluated once during class initialization through the platform Environment API; it is
	 * final, and setRootPath leaves it unchanged.
	 */
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Absolute path of the shared DCIM directory, also fixed at class initialization; none of the
	 * derived paths in this class is built from it.
	 */
	public static final String VIDEO_FILE_PATH = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.getAbsolutePath();

	/**
	 * Current storage root, initially SD_PATH. It is public and mutable: assigning it directly
	 * leaves CACHE_PATH, PHOTO_LARGE_CACHE_PATH and PHOTO_IMAGE_PATH as they were, whereas
	 * setRootPath recomputes them.
	 */
	public static String SAVE_MOVIE_PATH = SD_PATH;
	/**
	 * Must stay below SAVE_MOVIE_PATH, because static initializers run in textual order and a
	 * forward reference to it by simple name would not compile.
	 */
	public static String CACHE_PATH = SAVE_MOVIE_PATH + File.separator
			+ root_path + File.separator + ".cache";

	public static String PHOTO_LARGE_CACHE_PATH = SAVE_MOVIE_PATH
			+ File.separator + root_path + File.separator + ".cache1";

	public static String PHOTO_IMAGE_PATH = SAVE_MOVIE_PATH + File.separator
			+ root_path + File.separator + "screentube_photo";
	/**
	 * Holds only a leading separator plus a folder name, e.g. /capture when the separator is a
	 * slash; it is not rooted at SAVE_MOVIE_PATH, and setRootPath does not touch it.
	 */
	public static String PHOTO_IMAGE_PATH_DEFAULT = File.separator + "capture";
	/**
	 * Built from SAVE_MOVIE_PATH at class initialization. setRootPath does not recompute it, so
	 * after a root change it still names the folder under the initial root.
	 */
	public static String AUTOBOY_BUCK_NAME = SAVE_MOVIE_PATH + File.separator
			+ root_path;
	/**
	 * The bucket strings are relative and both start and end with a separator, e.g.
	 * /ScreenTube/screentube_video/, so a root can be prepended without adding another separator.
	 */
	public static final String CAMERA_VIDEO_BUCKET_NAME = File.separator
			+ root_path + File.separator + "screentube_video" + File.separator;
	public static final String CAMERA_IMAGE_BUCKET_NAME = File.separator
			+ root_path + File.separator + "screentube_photo" + File.separator;

	/**
	 * 1024 * 1024 * 5 = 5,242,880 bytes, computed in int and widened to long; the field is not
	 * final, so it can be changed at runtime.
	 */
	public static long TEMP_FILE_MAX_SIZE = 1024 * 1024 * 5;
	public static final String FILE_EXT = ".3gp";

	public static final int MOVIE_TYPE_NONE = 0;
	public static final int MOVIE_TYPE_GERNERAL = 1;
	public static final int MOVIE_TYPE_ARCHIVE = 3;

	public static final int PHOTO_TYPE_NORMAL = 1;
	public static final int PHOTO_TYPE_CAPTURE = 2;

	public static final int LIST_NORMAL_MODE = 1;
	public static final int LIST_EDIT_MODE = 2;

	public static final int LIMIT_RECORDING_HOUR = 1;
	public static final int LIMIT_RECORDING_TIME = 3600; // 1 hour in second 
	
	public static final int SNAPSHOT_MAX_COUNT = 3;
	public static final int SNAPSHOT_INTERVAL = 5;
	public static final String SNAPSHOT_TITLE = "ScreenTube Capture Image";

	public static final int MAX_SHOW_MAIN_MENU_COUNT = 20;
	public static final int MAX_PHOTO_COUNT = 20;

	public static final int THUMBNAIL_MODE = 1;
	public static final int RECORDINGTIME_LIMIT = 10;
	
	/**
	 * Request codes 101 to 104. The same values recur among the RECORD_* message codes further
	 * down (101 to 107), so a value alone does not show which group it came from.
	 */
	public static final int TAKE_ALBUM = 101;
	public static final int TAKE_GALLERY = 102;
	public static final int TAKE_CAMERA = 103;
	public static final int TAKE_CROP = 104;

	public static final String FROM_ADV_VIEW = "FROM_ADV_VIEW";

	/**
	 * Unlike the action strings, this field and the RESULT_* strings are not final, so any code in
	 * the process can reassign them.
	 */
	public static String UPDATE_UPLOADED_DATA = "UPDATE_UPLOADED_DATA";

	public static String RESULT_SUCCESS = "success";
	public static String RESULT_FAIL = "fail";
	public static String RESULT_LEVEL = "level";
	public static String RESULT_EXIST = "exist";
	public static String RESULT_NODATA = "nodata";

	/**
	 * A video id is appended right after the v= parameter to form a watch page address.
	 */
	public static final String YOUTUBE_WATCH_URL_PREFIX = "http://www.youtube.com/watch?v=";
	public static final String ACTION_WATCH_LIVE = "com.zalravo.sstube.ACTION_WATCH_LIVE";
	public static final String ACTION_LOGOUT = "com.zalravo.sstube.ACTION_LOGOUT";
	public static final String ACTION_AUTH_LOGIN = "com.zalravo.sstube.ACTION_AUTH_LOGIN";
	public static final String ACTION_YOUTUBE_LIVE_ENABLE_CHANGED = "com.zalravo.sstube.ACTION_YOUTUBE_LIVE_ENABLE_CHANGED";

	public static final String ACTION_SHOW_PRO_ALERT = "com.zalravo.sstube.ACTION_SHOW_PRO_ALERT";

	public static final String INTENT_RECEIVER_LIVE_WATCH_URL = "INTENT_RECEIVER_LIVE_WATCH_URL";

	public static final int REQUEST_AUTH_LOGIN = 10002;
	public static final int REQUEST_CODE_AUTH_LOGIN = 2015;
	public static final int REQUEST_CODE_CREATE_LIVE = 10003;

	public static final String YOUTUBE_URL = "http://www.youtube.com";

	public static final int LIVE_QUALITY_AUTO = 0;
	public static final int LIVE_QUALITY_MENUAL = 1;

	public static final int LIVE_VIDEO_ROTATION_AUTO = 0;
	public static final int LIVE_VIDEO_ROTATION_LANDSCAPE = 1;
	public static final int LIVE_VIDEO_ROTATION_PORTRATE = 2;

	public static final boolean DEFAULT_MAPMODE = false;
	public static final int DEFAULT_ZOOM = 13;
	
	public static final String EXTRA_PAID_BACKGROUND_RECORDING = "isPaidBackgroundRecording";

	public static final String AUTOBOY_LIVE_KEYWORD_OLD = "ScreenTube-App";
	public static final String AUTOBOY_LIVE_KEYWORD = "ScreenTube-App";
	public static final int AUTOBOY_CCID = 100001;
	public static final String AUTOBOY_TAG_LIVE = "ScreenTube-App";

	/**
	 * Mutable process-wide flag, initially false; like isAvailableChangeLocale, it is read and
	 * written directly as a static field.
	 */
	public static boolean SINGLE_ENGINE_MODE = false;

	public static final boolean isUseListAD = true;
	public static final boolean isUseMainAd = true;

	public static final boolean isUseLocalMediaStore = false;

	/**
	 * The 1000L literal makes the product long: 1000 * 60 * 60 * 12 = 43,200,000 milliseconds.
	 */
	public static final long ADV_CLICK_PRICE_MILLIS = 1000L * 60 * 60 * 12; // 광고
																			// 클릭
																			// 성공
																			// 후
																			// 비용
																			// 차감에
																			// 걸리는
																			// 시간(12시간)

	public static final String PRO_PACKAGE_NAME = "com.sstube.pro";
	public static final String appDownloadUrl = "market://details?id=com.zalravo.sstube";
	public static final String googleMarketUrl = "http://market.android.com/details?id=com.zalravo.sstube";
	public static final String youtubeMarketUrl = "http://market.android.com/details?id=com.google.android.youtube";
	public static final String proMarketUrl = "market://details?id=com.sstube.pro";

	public static final String APP_NAME = "ScreenTube";
	

	public static final String AUTOBOY_UNLOCK_PACKAGENAME = "com.sstube.pro";

	public static final String CONFIG_TAG = "SSTUBE_CONFIG";

	public static final int ADV_TYPE_BANNER = 1; // BANNER
	public static final int ADV_TYPE_TEXT = 2; // 자동 CPC 광고
	public static final int ADV_TYPE_FULL_SCREEN = 3; // Full Screen
	public static final int ADV_TYPE_FUND = 4; // 후원 광고

	public static final int ADVERTIZE_INVISIBLE_DELAY_TIME_DEFAULT = 30; // 초
																			// 단위
																			// 딜레이
																			// 시간
	public static final int ADVERTIZE_INVISIBLE_DELAY_TIME_RECORD = 60; // 초
																		// 단위
																		// 딜레이
																		// 시간

	public static final int ACTIVITY_RESULT_TTS = 9001;

	public static final int RECORD_UPDATE_ADDRESS_TEXT = 2;
	public static final int RECORD_ACCUR_ACCIDENT = 3;
	public static final int RECORD_STOP_ACCIDENT = 4;

	public static final int RECORD_STATUS_START = 6;
	public static final int RECORD_STATUS_STOP = 7;
	public static final int RECORD_GEOADDRESS_FAIL = 8;

	public static final int RECORD_ACTIVITY_WAKEUP = 11;

	public static final String IMAGES = "com.zalravo.sstube.IMAGES";
	public static final String IMAGE_POSITION = "com.zalravo.sstube.IMAGE_POSITION";

	public static final int CONTACT_CHANGED = 108;

	public static final int RECORD_STATUS_SURFACE_DESTORY = 22;

	/**
	 * 화면 회전 시 화질 맞추기 용
	 */
	public final static int PHONE_DEFAULT_ORIENTATION_VALUE = 270;
	public final static int TABLET_DEFAULT_ORIENTATION_VALUE = 270;

	public final static int THUMBNAIL_SMALL_MODE = 2;

	public final static int THUMBNAIL_LARGE_MODE = 1;

	/**
	 * Quality labels ordered from highest to lowest resolution; these are strings, while
	 * LIVE_QUALITY_AUTO and LIVE_QUALITY_MENUAL are int mode values.
	 */
	public static final String LIVE_QUALITY_1080P = "1080p";
	public static final String LIVE_QUALITY_720P = "720p";
	public static final String LIVE_QUALITY_480P = "480p";
	public static final String LIVE_QUALITY_360P = "360p";
	public static final String LIVE_QUALITY_240P = "240p";


	
	public static final int NEW_FEATURE_VERSION = 1;
	public static final int MEMORY_CHECK_INTERVAL = 30;
	public static final int MIN_FOLDER_AMOUNT_FOR_RECORDING = 50;
	
	public static final int JPEG_HIGH_QUALITY = 90;
	
	public static final int PHOTO_CAPTURE_SUCCESS = 1090;
	public static final int PHOTO_CAPTURE_FAIL = 1091;

	public static final String ACTION_TOGGLE_RECORDING = "com.zalravo.sstube.ACTION_TOGGLE_RECORDING";
	public static final String ACTION_STOP_RECORDING = "com.zalravo.sstube.ACTION_STOP_RECORDING";
	public static final String ACTION_RESTART_RECORDING = "com.zalravo.sstube.ACTION_RESTART_RECORDING";
	public static final String ACTION_RECORDING_TIME_CHANGED = "com.zalravo.sstube.ACTION_RECORDING_TIME_CHANGED";
	public static final String ACTION_VIDEO_ITEM_CHANGED = "com.zalravo.sstube.ACTION_VIDEO_ITEM_CHANGED";
	public static final String ACTION_PHOTO_ITEM_CHANGED = "com.zalravo.sstube.ACTION_PHOTO_ITEM_CHANGED";

	public static final String ACTION_FLOATING_CHANGED = "com.zalravo.sstube.ACTION_FLOATING_CHANGED";
	
	public static final String ACTION_MAIN_RESTART = "com.zalravo.sstube.recode.restart.manager";
	public static final String ACTION_SERVICE_RESTART = "com.zalravo.sstube.recode.restart.service";
	public static final String ACTION_SERVICE_WAKEUP = "com.zalravo.sstube.recode.service.alarm";
	public static final String ACTION_SERVICE_AUTH = "com.zalravo.sstube.recode.service.certification";
	
	public static final String EXTRA_RECORDING_MODE = "EXTRA_RECORDING_MODE";
	
	public static final String EXTRA_FROM_SERVICE = "EXTRA_FROM_SERVICE";
	
	public static final String ACTION_RECORDER_SERVICE = "com.zalravo.sstube.RECORDER_SERVICE";
	public static final String ACTION_RECORDER_START = "com.zalravo.sstube.ACTION_RECORDER_START";
	public static final String ACTION_RECORDER_STOP_DESTORY = "com.zalravo.sstube.ACTION_RECORDER_STOP_DESTORY";
	public static final String ACTION_ACTIVITY_RESUME = "com.zalravo.sstube.ACTION_ACTIVITY_RESUME";
	public static final String ACTION_ACTIVITY_STOP = "com.zalravo.sstube.ACTION_ACTIVITY_STOP";
	public static final String ACTION_NONE_1 = "com.zalravo.sstube.ACTION_NONE_1";
	
	public static final String ACTION_CHANGED_LOCALE = "com.zalravo.sstube.ACTION_CHANGED_LOCALE";
	
	public static final String ACTION_PROJECTION_CALL_COMPLETED = "com.zalravo.sstube.ACTION_PROJECTION_CALL_COMPLETED";
	
	public static final String ACTION_KILL_PROCESS = "com.zalravo.sstube.ACTION_KILL_PROCESS";
	
	public static final String ACTION_RECORD_FORCE_STOP = "com.zalravo.sstube.ACTION_RECORD_FORCE_STOP";
	
	public static final String ACTION_RECORD_EMERGENCY = "com.zalravo.sstube.ACTION_RECORD_EMERGENCY";
	public static final String ACTION_RECORD_NORMAL = "com.zalravo.sstube.ACTION_RECORD_NORMAL";
	
	public static final String ACTION_ACCOUNT_CHANGED = "com.zalravo.sstube.ACTION_ACCOUNT_CHANGED";
	
	/**
	 * Of the three result codes, the error case takes 0, the int default, so an int field that was
	 * never set reads as the error value.
	 */
	public static final int MEMORY_AVAILABLE = 1;
	public static final int MEMORY_NOT_AVAILABLE = 2;
	public static final int MEMORY_AVAILABLE_ERROR = 0;
	
	public static final int MAIN_ONGOING_CMD = 2001;
	public static final int SERVICE_ONGOING_CMD = 3001;
	public static final int SERVICE_BACKGROUND_ONGOING_CMD = 4001;
	
	public static final int SERVICE_LIVE_CMD = 5001;
	
	public static boolean isAvailableChangeLocale = true;
	
	// Map
	public final static int DEFAULT_ZOOM_LEVEL = 19;
	public final static float KM_PER_MILE = 0.6214f;
	public final static int DEFAULT_RADIUS = 10;

	public final static int MAP_GALLERY_DEFAULT_HEIGHT = 90;
	public final static int MAP_GALLERY_DEFAULT_WIDTH = 120;

	public final static int SPEED_TYPE_MPH = 0;
	public final static int SPEED_TYPE_KPH = 1;

	public static final boolean MAP_MODE_ISSATELLITE = false;

	public static final int SATELLITE_ZOOM_LEVEL = 16;
	public static final String MAP_LATITUDE = "lat";
	public static final String MAP_LONGTITUDE = "lon";
	public static final String MAP_AREA_NAME = "area_name";
	/**
	 * Formats with up to six fraction digits and no trailing zeros, rounding half-even:
	 * 37.56653512 gives 37.566535 and 127.0 gives 127. The integer digits are not capped at three,
	 * and none is required, so 0.5 gives .5.
	 */
	public static final DecimalFormat gpsFormat = new DecimalFormat("###.######");
	
	public static final int THUMBNAIL_NAMECARD_LEGULAR = 512;
		
	public static final int RECORD_MENU_MAP_MODE = 1001;
	public static final int RECORD_MENU_CAPTURE_SCREEN = 1002; 
	public static final int RECORD_MENU_TAKE_PICTURE = 1003; 
	
	public static final int HIDE_NEONSIGN = 110;
	public static final int RECORD_PREVIEW_FAIL = 101; 

	public static final int RECORD_STOP_FAIL = 102; 
	public static final int RECORD_MEDIARECORD_FAIL = 103;
	public static final int RECORD_START_FAIL = 104;
	public static final int RECORD_OPEN_CAMERA_FAIL = 105;
	public static final int RECORD_SHOW_THUMBNAIL = 106;
	public static final int RECORD_EXIT = 107;
	
	/**
	 * Returns SAVE_MOVIE_PATH as last set, which differs from SD_PATH once setRootPath has run.
	 */
	public static String getRootPath() {
		return SAVE_MOVIE_PATH;
	}

	/**
	 * Replaces the root and rebuilds the three paths derived from it; AUTOBOY_BUCK_NAME and the
	 * relative bucket names keep their values. The argument is not checked, and string
	 * concatenation turns a null root into paths such as null/ScreenTube/.cache. No directories
	 * are created here.
	 */
	public static void setRootPath(String rootPath) {
		SAVE_MOVIE_PATH = rootPath;

		// These three assignments can run in any order, since each reads only SAVE_MOVIE_PATH,
		// which is assigned just above.
		PHOTO_IMAGE_PATH = SAVE_MOVIE_PATH + File.separator + root_path
				+ File.separator + "screentube_photo";
		PHOTO_LARGE_CACHE_PATH = SAVE_MOVIE_PATH + File.separator + root_path
				+ File.separator + ".cache1";
		CACHE_PATH = SAVE_MOVIE_PATH + File.separator + root_path
				+ File.separator + ".cache";
	}
}
