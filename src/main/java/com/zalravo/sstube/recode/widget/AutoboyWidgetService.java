/*
 * Renders the large widget: onHandleIntent reads the recording state from the start intent,
 * getView builds one RemoteViews from it, and the result is pushed to every instance of
 * AutoboyWidgetProvider. getView draws the icons, picks the record button's look from isRecording
 * and recordingTime, and sets each button's click target according to whether an account name is
 * stored and what isProVersion in WidgetServiceImpl returns. Nothing is kept between runs, and
 * each start rebuilds the whole view from that intent alone.
 */
package com.zalravo.sstube.recode.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalravo.sstube.Main;
import com.zalravo.sstube.R;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.preference.AutoBoyPerferernce;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

public class AutoboyWidgetService extends WidgetServiceImpl {

    private final YWMLog logger = new YWMLog(AutoboyWidgetService.class);

    public AutoboyWidgetService() {
        super("AutoboyWidgetService");
    }

    /**
     * Returns null only when there is no application context; otherwise it returns a fully wired
     * view. For example, isRecording true with a null recordingTime shows the white stop icon and
     * the default_time string, while isRecording false ignores recordingTime and shows the video
     * icon with the live string.
     */
    public RemoteViews getView(boolean isRecording, String recordingTime, String watchUrl) {
        RemoteViews remoteViews = null;
        Context context = getApplicationContext();
        if(context != null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget);

            // A null account name sends the play and settings buttons to the main screen instead
            // of their own targets.
            String accountName = AutoBoyPerferernce.getAccountName(context);

            // Each icon is a 48dp IconicsDrawable with 10dp padding, turned into a Bitmap because
            // a RemoteViews can hand the widget host a Bitmap but not an arbitrary Drawable
            // object.
            IconicsDrawable ic_stop_white = new IconicsDrawable(getApplicationContext(), CommunityMaterial.Icon.cmd_stop)
                    .color(getResources().getColor(R.color.WhiteSmoke)).paddingDp(10).sizeDp(48);
            Bitmap ic_record_stop_white = Common.drawableToBitmap(ic_stop_white);
            IconicsDrawable ic_stop_red = new IconicsDrawable(getApplicationContext(), CommunityMaterial.Icon.cmd_stop)
                    .color(getResources().getColor(R.color.accent_color)).paddingDp(10).sizeDp(48);
            Bitmap ic_record_stop_red = Common.drawableToBitmap(ic_stop_red);
            IconicsDrawable ic_video = new IconicsDrawable(getApplicationContext(), CommunityMaterial.Icon.cmd_video)
                    .color(getResources().getColor(R.color.WhiteSmoke)).paddingDp(10).sizeDp(48);
            Bitmap ic_record_video = Common.drawableToBitmap(ic_video);

            IconicsDrawable ic_home = new IconicsDrawable(getApplicationContext(), CommunityMaterial.Icon.cmd_home)
                    .color(getResources().getColor(R.color.WhiteSmoke)).paddingDp(10).sizeDp(48);
            Bitmap ic_home_bitmap = Common.drawableToBitmap(ic_home);
            IconicsDrawable ic_play = new IconicsDrawable(getApplicationContext(), CommunityMaterial.Icon.cmd_youtube_play)
                    .color(getResources().getColor(R.color.WhiteSmoke)).paddingDp(10).sizeDp(48);
            Bitmap ic_play_bitmap = Common.drawableToBitmap(ic_play);
            IconicsDrawable ic_settings = new IconicsDrawable(getApplicationContext(), CommunityMaterial.Icon.cmd_settings)
                    .color(getResources().getColor(R.color.WhiteSmoke)).paddingDp(10).sizeDp(48);
            Bitmap ic_settings_bitmap = Common.drawableToBitmap(ic_settings);

            remoteViews.setImageViewBitmap(R.id.btn_home, ic_home_bitmap);
            remoteViews.setImageViewBitmap(R.id.btn_play, ic_play_bitmap);
            remoteViews.setImageViewBitmap(R.id.btn_settings, ic_settings_bitmap);

            if (isRecording) {
                if(recordingTime != null) {
                    remoteViews.setImageViewBitmap(R.id.btn_recording, ic_record_stop_red);
                    remoteViews.setTextViewText(R.id.recording_time, recordingTime);
                } else {
                    remoteViews.setImageViewBitmap(R.id.btn_recording, ic_record_stop_white);
                    remoteViews.setTextViewText(R.id.recording_time, AndroidUtil.getString(getApplicationContext(), R.string.default_time));
                }
            } else {
                remoteViews.setImageViewBitmap(R.id.btn_recording, ic_record_video);
                remoteViews.setTextViewText(R.id.recording_time, AndroidUtil.getString(getApplicationContext(), R.string.live));
            }

            // Without pro, tapping the record button shows the pro alert with command 3 and does
            // not start a recording; the record button's icon and text set above stay the same in
            // both cases.
            if(isProVersion()) {
                remoteViews.setOnClickPendingIntent(R.id.layout_btn_recording, IntentHandler.getStartRecordingIntent(context));
            } else {
                showProAlert(remoteViews, R.id.layout_btn_recording, 3);
            }

            // Play target: with no account it opens the main screen; with an account and pro it
            // opens watchUrl through ACTION_VIEW when one was sent, or the live activity when none
            // was; with an account but no pro it shows the pro alert with command 2.
            if(accountName == null) {
                remoteViews.setOnClickPendingIntent(R.id.layout_btn_play, IntentHandler.getMainIntent(context));
            } else {
                if(isProVersion()) {
                    if (watchUrl != null) {
                        remoteViews.setOnClickPendingIntent(R.id.layout_btn_play, IntentHandler.getPendingIntent(getApplicationContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(watchUrl)), false));
                    } else {
                        remoteViews.setOnClickPendingIntent(R.id.layout_btn_play, IntentHandler.getMyLiveActivity(context));
                    }
                } else {
                    showProAlert(remoteViews, R.id.layout_btn_play, 2);
                }
            }

            if(accountName == null) {
                remoteViews.setOnClickPendingIntent(R.id.layout_btn_settings, IntentHandler.getMainIntent(context));
            } else {
                remoteViews.setOnClickPendingIntent(R.id.layout_btn_settings, IntentHandler.getSettingIntent(context));
            }
            // Home opens Main whatever the account or pro status.
            PendingIntent btn_home = IntentHandler.getPendingIntent(context, new Intent(context, Main.class), false);
            remoteViews.setOnClickPendingIntent(R.id.layout_btn_home, btn_home);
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
                String watchUrl = intent.getStringExtra("watchUrl");

                // Extras that are missing read as false and null, so a bare start from the
                // provider draws the idle widget with no watch URL.
                RemoteViews remoteView = getView(isRecording, recordingTime, watchUrl);
                if (remoteView != null) {
                    // The ids are fetched again on each run, so widgets added or removed since the
                    // last broadcast are covered; if no widget is placed the array is empty and
                    // nothing is pushed.
                    int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(getApplicationContext(), AutoboyWidgetProvider.class));
                    for (int i = 0; i < appWidgetIds.length; i++) {
                        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, remoteView);
                    }
                }
            }
        }
    }
}
