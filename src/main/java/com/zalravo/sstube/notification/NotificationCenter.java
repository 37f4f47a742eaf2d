/*
 * Posts, refreshes and removes the app's status-bar notifications through the system
 * NotificationManager, and keeps one cached custom recording notification under the id given to
 * the constructor. showRecordingNotification builds that notification once through
 * NotificationController, then on later calls edits its RemoteViews in place and re-posts it. When
 * a Service has been set with setService, a newly built notification is posted with
 * startForeground instead of notify, so setService must come before the show call for foreground
 * mode. A separate LED-only notification uses its own id, and removeAll, removeMeAtProgressBar and
 * the Runnables cancel the posted notifications.
 */
package com.zalravo.sstube.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zalravo.sstube.R;
import com.zalravo.sstube.camera.common.ApiHelper;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.util.DateUtil;

public class NotificationCenter {
    private final YWMLog logger = new YWMLog(NotificationCenter.class);
    private Context mContext;
    private NotificationManager notificationManager;
    private NotificationController notificationController;
    /**
     * Cached notification reused across showRecordingNotification calls; it is null until the
     * first call and is replaced whenever a rebuild is forced.
     */
    private Notification customNotification;
    /**
     * Fixed ids are kept apart from notiId so the error and LED notifications can be cancelled
     * without touching the recording one.
     */
    private final int errorNotiId = 9876;
    private int ledNotiId = 9877;
    private int notiId;
    private Service mService;
    private final int movieNotiId = 9878;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs this object,
     * and mClearLED_Task runs there.
     */
    private Handler mCleanLedHandler = new Handler();
    /**
     * Time pattern shared with NotificationController for the clock text shown when no recording
     * time is passed.
     */
    public static final String notificationDateType = "HH:mm";

    /**
     * notithFixId becomes the id under which every recording and live notification is posted,
     * replaced and cancelled.
     */
    public NotificationCenter(Context mContext, int notithFixId) {

        this.mContext = mContext;
        this.notiId = notithFixId;
        this.notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationController = new NotificationController(mContext);
    }

    /**
     * data is the recording-time text, reIdIfRecOtherNoti is a string resource id for the message,
     * and defaultTime equal to 1 with null data forces a full rebuild. Example: the first call
     * builds and posts; a later call with data "00:05" and defaultTime 0 only updates the time
     * text, button label and click intents of the cached views.
     */
    public void showRecordingNotification(final Intent intent, boolean isProject,
                                          boolean isRecording, int reIdIfRecOtherNoti,
                                          String data,
                                          int defaultTime) {

        int pendingFlag;
        boolean isCanMakeNow = false;

        // With a Service the notification is marked as a foreground service; otherwise the ongoing
        // and no-clear flags keep it from being swiped away.
        if (mService != null) {// from Service
            pendingFlag = Notification.FLAG_FOREGROUND_SERVICE;
        } else {
            pendingFlag = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        }

        // Ice Cream Sandwich and later get the button layout from getCustomNotification2; older
        // releases take the simpler layout below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            // Rebuild only when nothing is cached or a reset is requested; isCanMakeNow records
            // that a fresh notification exists, which gates startForeground.
            if (customNotification == null || (defaultTime == 1 && data == null)) {
                String appName = AndroidUtil.getString(mContext, R.string.app_name);// set title
                String text = AndroidUtil.getString(mContext, reIdIfRecOtherNoti);// set text

                customNotification = this.notificationController.getCustomNotification2(intent,
                        isProject,
                        isRecording,
                        R.layout.custom_notification2,
                        appName,
                        text,
                        data,
                        pendingFlag);
                isCanMakeNow = true;
            } else {
                // Click intents are attached again because isProject and the watch URL inside
                // intent may differ from those used when the views were built.
                customNotification.contentView.setOnClickPendingIntent(R.id.notifyLinearLayout01, notificationController.getMainButtonClickIntent(isProject));
                customNotification.contentView.setOnClickPendingIntent(R.id.btn_play, notificationController.getPlayButtonClickIntent(intent, isProject));

                if (!TextUtils.isEmpty(data)) {
                    customNotification.contentView.setTextViewText(R.id.recording_time, data);
                } else {
                    customNotification.contentView.setTextViewText(R.id.recording_time, mContext.getString(R.string.default_time));
                }

                // This second check decides the final state. Example: with data "" the default
                // text is set above, then replaced by "" and made visible; with null the time view
                // is hidden.
                if (data != null) {
                    customNotification.contentView.setTextViewText(R.id.recording_time, data);
                    customNotification.contentView.setViewVisibility(R.id.recording_time, View.VISIBLE);
                } else {
                    customNotification.contentView.setViewVisibility(R.id.recording_time, View.GONE);
                }
                // The button label follows the current state: the start label when idle, the stop
                // label while recording.
                if (!isRecording) {
                    customNotification.contentView.setTextViewText(R.id.btn_record, AndroidUtil.getString(mContext, R.string.start_live));
                } else {
                    customNotification.contentView.setTextViewText(R.id.btn_record, AndroidUtil.getString(mContext, R.string.stop));
                }

                if (ApiHelper.NOTI_BIG_STYLE) {
                    customNotification.icon = R.drawable.logo_noti;
                }
            }

        } else {
            // FLAG_UPDATE_CURRENT replaces the extras of any existing matching PendingIntent with
            // those of intent.
            PendingIntent pending = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String text = AndroidUtil.getString(mContext, reIdIfRecOtherNoti);

            if (customNotification == null || (defaultTime == 1 && data == null)) {
                String appName = AndroidUtil.getString(mContext, R.string.app_name);
                customNotification = this.notificationController.getCustomNotification(pending,
                        R.layout.custom_notification,
                        appName,
                        text,
                        data,
                        pendingFlag,
                        isRecording);

                isCanMakeNow = true;
            } else {

                if (data != null) {

                    {
                        customNotification.contentView.setTextViewText(R.id.recording_time, data);
                        customNotification.contentView.setViewVisibility(R.id.recording_time, View.VISIBLE);

                    }

                    customNotification.contentView.setViewVisibility(R.id.stop_notify, View.VISIBLE);

                } else {
                    // Without a recording time the current clock time is shown, formatted with the
                    // shared HH:mm pattern; the view is hidden if formatting returns null.
                    String currentTime = DateUtil.mills2StrDate(System.currentTimeMillis(), notificationDateType);
                    if (currentTime != null) {
                        customNotification.contentView.setTextViewText(R.id.recording_time, currentTime);
                        customNotification.contentView.setViewVisibility(R.id.recording_time, View.VISIBLE);
                    } else {
                        customNotification.contentView.setViewVisibility(R.id.recording_time, View.GONE);
                    }

                    customNotification.contentView.setViewVisibility(R.id.stop_notify, View.GONE);
                }

                customNotification.contentView.setTextViewText(R.id.noti_message, text);
            }

            // contentIntent is set again on every call, so a tap uses the latest intent.
            customNotification.contentIntent = pending;
        }


        // startForeground is used only for a freshly built notification under a Service; refreshes
        // go through notify with the same id, which replaces the posted notification in place.
        if (mService != null && isCanMakeNow) {
            mService.startForeground(notiId, customNotification);

        } else {
            notificationManager.notify(notiId, customNotification);
        }
    }

    /**
     * Posts a separate LED-only notification whose light stays on for 300 ms and off for interval
     * ms in each cycle. Any earlier LED notification is cancelled first so that the new timing
     * takes effect.
     */
    public void playNotificationLed(int interval) {
        notificationManager.cancel(ledNotiId);
        Notification stopNotify = new Notification();
        stopNotify.flags = stopNotify.flags | Notification.FLAG_INSISTENT;
        stopNotify.flags = stopNotify.flags | Notification.FLAG_ONLY_ALERT_ONCE;
        stopNotify.flags = stopNotify.flags | Notification.FLAG_SHOW_LIGHTS;
        stopNotify.ledARGB = 0xffffff00;
        stopNotify.ledOnMS = 300;
        stopNotify.ledOffMS = interval;
        notificationManager.notify(ledNotiId, stopNotify);
    }

    /**
     * Removes the recording notification, via stopForeground when running under a Service, and the
     * LED notification; the error id is left untouched.
     */
    public void removeAll() {
        if (mService != null) {
            mService.stopForeground(true);
        } else {
            notificationManager.cancel(notiId);
        }
        notificationManager.cancel(ledNotiId);
    }

    /**
     * Clears the recording and error notifications under a lock on mContext, the same lock that
     * mClearLED_Task takes.
     */
    private Runnable mClearAll_Task = new Runnable() {
        public void run() {
            synchronized (mContext) {
                if (mService != null) {
                    mService.stopForeground(true);
                } else {
                    notificationManager.cancel(notiId);
                }
                notificationManager.cancel(errorNotiId);
            }
        }
    };

    private Runnable mClearLED_Task = new Runnable() {
        public void run() {
            synchronized (mContext) {
                notificationManager.cancel(ledNotiId);
            }
        }
    };

    /**
     * Posts the LED cancel to mCleanLedHandler, so it runs on that handler's thread after any work
     * already queued there.
     */
    public void stopNotificationLed() {
        mCleanLedHandler.post(mClearLED_Task);
    }

    public void setService(Service service) {
        this.mService = service;
    }

    /**
     * Cancels the recording notification, then posts a builder-made one under the same id;
     * auto-cancel removes it when it is tapped, and the ticker repeats msg.
     */
    public void showLiveNotification(String title, String msg, String path, PendingIntent pendingIntent) {

        int icon = R.drawable.logo_38;
        if (ApiHelper.NOTI_BIG_STYLE) {
            icon = R.drawable.logo_noti;
        }

        notificationManager.cancel(notiId);

        Notification.Builder builder = new Notification.Builder(mContext)
                .setContentIntent(pendingIntent)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setTicker(msg);

        Notification notification = builder.build();
        notificationManager.notify(notiId, notification);
    }

    /**
     * Cancels only the notification under notiId and leaves the LED one in place.
     */
    public void removeMeAtProgressBar() {
        if (notificationManager != null) {
            notificationManager.cancel(notiId);
        }
    }
}
