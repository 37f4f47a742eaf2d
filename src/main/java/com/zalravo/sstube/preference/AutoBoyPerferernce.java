/*
 * Keeps the app's settings in the private SharedPreferences file "SSTUBE_CONFIG" through static
 * methods that take a Context. Each getter or setter returns a fixed fallback, or does nothing,
 * when the context is null, and each write goes through commit(). Beyond plain flags and strings,
 * three groups of methods build on one another. A last-recording timestamp and a running recording
 * total are reset by DateUtil comparisons and then gate starting or continuing a recording. A
 * stored ad timestamp gates full-screen ads, and a recording counter decides when the rating limit
 * is reached. logout clears the account and channel fields in one pass.
 */
package com.zalravo.sstube.preference;

import android.content.Context;

import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.util.DateUtil;

@SuppressWarnings("deprecation")
public class AutoBoyPerferernce {
    private static final YWMLog logger = new YWMLog(AutoBoyPerferernce.class);

    /**
     * These public keys have no dedicated accessor in this class and go through the generic
     * putInt/getInt/putBoolean/getBoolean methods. A key must be read with the same type it was
     * written with, or SharedPreferences throws ClassCastException.
     */
    public static final String PREF_IS_INITIALIZE_VIDEO_ENCODER = "PREF_IS_INITIALIZE_VIDEO_ENCODER";
    public static final String PREF_IS_INITIALIZE_VIDEO_ENCODER_H264 = "PREF_IS_INITIALIZE_VIDEO_ENCODER_H264";
    public static final String PREF_IS_INITIALIZE_VIDEO_QUALITY = "PREF_IS_INITIALIZE_VIDEO_QUALITY";
    public static final String PREF_FULL_SCREEN_AD_TIME = "PREF_FULL_SCREEN_AD_TIME";
    public static final String PREF_BACKGROUND_RECORDING_TIME = "PREF_BACKGROUND_RECORDING_TIME";
    public static final String PREF_BACKGROUND_EXPIRE_DIALOG_COUNT = "PREF_BACKGROUND_EXPIRE_DIALOG_COUNT";
    public static final String PREF_RECORDING_TIME = "PREF_RECORDING_TIME";

    // Settings
    public static final String PREF_ISUPDATE_SAVEPATH = "PREF_ISUPDATE_SAVEPATH";
    public static final String PREF_CANCELD_VERSION_CODE = "PREF_CANCELD_VERSION_CODE";
    public static final String PREF_LAST_RECORDING_DATE = "PREF_LAST_RECORDING_DATE";
    /**
     * This is compared with the value DateUtil.getTimeDiff returns in isEnableRecordingContinue
     * and isEnableStartRecording; once the difference exceeds it, the running recording total
     * starts over.
     */
    private static final int BACKGROUND_RECORDING_TIME_LIMIT = 1; // 백그라운드 1시간
    /**
     * isExpireRatingCount reports true once the stored count reaches this value. Starting from
     * zero, that takes seven calls to plusRecordingCountForRating.
     */
    private static final int RECORDING_FOR_RATING_LIMIT = 7;

    // TEST
    public static final String PREF_IS_SHOW_GRIDLINE = "PREF_IS_SHOW_GRIDLINE";

    public static final int expireLimitDate = 7;

    /**
     * isShowTimeFullScreenAD compares the DateUtil.getTimeDiff result with this value using a
     * strict greater-than, so a difference equal to 3 does not yet allow an ad.
     */
    private static final int SHOW_AD_TIME_LIMIT_HOURS = 3;

    // 정보
    private static final String PREF_IS_ENABLE_YOUTUBE_LIVE = "PREF_IS_ENABLE_YOUTUBE_LIVE";

    private static final String PREF_YOUTUBE_LAST_LIVE_DATA = "PREF_YOUTUBE_LAST_LIVE_DATA";

    private static final String PREF_IS_PRO_VERSION = "PREF_IS_PRO_VERSION";

    private static final String PREF_USER_NAME = "PREF_USER_NAME";

    private static final String PREF_ACCOUNT_NAME = "PREF_ACCOUNT_NAME";

    private static final String PREF_IS_TESTED_ZOOM = "PREF_IS_TESTED_ZOOM";

    private static final String PREF_IS_RATING = "PREF_IS_RATING";

    private static final String PREF_PHOTO_URL = "PREF_PHOTO_URL";

    private static final String PREF_YOUTUBE_CHANNEL_NAME = "PREF_YOUTUBE_CHANNEL_NAME";

    private static final String PREF_YOUTUBE_CHANNEL_ID = "PREF_YOUTUBE_CHANNEL_ID";

    private static final String PREF_YOUTUBE_CHANNEL_ISLINKED = "PREF_YOUTUBE_CHANNEL_ISLINKED";

    private static final String PREF_SETUP_DATE = "PREF_SETUP_DATE";

    private static final String PREF_UPDATE_DATE = "PREF_UPDATE_DATE";

    private static final String PREF_BACKGROUND_SELECTED_PACKAGE_NAME = "PREF_BACKGROUND_SELECTED_PACKAGE_NAME";

    private static final String PREF_IS_TESTED_VIDEO_ROTATION = "PREF_IS_TESTED_VIDEO_ROTATION";

    private static final String PREF_IS_AVAILABLE_VIDEO_ROTATION = "PREF_IS_AVAILABLE_VIDEO_ROTATION";

    private static final String PREF_LEFT_MENU_ANIM_COUNT = "PREF_LEFT_MENU_ANIM_COUNT";

    private static final String PREF_RECORDING_COUNT_FOR_RATING = "PREF_RECORDING_COUNT_FOR_RATING";

    private static final String PREF_BLUETOOTH_LIST = "PREF_BLUETOOTH_LIST";

    private static final String PREF_FACEBOOK_AUTHTOKEN = "PREF_FACEBOOK_AUTHTOKEN";

    private static final String PREF_FACEBOOK_EMAIL = "PREF_FACEBOOK_EMAIL";

    /**
     * Unlike the keys above, this one and the following Twitter and sound keys are not final.
     * Assigning a new string to any of them changes the key that every read and write below uses,
     * and values stored under the old key are left behind.
     */
    public static String PREF_FACEBOOK_ISLOGIN = "PREF_FACEBOOK_ISLOGIN";

    public static String PREF_TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";

    public static String PREF_TWITTER_OAUTH_TOKEN_SECRET = "TWITTER_OAUTH_TOKEN_SECRET";

    public static String PREF_TWITTER_IS_LOGGED_IN = "TWITTER_IS_LOGGED_IN";

    public static final String PREF_FLOATING_VIEW_POS_X = "PREF_FLOATING_VIEW_X";

    public static final String PREF_FLOATING_VIEW_POS_Y = "PREF_FLOATING_VIEW_Y";

    public static final String PREF_FLOATING_VIEW_SCALE = "PREF_FLOATING_VIEW_SCALE";

    public static final String PREF_MENU_DRAWER_OPEN_COUNT = "PREF_MENU_DRAWER_OPEN_COUNT";
    
    /**
     * getSoundLevel falls back to 100 when nothing is stored under this key.
     */
    public static String PREF_SOUND_LEVEL = "PREF_SOUND_LEVEL";

    public static final int leftMenuAnimCountLimit = 5;

    public static final String PREF_PAPARAZZI_X = "PREF_PAPARAZZI_X";

    public static final String PREF_PAPARAZZI_Y = "PREF_PAPARAZZI_Y";

    public static final String PREF_REQUEST_PRO_USER = "PREF_REQUEST_PRO_USER";
    
    public static final String PREF_IS_PRO_USER = "PREF_IS_PRO_USER";

    private static final String PREF_YOUTUBE_LIVE_STARTED = "PREF_YOUTUBE_LIVE_STARTED";
    
    public static final String PREF_FORCE_ORIENTATION = "PREF_FORCE_ORIENTATION";
    
    public static final String PREF_FORCE_ENCODING_TYPE = "PREF_FORCE_ENCODING_TYPE";
    
    
    /**
     * Stores the string exactly as given, and passing null removes the key. The matching getter
     * returns null both when nothing is stored and when the context is null.
     */
    public static void setLiveEventData(Context context, String data) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_YOUTUBE_LAST_LIVE_DATA, data).commit();
        }
    }

    public static String getLiveEventData(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(
                    PREF_YOUTUBE_LAST_LIVE_DATA, null);
        }
        return null;
    }

    /**
     * Reads the flag that setEnableYoutubeLive writes and that logout clears to false.
     */
    public static boolean isEnableYoutubeLive(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(
                    PREF_IS_ENABLE_YOUTUBE_LIVE, false);
        }
        return false;
    }

    /**
     * 갱신이 되었는지 확인
     * 
     * @param context
     * @param isEnableYoutubeLive
     * @return
     */
    public static boolean setEnableYoutubeLive(Context context,
            boolean isEnableYoutubeLive) {
        // Returns the boolean result of commit(), which is true when the write reached storage. A
        // null context also returns false, so callers cannot tell a skipped write from a failed
        // one.
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).edit()
                    .putBoolean(PREF_IS_ENABLE_YOUTUBE_LIVE, isEnableYoutubeLive)
                    .commit();
        }
        return false;
    }

    /**
     * Reads PREF_IS_PRO_VERSION, which is a different key from the public PREF_IS_PRO_USER and
     * PREF_REQUEST_PRO_USER. Those two are reached only through the generic accessors.
     */
    public static boolean isProVersion(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(PREF_IS_PRO_VERSION,
                    false);
        }
        return false;
    }

    /**
     * Writes synchronously with commit(), so a read made right after this call sees the new value.
     */
    public static void setProVersion(Context context, boolean isProVersion) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_IS_PRO_VERSION, isProVersion)
                    .commit();
        }
    }

    /**
     * Returns 0 both when no date was ever stored and when the context is null. The value is a
     * long holding whatever the caller passed to setSetupDate.
     */
    public static long getSetupDate(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getLong(PREF_SETUP_DATE, 0);
        }
        return 0;
    }

    public static void setSetupDate(Context context, long setupDate) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putLong(PREF_SETUP_DATE, setupDate).commit();
        }
    }

    /**
     * Despite its parameter name, this writes PREF_UPDATE_DATE and not the setup date key.
     */
    public static void setUpdateDate(Context context, long setupDate) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putLong(PREF_UPDATE_DATE, setupDate).commit();
        }
    }

    public static long getUpdateDate(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getLong(PREF_UPDATE_DATE, 0);
        }
        return 0;
    }

    /**
     * Keeps the text exactly as given; nothing here parses or checks it as JSON.
     */
    public static void setBluetoothList(Context context, String json) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_BLUETOOTH_LIST, json).commit();
        }
    }

    public static String getBluetoothList(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_BLUETOOTH_LIST, null);
        }
        return null;
    }

    public static void setAccountName(Context context, String accountName) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_ACCOUNT_NAME, accountName).commit();
        }
    }

    public static String getAccountName(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_ACCOUNT_NAME, null);
        }
        return null;
    }

    public static void setPhotoUrl(Context context, String photoUrl) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_PHOTO_URL, photoUrl).commit();
        }
    }

    public static String getPhotoUrl(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_PHOTO_URL, null);
        }
        return null;
    }

    public static void setUserName(Context context, String userName) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_USER_NAME, userName).commit();
        }
    }

    public static String getUserName(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_USER_NAME, null);
        }
        return null;
    }

    public static void setYoutubeChannelName(Context context, String name) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_YOUTUBE_CHANNEL_NAME, name).commit();
        }
    }

    public static String getYoutubeChannelName(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_YOUTUBE_CHANNEL_NAME,
                    null);
        }
        return null;
    }

    public static void setYoutubeChannelId(Context context,
            String channelId) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_YOUTUBE_CHANNEL_ID, channelId)
                    .commit();
        }
    }

    public static String getYoutubeChannelId(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_YOUTUBE_CHANNEL_ID,
                    null);
        }
        return null;
    }

    public static boolean isYoutubeChannelLinked(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(
                    PREF_YOUTUBE_CHANNEL_ISLINKED, false);
        }
        return false;
    }

    public static void setYoutubeChannelLinked(Context context, boolean isLinked) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_YOUTUBE_CHANNEL_ISLINKED, isLinked)
                    .commit();
        }
    }

    /**
     * Opens the same "SSTUBE_CONFIG" file as the typed accessors. A caller can therefore overwrite
     * any key used elsewhere in this class if it passes the same string.
     */
    public static void putInt(Context context, String key, int value) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putInt(key, value).commit();
        }
    }

    /**
     * Returns defaultValue when the context is null as well as when the key is absent.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Returns defaultValue when the context is null as well as when the key is absent.
     */
    public static boolean getBoolean(Context context, String key,
            boolean defaultValue) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean isTestedZoom(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(PREF_IS_TESTED_ZOOM,
                    false);
        }
        return false;
    }

    public static void setTestedZoom(Context context, boolean isAvailable) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_IS_TESTED_ZOOM, isAvailable)
                    .commit();
        }
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean isRating(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(PREF_IS_RATING, false);
        }
        // With a null context this reports true, the opposite of the false default used when the
        // key is simply absent.
        return true;
    }

    public static void setRating(Context context, boolean isOk) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_IS_RATING, isOk).commit();
        }
    }

    public static String getBackgroundMultitaskPackageName(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(
                    PREF_BACKGROUND_SELECTED_PACKAGE_NAME, null);
        }
        return null;
    }

    public static void setBackgroundMultitaskPackageName(Context context,
            String packageName) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit()
                    .putString(PREF_BACKGROUND_SELECTED_PACKAGE_NAME,
                            packageName).commit();
        }
    }

    /**
     * Only stores the count; nothing in this class compares it with leftMenuAnimCountLimit.
     */
    public static int getLeftMenuAnimationCount(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getInt(PREF_LEFT_MENU_ANIM_COUNT, 0);
        }

        return 0;
    }

    public static void setLeftMenuAnimationCount(Context context, int count) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putInt(PREF_LEFT_MENU_ANIM_COUNT, count)
                    .commit();
        }
    }

    public static boolean isTestedVideoRotation(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(
                    PREF_IS_TESTED_VIDEO_ROTATION, false);
        }
        return false;
    }

    public static void setTestedVideoRotation(Context context,
            boolean isAvailable) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_IS_TESTED_VIDEO_ROTATION, isAvailable)
                    .commit();
        }
    }

    public static boolean isAvailableVideoRotation(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(
                    PREF_IS_AVAILABLE_VIDEO_ROTATION, false);
        }
        return false;
    }

    public static void setAvailableVideoRotation(Context context,
            boolean isAvailable) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(PREF_IS_AVAILABLE_VIDEO_ROTATION, isAvailable)
                    .commit();
        }
    }

    /**
     * This timestamp is written by setLastRecordingDate and resetRecordingTime. It is the
     * reference point for the day check in resetRecordingDate and the time checks in
     * isEnableRecordingContinue and isEnableStartRecording. A value of 0 means it has never been
     * set.
     */
    public static long getLastRecordingDate(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getLong(PREF_LAST_RECORDING_DATE, 0);
        }
        return 0;
    }

    public static void setLastRecordingDate(Context context, long timeMillis) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putLong(PREF_LAST_RECORDING_DATE, timeMillis)
                    .commit();
        }
    }

    /**
     * Returns the last ad timestamp stored by setFullScreenADTime, or 0 if none exists.
     * isShowTimeFullScreenAD treats 0 as "show now".
     */
    public static long getFullScreenADTime(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getLong(PREF_FULL_SCREEN_AD_TIME, 0);
        }

        return 0;
    }

    /**
     * The parameter is named recordingTime, but the value is stored as the full-screen ad
     * timestamp that isShowTimeFullScreenAD reads.
     */
    public static void setFullScreenADTime(Context context, long recordingTime) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putLong(PREF_FULL_SCREEN_AD_TIME, recordingTime)
                    .commit();
        }
    }

    /**
     * This background total is kept apart from the running total under PREF_RECORDING_TIME. None
     * of the reset methods here clear it; only setBackgroundRecordingTime changes it.
     */
    public static long getBackgroundRecordingTime(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getLong(
                    PREF_BACKGROUND_RECORDING_TIME, 0);
        }

        return 0;
    }

    public static void setBackgroundRecordingTime(Context context,
            long recordingTime) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit()
                    .putLong(PREF_BACKGROUND_RECORDING_TIME, recordingTime)
                    .commit();
        }
    }

    /**
     * Reads the current total and writes back the sum as two separate preference operations. For
     * example, a stored 120 plus 30 becomes 150. No date check or reset happens here.
     */
    public static void plusBackgroundRecordingTime(Context context,
            long recordingTime) {
        if (context != null) {
            long backgroundRecordingTime = getBackgroundRecordingTime(context);
            setBackgroundRecordingTime(context, backgroundRecordingTime
                    + recordingTime);
        }
    }

    /**
     * Returns the running total that the gate methods compare against 60 * 60. It is set back to 0
     * whenever resetRecordingTime runs.
     */
    public static long getTodayRecordingTime(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getLong(PREF_RECORDING_TIME, 0);
        }

        return 0;
    }

    public static void setTodayRecordingTime(Context context, long recordingTime) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putLong(PREF_RECORDING_TIME, recordingTime)
                    .commit();
        }
    }

    /**
     * A plain counter that no reset method in this class touches.
     */
    public static int getBackgroundExpireDialogCount(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getInt(
                    PREF_BACKGROUND_EXPIRE_DIALOG_COUNT, 0);
        }

        return 0;
    }

    public static void setBackgroundExpireDialogCount(Context context, int count) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putInt(PREF_BACKGROUND_EXPIRE_DIALOG_COUNT, count)
                    .commit();
        }
    }

    /**
     * Adds the given amount to the running total stored under PREF_RECORDING_TIME. It does not
     * compare dates, so a total from an earlier day keeps growing until resetRecordingDate or a
     * gate method resets it.
     */
    public static void plusTodayRecordingTime(Context context,
            long recordingTime) {
        if (context != null) {
            long lastDate = getLastRecordingDate(context);
            // When no recording date exists yet, this stamps the current time and zeroes the total
            // before adding. As a result, the first addition always starts from 0.
            if (lastDate == 0) {
                long current = System.currentTimeMillis();
                resetRecordingTime(context, current, 0);
            }

            long currentRecordingTime = getTodayRecordingTime(context);
            setTodayRecordingTime(context, currentRecordingTime + recordingTime);
        }
    }

    /**
     * Writes the timestamp first and then the total, as two separate commits. Every reset path in
     * this class goes through here.
     */
    public static void resetRecordingTime(Context context, long timeMills,
            long recordingTime) {
        if (context != null) {
            setLastRecordingDate(context, timeMills);
            setTodayRecordingTime(context, recordingTime);
        }
    }

    /**
     * 마지막 녹화 날짜와 현재 날짜를 비교하여 초기화한다.
     * 
     * @param context
     */
    public static void resetRecordingDate(Context context) {
        // A first call only records the current time and leaves the total unchanged. Later calls
        // zero the total and move the date to now when DateUtil.getDateDiff reports a positive
        // difference.
        if (context != null) {
            long lastDate = getLastRecordingDate(context);
            long current = System.currentTimeMillis();
            if (lastDate == 0) {
                setLastRecordingDate(context, current);
            } else {
                long dateDiff = DateUtil.getDateDiff(current, lastDate);

                // If getDateDiff returns 0, the total and date stay as they are; if it returns 1,
                // the date becomes now and the total becomes 0.
                if (dateDiff > 0) {
                    resetRecordingTime(context, current, 0);
                }
            }
        }
    }

    /**
     * 연속적으로 녹화가 가능한지 체크 <br>
     * 마지막 녹화 날짜와 현재시 처리 시:분:초를 비교하여 
     * 1시간이 초과했을땐 연속 녹화 시간이 만료되었으므로
     * 연속 녹화 시간을 초기화한다.
     * 
     * @param context
     */
    public static boolean isEnableRecordingContinue(Context context) {
        // The checks run in order and the first match decides the result. With no stored date, it
        // stamps now, zeroes the total and allows recording. If the time difference exceeds
        // BACKGROUND_RECORDING_TIME_LIMIT, it resets the same way and allows recording. Otherwise
        // it allows recording only while the total is within 60 * 60. The first two branches write
        // to preferences as a side effect.
        if (context != null) {
            long lastDate = getLastRecordingDate(context);
            long current = System.currentTimeMillis();
            if (lastDate == 0) {
                resetRecordingTime(context, current, 0);
                return true;
            }
            
            if (DateUtil.getTimeDiff(current, lastDate) > BACKGROUND_RECORDING_TIME_LIMIT) {
                resetRecordingTime(context, current, 0);
                return true;
            }
            
            // This branch does not update the stored date, so the time difference keeps growing
            // from the last reset until it passes the limit.
            long todayRecordingTime = getTodayRecordingTime(context);
            
            // 60 * 60 is 3600. A stored total of exactly 3600 still returns true, and 3601 falls
            // through to false.
            if (todayRecordingTime <= 60 * 60) {
                return true;
            }

        }

        // Also reached with a null context, which therefore never permits continuing.
        return false;
    }
    
    /**
     * 녹화 시작하기 전 사용가능한지 체크
     * @param context
     * @return
     */
    public static boolean isEnableStartRecording(Context context) {
        // Follows the same steps and side effects as isEnableRecordingContinue, but uses a
        // stricter total threshold.
        if (context != null) {
            long lastDate = getLastRecordingDate(context);
            long current = System.currentTimeMillis();
            if (lastDate == 0) {
                resetRecordingTime(context, current, 0);
                return true;
            }
            
            if (DateUtil.getTimeDiff(current, lastDate) > BACKGROUND_RECORDING_TIME_LIMIT) {
                resetRecordingTime(context, current, 0);
                return true;
            }
            
            long todayRecordingTime = getTodayRecordingTime(context);
            
            // 60 * 60 - 60 is 3540, which is 60 below the continue threshold. A total of 3560, for
            // example, fails this start check but still passes isEnableRecordingContinue.
            if (todayRecordingTime <= (60 * 60 - 60)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Only reads the stored ad time and never writes it. Unless the caller stores a new time
     * through setFullScreenADTime, this keeps returning true after the first true. A null context
     * returns false.
     */
    public static boolean isShowTimeFullScreenAD(Context context) {
        if (context != null) {
            long lastDate = getFullScreenADTime(context);
            long current = System.currentTimeMillis();
            if (lastDate == 0) {
                return true;
            }

            long timeDiff = DateUtil.getTimeDiff(current, lastDate);
            // If getTimeDiff returns 3 this is false, and if it returns 4 this is true.
            if (timeDiff > SHOW_AD_TIME_LIMIT_HOURS) {
                return true;
            }
        }

        return false;
    }

    /**
     * 평가 요청 녹화 횟수 가져오기
     * @param context
     * @return
     */
    public static int getRecordingCountForRating(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getInt(PREF_RECORDING_COUNT_FOR_RATING, 0);
        }

        return 0;
    }

    public static void setRecordingCountForRating(Context context, int count) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putInt(PREF_RECORDING_COUNT_FOR_RATING, count)
                    .commit();
        }
    }

    /**
     * 평가 요청 녹화 카운트 증가
     * @param context
     */
    public static void plusRecordingCountForRating(Context context) {
        // Reads the count, adds one, and writes it back as two preference operations; for example,
        // 6 becomes 7, after which isExpireRatingCount reports true.
        if (context != null) {
            int recordingCount = getRecordingCountForRating(context);
            setRecordingCountForRating(context, recordingCount + 1);
        }
    }
    
    /**
     * Uses greater-or-equal, so any count from 7 upward reports the limit as reached.
     */
    public static boolean isExpireRatingCount(Context context) {
        if (context != null) {
            return getRecordingCountForRating(context) >= RECORDING_FOR_RATING_LIMIT;
        }
        
        // A null context is treated as though the limit had already been reached.
        return true;
    }

    /**
     * 페이스북 AuthToken 가져오기
     * @param context
     * @return
     */
    public static String getFacebookAuthToken(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_FACEBOOK_AUTHTOKEN, null);
        }
        return null;
    }

    /**
     * 페이스북 AuthToken 저장
     * @param context
     */
    public static void setFacebookAuthToken(Context context, String authToken) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_FACEBOOK_AUTHTOKEN, authToken)
                    .commit();
        }
    }
    
    /**
     * 페이스북 이메일 가져오기
     * @param context
     * @return
     */
    public static String getFacebookEmail(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_FACEBOOK_EMAIL, null);
        }
        return null;
    }

    /**
     * 페이스북 이메일 저장
     * @param context
     */
    public static void setFacebookEmail(Context context, String email) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_FACEBOOK_EMAIL, email)
                    .commit();
        }
    }
    
    /**
     * PREF_FACEBOOK_ISLOGIN is kept separately from the stored token and email. Writing or
     * clearing those does not change this flag.
     */
    public static boolean isFacebookLogin(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(PREF_FACEBOOK_ISLOGIN, false);
        }
        return false;
    }

    public static void setFacebookLogin(Context context, boolean isLogin) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_FACEBOOK_ISLOGIN, isLogin)
                    .commit();
        }
    }
    
    /**
     * 트위터 AuthToken 가져오기
     * @param context
     * @return
     */
    public static String getTwitterAuthToken(Context context) {
        // Reads the key currently held by PREF_TWITTER_OAUTH_TOKEN, whose text differs from the
        // PREF_ naming used by most other keys.
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_TWITTER_OAUTH_TOKEN, null);
        }
        return null;
    }

    /**
     * 트위터 AuthToken 저장
     * @param context
     */
    public static void setTwitterAuthToken(Context context, String authToken) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_TWITTER_OAUTH_TOKEN, authToken)
                    .commit();
        }
    }
    
    /**
     * 트위터 AuthTokenSecret 가져오기
     * @param context
     * @return
     */
    public static String getTwitterAuthTokenSecret(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getString(PREF_TWITTER_OAUTH_TOKEN_SECRET, null);
        }
        return null;
    }

    /**
     * 트위터 AuthTokenSecret 저장
     * @param context
     */
    public static void setTwitterAuthTokenSecret(Context context, String authTokenSecret) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putString(PREF_TWITTER_OAUTH_TOKEN_SECRET, authTokenSecret)
                    .commit();
        }
    }
    
    /**
     * 트위터 로그인 여부 가져오기
     * @param context
     * @return
     */
    public static boolean isTwiiterLogin(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(PREF_TWITTER_IS_LOGGED_IN, false);
        }
        return false;
    }

    /**
     * 트위터 로그인 여부 저장
     * @param context
     */
    public static void setTwiiterLogin(Context context, boolean isLogin) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_TWITTER_IS_LOGGED_IN, isLogin)
                    .commit();
        }
    }
    
    /**
     * 로그아웃시 계정과 유튜브 계정 상태를 초기화
     * @param context
     */
    public static void logout(Context context) {
        // Each setter checks the context for null on its own, so a null context makes this whole
        // method do nothing. Facebook, Twitter, pro-version and recording keys are left untouched.
        setAccountName(context, null);
        setYoutubeChannelLinked(context, false);
        setYoutubeChannelId(context, null);
        setYoutubeChannelName(context, null);
        
        setPhotoUrl(context, null);
        setUserName(context, null);
        setEnableYoutubeLive(context, false);
    }

    /**
     * With a stored value missing, this returns 100.
     */
    public static int getSoundLevel(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getInt(PREF_SOUND_LEVEL, 100);
        }

        // A null context gives 0 here, unlike the default of 100 when the key is simply absent.
        return 0;
    }

    public static void setSoundLevel(Context context, int level) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putInt(PREF_SOUND_LEVEL, level)
                    .commit();
        }
    }
    
    /**
     * 화면 방향 고정 설정
     * @param context
     * @return
     */
    public static boolean isForceOrientation(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(PREF_FORCE_ORIENTATION, false);
        }
        return false;
    }

    public static void setForceOrientation(Context context, boolean isForceOrientation) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_FORCE_ORIENTATION, isForceOrientation)
                    .commit();
        }
    }
    
    /**
     * Reads the public PREF_FORCE_ENCODING_TYPE key. Because the key is public, the generic
     * getBoolean/putBoolean methods reach the same value.
     */
    public static boolean isForceEncodingType(Context context) {
        if (context != null) {
            return context.getSharedPreferences("SSTUBE_CONFIG",
                    Context.MODE_PRIVATE).getBoolean(PREF_FORCE_ENCODING_TYPE, false);
        }
        return false;
    }

    public static void setForceEncodingType(Context context, boolean isForceEncodingType) {
        if (context != null) {
            context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE)
                    .edit().putBoolean(PREF_FORCE_ENCODING_TYPE, isForceEncodingType)
                    .commit();
        }
    }
    
    
}
