/*
 * Static accessors over the app's default SharedPreferences for recording, camera, live-streaming
 * and encoder settings, each key taken from a string resource. Most list-type settings are kept as
 * a choice index stored as a String. Their setters write String.valueOf(int), and their getters
 * pass the stored string, or null when absent, to UaTools.getValue together with a per-setting
 * number. The matching ...Value methods then use that index to pick an entry from a string-array
 * resource. Booleans, zoom and camera facing are stored natively. Every write goes through
 * commit(), which writes synchronously; some setters return its boolean result and others drop it.
 */
package com.zalravo.sstube.recode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.UaTools;
import com.zalravo.sstube.common.YWMLog;

/**
 * Holds no state: every call looks the preferences up afresh, so a value committed by one method
 * is seen by the next read.
 */
@SuppressLint("NewApi")
public class RecordPreferences {
    private static final YWMLog logger = new YWMLog(RecordPreferences.class);

    /**
     * Generic read by an arbitrary key; the key is used as given rather than resolved from a
     * string resource like the typed accessors.
     */
    public static String getString(Context context, String key, String defValue) {
        return getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /**
     * The generic writers return commit()'s result: true once the value has been written to
     * storage, false if the write failed.
     */
    public static boolean setString(Context context, String key, String value) {
        return getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean setInt(Context context, String key, int value) {
        return getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * The generic int read must only be used on keys written with putInt, since SharedPreferences
     * throws ClassCastException when the stored type differs.
     */
    public static int getInt(Context context, String key, int defVal) {
        return getDefaultSharedPreferences(context).getInt(key, defVal);
    }

    /**
     * The time type is stored as a String; the stored text, or null when the key is absent, goes
     * to UaTools.getValue along with 4.
     */
    public static int getDateType(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String strTimeType = sharedPreferences.getString(context.getString(R.string.preference_timetype), null);
        int timeType = UaTools.getValue(strTimeType, 4);

        return timeType;
    }

    /**
     * setShowFloatingView and isShowFloatingView share one boolean key; a key that was never
     * written reads as true, so the view is shown by default.
     */
    public static boolean setShowFloatingView(Context context, boolean isUse) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.edit().putBoolean(context.getString(R.string.preference_show_background_preview), isUse).commit();
    }

    public static boolean isShowFloatingView(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.preference_show_background_preview), true);
    }

    /**
     * Flash type is a String-stored number like the other list settings, read through
     * UaTools.getValue with 0.
     */
    public static int getCameraFlashType(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String flashType = sharedPreferences.getString(context.getString(R.string.preference_camera_flash), null);
        return UaTools.getValue(flashType, 0);
    }

    /**
     * Audio is on by default: with no stored value the read returns true. setUseAudio discards the
     * commit result.
     */
    public static boolean isUseAudio(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.preference_useaudio), true);
    }

    public static void setUseAudio(Context context, boolean useaudio) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(context.getString(R.string.preference_useaudio), useaudio).commit();
    }

    /**
     * Zoom is off by default, and its level is a native int that reads 0 until it is set.
     */
    public static boolean isUseZoom(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.preference_use_zoom), false);
    }

    public static void setUseZoom(Context context, boolean useZoom) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(context.getString(R.string.preference_use_zoom), useZoom).commit();
    }

    public static int getZoomValue(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(context.getString(R.string.preference_zoom_value), 0);
    }

    public static void setZoomValue(Context context, int zoomValue) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(context.getString(R.string.preference_zoom_value), zoomValue).commit();
    }

    /**
     * Turns the stored index into seconds by chaining getRecordIntervalIndex and
     * getRecordInterval(int); for example, index 2 gives 30 * 60 = 1800 seconds.
     */
    public static int getRecordInterval(Context context) {
        int index = getRecordIntervalIndex(context);
        return getRecordInterval(index);
    }

    /**
     * Read with getString because setRecordInterval writes String.valueOf(interval); writing this
     * key with putInt instead would make getString throw ClassCastException.
     */
    public static int getRecordIntervalIndex(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String recordInterval = sharedPreferences.getString(context.getString(R.string.preference_recordinterval), null);

        return UaTools.getValue(recordInterval, 0);
    }

    /**
     * Maps the index to its display label in select_recordinterval. The index is used directly as
     * an array position, so it must lie within that array.
     */
    public static String getRecordIntervalValue(Context context) {
        int index = getRecordIntervalIndex(context);
        String[] recordIntervalArr = AndroidUtil.getStringArray(context, R.array.select_recordinterval);

        return recordIntervalArr[index];
    }

    /**
     * Takes an index, not seconds: the value is stored as decimal text and later mapped to seconds
     * by getRecordInterval(int).
     */
    public static void setRecordInterval(Context context, int interval) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_recordinterval), String.valueOf(interval)).commit();
    }

    /**
     * Background recording counts as on unless it is explicitly stored as false.
     */
    public static boolean isUseBackgroundRecord(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.preference_use_backgroundrecord), true);
    }

    /**
     * Converts an interval index into seconds. Index 0 yields 0, and indices 1 to 7 grow from 600
     * to 86400 seconds; for example, index 4 is 3 * 60 * 60 = 10800. Any other index, negative
     * ones included, reaches the default branch and keeps the initial 3600, the same as index 3.
     */
    public static int getRecordInterval(int index) {
        int recordInterval = 60 * 60;

        switch (index) {
            case 0:
                recordInterval = 0;
                break;
            case 1:
                recordInterval = 10 * 60; //10분
                break;
            case 2:
                recordInterval = 30 * 60; //30분
                break;
            case 3:
                recordInterval = 60 * 60; //1시간
                break;
            case 4:
                recordInterval = 3 * 60 * 60; //3시간
                break;
            case 5:
                recordInterval = 6 * 60 * 60; //6시간
                break;
            case 6:
                recordInterval = 12 * 60 * 60; //12시간
                break;
            case 7:
                recordInterval = 24 * 60 * 60; //1일
                break;

            default:
                break;
        }

        return recordInterval;
    }

    /**
     * Builds a label by prefixing a number to a localized unit string. It uses time_minute or
     * time_hour for a count of 1 and time_minutes for larger counts, so index 4 gives "3" followed
     * by time_minutes. Indices outside 0 to 11 fall to the default, which matches index 3.
     */
    public static String getAccidentRecordTimeStr(Context context, int timeIndex) {
        String timeStr;

        switch (timeIndex) {
            case 0:
                timeStr = "5" + AndroidUtil.getString(context, R.string.time_seconds);
                break;
            case 1:
                timeStr = "10" + AndroidUtil.getString(context, R.string.time_seconds);
                break;
            case 2:
                timeStr = "30" + AndroidUtil.getString(context, R.string.time_seconds);
                break;
            case 3:
                timeStr = "1" + AndroidUtil.getString(context, R.string.time_minute);
                break;
            case 4:
                timeStr = "3" + AndroidUtil.getString(context, R.string.time_minutes);
                break;
            case 5:
                timeStr = "5" + AndroidUtil.getString(context, R.string.time_minutes);
                break;
            case 6:
                timeStr = "10" + AndroidUtil.getString(context, R.string.time_minutes);
                break;
            case 7:
                timeStr = "20" + AndroidUtil.getString(context, R.string.time_minutes);
                break;
            case 8:
                timeStr = "30" + AndroidUtil.getString(context, R.string.time_minutes);
                break;
            case 9:
                timeStr = "40" + AndroidUtil.getString(context, R.string.time_minutes);
                break;
            case 10:
                timeStr = "50" + AndroidUtil.getString(context, R.string.time_minutes);
                break;
            case 11:
                timeStr = "1" + AndroidUtil.getString(context, R.string.time_hour);
                break;

            default:
                timeStr = "1" + AndroidUtil.getString(context, R.string.time_minute);
                break;
        }

        return timeStr;
    }

    /**
     * Calls PreferenceManager directly instead of the helper below, but both reach the same
     * default preferences, so this returns what setCameraFrontFacing stored: a native int that
     * reads 0 until set.
     */
    public static int getCameraFrontFacing(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(context.getString(R.string.preference_camera_facing_back), 0);
    }

    public static void setCameraFrontFacing(Context context, int cameraId) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(context.getString(R.string.preference_camera_facing_back), cameraId).commit();
    }

    /**
     * The LED flag reads false until it is written; the setter returns commit()'s result.
     */
    public static boolean setUseLedLight(Context context, boolean isUse) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.edit().putBoolean(context.getString(R.string.preference_use_led), isUse).commit();
    }

    public static boolean isUseLedLight(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.preference_use_led), false);
    }

    /**
     * Crash sending is on by default: with no stored value, isSendCrashes returns true.
     */
    public static boolean setSendCrashes(Context context, boolean isUse) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.edit().putBoolean(context.getString(R.string.preference_send_crash), isUse).commit();
    }

    public static boolean isSendCrashes(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.preference_send_crash), true);
    }

    /**
     * Used by every accessor in this class except getCameraFrontFacing, which calls
     * PreferenceManager itself; both reach the same default preferences.
     */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Motion-based background change is on unless it is stored as false.
     */
    public static boolean isUseMotionBackgroundMode(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.preference_change_background_use_motion), true);
    }

    /**
     * Orientation is a String-stored type number read through UaTools.getValue with 0;
     * setScreenOrientation writes it back as text.
     */
    public static int getScreenOrientation(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String strOrientationValue = sharedPreferences.getString(context.getString(R.string.preference_screen_orientation_value), null);

        return UaTools.getValue(strOrientationValue, 0);
    }

    public static void setScreenOrientation(Context context, int orientationType) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_screen_orientation_value), String.valueOf(orientationType)).commit();
    }

    /**
     * Only types 1 and 3 count as portrait; 0, 2 and any other value give false.
     */
    public static boolean isPortraitMode(Context context) {
        int orientationType = getScreenOrientation(context);
        return orientationType == 1 || orientationType == 3;
    }

    /**
     * getLivePublicValue and getLivePublicStatus both use this index, reading
     * select_youtube_public and select_youtube_public_status at the same position, so the two
     * arrays must line up entry for entry.
     */
    public static int getLivePublicIndex(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String strLiveStatus = sharedPreferences.getString(context.getString(R.string.preference_youtube_live_is_public), null);
        int liveStatus = UaTools.getValue(strLiveStatus, 2);

        return liveStatus;
    }

    public static void setLivePublicIndex(Context context, int status) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_youtube_live_is_public), String.valueOf(status)).commit();
    }

    public static String getLivePublicValue(Context context) {
        String[] array = AndroidUtil.getStringArray(context, R.array.select_youtube_public);
        int index = getLivePublicIndex(context);

        return array[index];
    }

    public static String getLivePublicStatus(Context context) {
        String[] array = AndroidUtil.getStringArray(context, R.array.select_youtube_public_status);
        int index = getLivePublicIndex(context);

        return array[index];
    }

    /**
     * Live quality index, used by getLiveQualityValue as a position in
     * select_youtube_live_resolution; getResolution keeps a separate index for
     * select_live_resolution.
     */
    public static int getLiveQuality(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);

        String strLiveQuality = sharedPreferences.getString(context.getString(R.string.preference_live_quality), null);
        int liveQuality = UaTools.getValue(strLiveQuality, 0);

        return liveQuality;
    }

    public static void setLiveQualityIndex(Context context, int quality) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_live_quality), String.valueOf(quality)).commit();
    }

    public static String getLiveQualityValue(Context context) {
        String[] array = AndroidUtil.getStringArray(context, R.array.select_youtube_live_resolution);
        int index = getLiveQuality(context);

        return array[index];
    }

    /**
     * Resolution index, passed to UaTools.getValue with 3; getResolutionValue uses it as a
     * position in select_live_resolution.
     */
    public static int getResolution(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);

        String strResolution = sharedPreferences.getString(context.getString(R.string.preference_live_resolustion), null);
        int resolution = UaTools.getValue(strResolution, 3);

        return resolution;
    }

    public static void setResolution(Context context, int resolution) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_live_resolustion), String.valueOf(resolution)).commit();
    }

    public static String getResolutionValue(Context context) {
        String[] array = AndroidUtil.getStringArray(context, R.array.select_live_resolution);
        int index = getResolution(context);

        return array[index];
    }

    public static void setLiveTitle(Context context, String liveTitle) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_youtube_live_title), liveTitle).commit();
    }

    /**
     * The live title is plain text and comes back null when none was ever set, so callers must
     * handle null.
     */
    public static String getLiveTitle(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        String liveTitle = sharedPreferences.getString(context.getString(R.string.preference_youtube_live_title), null);

        return liveTitle;
    }

    /**
     * Frame rate, bit rate, rotation and encoder type follow one pattern: a String-stored index, a
     * setter writing String.valueOf, and a ...Value method picking from frame_rate, bit_rate,
     * video_rotation or select_encoder_type. The numbers passed to UaTools.getValue are 3, 0, 1
     * and 1 respectively.
     */
    public static int getFrameRate(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);

        String strFrameRate = sharedPreferences.getString(context.getString(R.string.preference_frame_rate), null);
        int frameRate = UaTools.getValue(strFrameRate, 3);

        return frameRate;
    }

    public static void setFrameRate(Context context, int quality) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_frame_rate), String.valueOf(quality)).commit();
    }

    public static String getFrameRateValue(Context context) {
        String[] array = AndroidUtil.getStringArray(context, R.array.frame_rate);
        int index = getFrameRate(context);

        return array[index];
    }

    public static int getBitRate(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);

        String strBitRate = sharedPreferences.getString(context.getString(R.string.preference_bit_rate), null);
        int bitRate = UaTools.getValue(strBitRate, 0);

        return bitRate;
    }

    public static void setBitRate(Context context, int quality) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_bit_rate), String.valueOf(quality)).commit();
    }

    public static String getBitRateValue(Context context) {
        String[] array = AndroidUtil.getStringArray(context, R.array.bit_rate);
        int index = getBitRate(context);

        return array[index];
    }

    public static int getVideoRotation(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);

        String strRotation = sharedPreferences.getString(context.getString(R.string.preference_rotation), null);
        int rotate = UaTools.getValue(strRotation, 1);

        return rotate;
    }

    public static void setVideoRotation(Context context, int rotate) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(context.getString(R.string.preference_rotation), String.valueOf(rotate)).commit();
    }

    public static String getVideoRotationValue(Context context) {
        String[] array = AndroidUtil.getStringArray(context, R.array.video_rotation);
        int index = getVideoRotation(context);

        return array[index];
    }

    /**
     * Develop mode is a native boolean under preference_test_mode and reads false until it is set.
     */
    public static boolean isDevelopMode(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(context.getString(R.string.preference_test_mode), false);
    }

    public static void setDevelopMode(Context context, boolean developMode) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean(context.getString(R.string.preference_test_mode), developMode).commit();
    }

    public static int getEncoderType(Context context) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences(context);

        String strEncoderType = sharedPreferences.getString(context.getString(R.string.preference_encoder_type), null);
        int encoderType = UaTools.getValue(strEncoderType, 1);

        return encoderType;
    }

    /**
     * As with the other ...Value methods, the index from getEncoderType is used directly as an
     * array position, so the stored value must stay within select_encoder_type.
     */
    public static String getEncoderTypeValue(Context context) {
        String[] array = AndroidUtil.getStringArray(context, R.array.select_encoder_type);
        int index = getEncoderType(context);

        return array[index];
    }
}
