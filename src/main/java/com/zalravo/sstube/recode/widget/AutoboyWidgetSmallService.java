/*
 * Renders the compact widget: onHandleIntent reads isRecording and recordingTime from the start
 * intent, and getView builds a RemoteViews with a recording-time label, a progress bar and one
 * record button. The result is pushed to every AutoboyWidgetSmallProvider instance. Unlike the
 * large widget, it draws no icons, checks no account and takes no watch URL, so the record button
 * is the only click target it sets.
 */
package com.zalravo.sstube.recode.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;

public class AutoboyWidgetSmallService extends WidgetServiceImpl {

    private final YWMLog logger = new YWMLog(AutoboyWidgetSmallService.class);

    public AutoboyWidgetSmallService() {
        super("AutoboyWidgetSmallService");
    }

    public RemoteViews getView(boolean isRecording, String recordingTime) {
        RemoteViews remoteViews = null;
        Context context = getApplicationContext();
        if(context != null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget_small);

            // Without pro, the record button shows the pro alert with command 3 instead of
            // starting a recording.
            if(isProVersion()) {
                remoteViews.setOnClickPendingIntent(R.id.layout_btn_recording, IntentHandler.getStartRecordingIntent(context));
            } else {
                showProAlert(remoteViews, R.id.layout_btn_recording, 3);
            }

            // While recording, the progress bar shows and the label holds recordingTime, or the
            // default_time string when none was sent; INVISIBLE below hides the bar but keeps its
            // space in the layout.
            if (isRecording) {
                remoteViews.setViewVisibility(R.id.progress_bar, View.VISIBLE);

                if(recordingTime != null) {
                    remoteViews.setTextViewText(R.id.recording_time, recordingTime);
                } else {
                    remoteViews.setTextViewText(R.id.recording_time, AndroidUtil.getString(getApplicationContext(), R.string.default_time));
                }
            } else {
                remoteViews.setViewVisibility(R.id.progress_bar, View.INVISIBLE);
                remoteViews.setTextViewText(R.id.recording_time, AndroidUtil.getString(getApplicationContext(), R.string.live));
            }
        }
        return remoteViews;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent != null) {
            Context context = getApplicationContext();
            if(context != null) {
                boolean isRecording = intent.getBooleanExtra("isRecording", false);
                String recordingTime = intent.getStringExtra("recordingTime");

                // Extras missing from the intent read as false and null, which gives the idle
                // state with the live label.
                RemoteViews remoteView = getView(isRecording, recordingTime);
                if (remoteView != null) {
                    // The id list is fetched on every run; an empty list means no compact widget
                    // is placed, and nothing is updated.
                    int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(getApplicationContext(), AutoboyWidgetSmallProvider.class));
                    for (int i = 0; i < appWidgetIds.length; i++) {
                        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, remoteView);
                    }
                }
            }
        }
    }
}
