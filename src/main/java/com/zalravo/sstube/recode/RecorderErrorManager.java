/*
 * Keeps a persistent list of VideoSize entries, each with an alert flag, as one JSON array under a
 * single key of the private SSTUBE_CONFIG preferences. Each operation reads the whole list back
 * with Gson and changes it in memory. Changes are saved by rewriting the whole array through
 * addVideoErrorList, so there is no cached copy and each call sees the last committed state.
 * Entries are matched with VideoSize.compare, and putVideoError adds an entry only when no
 * matching entry exists.
 */
package com.zalravo.sstube.recode;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalravo.sstube.common.YWMLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecorderErrorManager {
    private static final YWMLog logger = new YWMLog(RecorderErrorManager.class);

    private Context context;
    /**
     * removeAllError and clear both put null under this key, which SharedPreferences treats as
     * removing it, so the next getVideoErrorList returns null.
     */
    private final String PREF_VIDEO_ERROR_RESOLUTION = "PREF_VIDEO_ERROR_RESOLUTION";

    public RecorderErrorManager(Context context) {
        this.context = context;
    }

    /**
     * List<VideoSize>를 가져온다.
     */
    public List<VideoSize> getVideoErrorList() {
        // Returns null both when context is null and when nothing is stored. Gson builds a fresh
        // list on each call, so edits to the returned list persist only once addVideoErrorList
        // writes them.
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE);
            String jsonArray = prefs.getString(PREF_VIDEO_ERROR_RESOLUTION, null);
            List<VideoSize> videoErrorList;

            if(jsonArray == null) {
                return null;
            }

            Type videoErrorListType = new TypeToken<List<VideoSize>>(){}.getType();
            Gson gson = new Gson();
            videoErrorList = gson.fromJson(jsonArray, videoErrorListType);

            return videoErrorList;
        }

        return null;
    }

    public void removeAllError() {
        SharedPreferences prefs = context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE);
        prefs.edit().putString(PREF_VIDEO_ERROR_RESOLUTION, null).commit();
    }

    public void removeError(VideoSize videoSize) {
        if(context == null || videoSize == null) {
            return;
        }

        List<VideoSize> videoErrorList = getVideoErrorList();
        if(videoErrorList != null) {
            // Walks backwards so that remove(i) only shifts entries already visited; every
            // matching entry is dropped, not just the first.
            for(int i=videoErrorList.size()-1; i>=0; i--) {
                VideoSize e = videoErrorList.get(i);
                if(e != null && videoSize.compare(e)) {
                    logger.e(e.getString() + " removed from RecorderErrorManager");
                    videoErrorList.remove(i);
                }
            }

            // The list is rewritten even when nothing matched.
            addVideoErrorList(videoErrorList);
        }
    }

    /**
     * 해당 해상도가 있는지 Return
     */
    public boolean isExistError(VideoSize videoSize) {
        if(context == null || videoSize == null) {
            return false;
        }

        List<VideoSize> videoErrorList = getVideoErrorList();
        if(videoErrorList != null) {
            // Null entries in the stored array are skipped; the scan stops at the first match.
            for(VideoSize e : videoErrorList) {
                if(e != null) {
                    boolean isSame = videoSize.compare(e);
                    if(isSame) {
                        return isSame;
                    }
                }
            }
        }

        return false;
    }

    public void putVideoError(VideoSize videoSize) {
        if(context != null) {
            // The duplicate check and the add each read the list, and nothing is written between
            // them, so both see the same state.
            if(!isExistError(videoSize)) {
                List<VideoSize> videoErrorList = getVideoErrorList();

                if(videoErrorList == null) {
                    videoErrorList = new ArrayList<VideoSize>();
                }

                videoErrorList.add(videoSize);
                addVideoErrorList(videoErrorList);
            }
        }
    }

    public boolean isNotifyOnError(VideoSize videoSize) {
        if(context != null) {
            List<VideoSize> videoErrorList = getVideoErrorList();

            if(videoErrorList != null) {

                // Returns the alert flag of the first matching entry, or false when the size is
                // not listed.
                for(VideoSize e : videoErrorList) {
                    if(videoSize.compare(e)) {
                        return e.isAlertNotified();
                    }
                }
            }
        }

        return false;
    }

    public void putNotifyOnError(VideoSize videoSize) {
        if(context != null) {
            List<VideoSize> videoErrorList = getVideoErrorList();

            if(videoErrorList != null) {
                // Marks only the first match, then rewrites the whole list even if no entry
                // matched.
                for(int i=0; i<videoErrorList.size(); i++) {
                    if(videoSize.compare(videoErrorList.get(i))) {
                        videoErrorList.get(i).setAlertNotified(true);
                        break;
                    }
                }

                addVideoErrorList(videoErrorList);
            }
        }
    }

    /**
     * List<VideoSize>를 JSON으로 저장한다.
     */
    private void addVideoErrorList(List<VideoSize> videoSizeList) {
        Gson gson = new Gson();
        String jsonArray = gson.toJson(videoSizeList);
        SharedPreferences prefs = context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE);

        prefs.edit().putString(PREF_VIDEO_ERROR_RESOLUTION, jsonArray).commit();
    }

    public void clear() {
        SharedPreferences prefs = context.getSharedPreferences("SSTUBE_CONFIG", Context.MODE_PRIVATE);
        prefs.edit().putString(PREF_VIDEO_ERROR_RESOLUTION, null).commit();
    }
}
