/*
 * Builds the RemoteViews-based notifications and the PendingIntents behind their buttons, and owns
 * a reusable toast that shows the details of a saved recording. The constructor inflates that
 * toast once and probes the platform's default notification title color, which
 * getCustomNotification then applies to its text. getCustomNotification2 produces the button
 * layout used on newer releases and getCustomNotification the simpler one; both take the flags
 * chosen by the caller. Button intents target RecorderService when isProject is true and
 * HomeActivity otherwise, and each carries its own action string.
 */
package com.zalravo.sstube.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.R;
import com.zalravo.sstube.activity.HomeActivity;
import com.zalravo.sstube.camera.common.ApiHelper;
import com.zalravo.sstube.common.AndroidUtil;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.recode.service.RecorderService;
import com.zalravo.sstube.util.DateUtil;

public class NotificationController {
    private Context mContext;

    /**
     * A single toast reused by showCustomToast; its child TextViews below are looked up once in
     * makeNotificationToast.
     */
    private Toast toast;
    private View toast_save_info;

    private YWMLog logger = new YWMLog(NotificationController.class);
    /**
     * Default text color of the platform notification title, or null when probing failed; null
     * makes getCustomNotification fall back to black.
     */
    private Integer notification_text_color = null;

    // view toast_save_info
    private TextView start_time;
    private TextView end_time;
    private TextView address;
    private TextView record_kind;
    private TextView file_path;
    private TextView file_size;


    public NotificationController(Context context) {
        this.mContext = context;
        makeNotificationToast();
        setNotificationThemeDefaultColor();
    }

    /**
     * Builds a notification whose RemoteViews hold the recording time, a record/stop button, watch
     * and exit buttons, and a tap target over the whole row; text becomes the ticker text.
     */
    public Notification getCustomNotification2(final Intent intent,
                                               boolean isProject,
                                               boolean isRecording,
                                               int layoutResID,
                                               String title,
                                               String text,
                                               String data,
                                               int pendingFlag) {


        int icon = R.drawable.logo_38;
        if (ApiHelper.NOTI_BIG_STYLE) {
            icon = R.drawable.logo_noti;
        }

        Notification statusNotification = new Notification(icon, text, System.currentTimeMillis());
        // The flags are assigned, not OR-ed, so pendingFlag alone decides ongoing or foreground
        // behaviour.
        statusNotification.flags = pendingFlag;

        RemoteViews notiView = new RemoteViews(mContext.getPackageName(), layoutResID);
        // With no recording time the default text is still set, but the view is hidden.
        if (data != null) { // if record time

            notiView.setTextViewText(R.id.recording_time, data);
            notiView.setViewVisibility(R.id.recording_time, View.VISIBLE);


        } else {
            {

                notiView.setTextViewText(R.id.recording_time, AndroidUtil.getString(mContext, R.string.default_time));
                notiView.setViewVisibility(R.id.recording_time, View.GONE);
            }
        }

        if (!isRecording) {
            notiView.setTextViewText(R.id.btn_record, AndroidUtil.getString(mContext, R.string.start_live));
        } else {
            notiView.setTextViewText(R.id.btn_record, AndroidUtil.getString(mContext, R.string.stop));
        }
        notiView.setTextViewText(R.id.btn_play, AndroidUtil.getString(mContext, R.string.text_watch));
        notiView.setTextViewText(R.id.btn_exit, AndroidUtil.getString(mContext, R.string.text_exit));

        // Each button gets its own PendingIntent; a tap on the row always opens the activity
        // through getMainButtonClickIntent.
        notiView.setOnClickPendingIntent(R.id.notifyLinearLayout01, getMainButtonClickIntent(isProject));
        notiView.setOnClickPendingIntent(R.id.btn_record, getRecordingButtonClickIntent(isProject));
        notiView.setOnClickPendingIntent(R.id.btn_play, getPlayButtonClickIntent(intent, isProject));
        notiView.setOnClickPendingIntent(R.id.btn_exit, getStopButtonClickIntent(isProject));
        statusNotification.contentView = notiView;

        return statusNotification;
    }

    /**
     * isProject chooses the target component: RecorderService when true, HomeActivity when false.
     */
    private Intent getIntent(boolean isProject) {
        Intent intent;
        if (isProject) {
            intent = new Intent(mContext, RecorderService.class);
        } else {
            intent = new Intent(mContext, HomeActivity.class);
        }
        return intent;
    }

    private PendingIntent getRecordingButtonClickIntent(boolean isProject) {
        Intent intent = getIntent(isProject);
        // The action string marks this intent as the record toggle, whichever target getIntent
        // chose.
        intent.setAction("com.zalravo.sstube.ACTION_TOGGLE_RECORDING");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getHomeButtonClickIntent(intent, isProject);
    }

    /**
     * Only the pro version gets a real watch action: the URL extra from intent opens through
     * ACTION_VIEW, or a placeholder action is used when the extra is missing or empty. Other
     * versions get a RecorderService intent asking for the pro alert with command 2.
     */
    public PendingIntent getPlayButtonClickIntent(final Intent intent, boolean isProject) {
        final boolean isProVersion = ((GlobalApplication) mContext.getApplicationContext()).isProVersion();
        PendingIntent pi;
        if (isProVersion) {
            final String url = intent.getStringExtra("INTENT_RECEIVER_LIVE_WATCH_URL");
            final Intent playIntent;

            if (!TextUtils.isEmpty(url)) {
                playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                playIntent = new Intent("com.zalravo.sstube.ACTION_NONE_1");
            }

            pi = IntentHandler.getPendingIntent(mContext, playIntent, false);
        } else {
            pi = getProAlertPendingIntent(2);
        }
        return pi;
    }

    private PendingIntent getProAlertPendingIntent(final int cmd) {
        final Intent showIntent = new Intent(mContext, RecorderService.class);
        showIntent.setAction("com.zalravo.sstube.ACTION_SHOW_PRO_ALERT");
        showIntent.putExtra("EXTRA_PRO_ALERT_CMD", cmd);
        final PendingIntent pi = IntentHandler.getPendingIntent(mContext, showIntent,
                true);
        return pi;
    }

    private PendingIntent getStopButtonClickIntent(boolean isProject) {
        Intent intent = getIntent(isProject);
        intent.setAction("com.zalravo.sstube.ACTION_RECORDER_STOP_DESTORY");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getHomeButtonClickIntent(intent, isProject);
    }

    /**
     * Passing false to both helpers keeps the intent target and the PendingIntent kind matched on
     * the activity path.
     */
    public PendingIntent getMainButtonClickIntent(boolean isProject) {
        Intent intent = getIntent(false); // always start activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getHomeButtonClickIntent(intent, false);
    }

    /**
     * isProject must match how intent was built: a service PendingIntent for a RecorderService
     * intent, an activity one for HomeActivity. Every call uses request code 0, so intents that
     * differ only in extras share one PendingIntent; the activity branch updates its extras, while
     * the service branch, with flags 0, keeps the existing ones.
     */
    public PendingIntent getHomeButtonClickIntent(Intent intent, boolean isProject) {
        PendingIntent pendingIntent;
        if (isProject) {
            pendingIntent = PendingIntent.getService(mContext, 0, intent, 0);
        } else {
            pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Builds the simpler layout with name, message, time or clock text, and a stop button that is
     * shown only when a recording time is passed; pi becomes the tap action for the whole
     * notification.
     */
    public Notification getCustomNotification(PendingIntent pi, int layoutResID, String title, String text,
                                              String data,
                                              int pendingFlag,
                                              boolean isRecording) {
        // the icon for the status bar
        int icon = R.drawable.logo_38;

        // the text to display in the ticker
        String tickerText = text;

        // how to populate the status bar entry
        String contentTitle = title;
        String contentText = text;

        // The ticker and the message view both show text.
        Notification statusNotification = new Notification(icon, tickerText, System.currentTimeMillis());
        statusNotification.flags = pendingFlag;

        RemoteViews notiView = new RemoteViews(mContext.getPackageName(), layoutResID);
        notiView.setTextViewText(R.id.noti_name, contentTitle);
        notiView.setTextViewText(R.id.noti_message, contentText);
        {
            if (data != null) {

                {
                    notiView.setTextViewText(R.id.recording_time, data);
                    notiView.setViewVisibility(R.id.recording_time, View.VISIBLE);

                }

                notiView.setViewVisibility(R.id.stop_notify, View.VISIBLE);

            } else {
                String currentTime = DateUtil.mills2StrDate(System.currentTimeMillis(), NotificationCenter.notificationDateType);
                if (currentTime != null) {
                    notiView.setTextViewText(R.id.recording_time, currentTime);
                    notiView.setViewVisibility(R.id.recording_time, View.VISIBLE);
                } else {
                    notiView.setViewVisibility(R.id.recording_time, View.GONE);
                }

                notiView.setViewVisibility(R.id.stop_notify, View.GONE);
            }
        }

        // Text colors are set explicitly so the custom layout follows the probed theme color, or
        // black when probing failed.
        if (notification_text_color != null) {
            notiView.setTextColor(R.id.noti_name, notification_text_color);
            notiView.setTextColor(R.id.noti_message, notification_text_color);
            notiView.setTextColor(R.id.recording_time, notification_text_color);
        } else {
            notiView.setTextColor(R.id.noti_name, Color.BLACK);
            notiView.setTextColor(R.id.noti_message, Color.BLACK);
            notiView.setTextColor(R.id.recording_time, Color.BLACK);
        }

        // The stop button always targets HomeActivity with the force-stop action, independent of
        // pi.
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.setAction("com.zalravo.sstube.ACTION_RECORD_FORCE_STOP");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent stopPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notiView.setOnClickPendingIntent(R.id.stop_notify, stopPendingIntent);

        statusNotification.contentView = notiView;
        statusNotification.contentIntent = pi;

        return statusNotification;
    }

    /**
     * Probes the platform's default notification text color. It builds a throwaway notification
     * with Notification.Builder, inflates that notification's standard contentView layout and
     * reads the default color of its android.R.id.title view. Any exception, such as a null
     * contentView or a layout that fails to inflate, is logged and leaves the color null.
     */
    private void setNotificationThemeDefaultColor() {
        if (notification_text_color == null)
            try {
                // to get notification text color
                Intent tempIntent = new Intent();
                // The empty intent only gives the builder a content intent; this notification is
                // never posted.
                PendingIntent tempPi = PendingIntent.getActivity(mContext, 0, tempIntent, 0);

                Notification.Builder builder = new Notification.Builder(mContext)
                        .setContentIntent(tempPi);

                Notification tempNotify = builder.build();
                RemoteViews tempRv = tempNotify.contentView;
                int tempId = tempRv.getLayoutId();

                // inflate the layout
                ViewGroup localView = (ViewGroup) LayoutInflater.from(mContext).inflate(tempId, null, false);

                TextView findTextView;

                findTextView = (TextView) (localView.findViewById(android.R.id.title));
                if (findTextView != null) {
                    ColorStateList csl = findTextView.getTextColors();
                    if (csl != null) {
                        notification_text_color = csl.getDefaultColor();
                    }
                }
            } catch (Exception e) {
                logger.w(e.getMessage() + "..");
            }
    }

    /**
     * Inflates the toast layout once and caches its six TextViews; the toast is placed at the top,
     * offset 150 pixels down.
     */
    private void makeNotificationToast() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toast_save_info = inflater.inflate(R.layout.toast_save_info, null, false);

        toast = new Toast(mContext);
        toast.setView(toast_save_info);

        start_time = (TextView) toast_save_info.findViewById(R.id.start_time);
        end_time = (TextView) toast_save_info.findViewById(R.id.end_time);
        address = (TextView) toast_save_info.findViewById(R.id.address);
        record_kind = (TextView) toast_save_info.findViewById(R.id.record_kind);
        file_path = (TextView) toast_save_info.findViewById(R.id.file_path);
        file_size = (TextView) toast_save_info.findViewById(R.id.file_size);

        toast.setGravity(Gravity.TOP, 0, 150);
    }

    /**
     * Fills the cached toast with a saved recording's details and shows it. If the toast is still
     * on screen, it is cancelled and the calling thread sleeps for 100 ms before reuse, so callers
     * are briefly blocked. An interrupt during that sleep is printed, and the toast is then not
     * shown.
     */
    public void showCustomToast(String _start_time,
                                String _end_time,
                                String _address,
                                String record_kind,
                                String _file_path,
                                String _file_size,
                                int duration) {

        try {
            {
                if (toast.getView().isShown()) {
                    toast.cancel();
                    Thread.sleep(100);
                }
            }

            if (start_time != null) {
                start_time.setText(_start_time);
            } else {
                start_time.setVisibility(View.INVISIBLE);
                start_time.setHeight(0);
            }

            if (end_time != null) {
                end_time.setText(_end_time);
            } else {
                end_time.setVisibility(View.INVISIBLE);
                end_time.setHeight(0);
            }

            if (address != null) {
                address.setText(_address);
            } else {
                address.setVisibility(View.INVISIBLE);
                address.setHeight(0);
            }

            // The parameter shadows the field, so this.record_kind is needed to reach the view.
            if (this.record_kind != null) {
                this.record_kind.setText(record_kind);
            } else {
                this.record_kind.setVisibility(View.INVISIBLE);
                this.record_kind.setHeight(0);
            }

            if (file_path != null) {
                file_path.setText(_file_path);
            } else {
                file_path.setVisibility(View.INVISIBLE);
                file_path.setHeight(0);
            }

            if (file_size != null) {
                file_size.setText(_file_size);
            } else {
                file_size.setVisibility(View.INVISIBLE);
                file_size.setHeight(0);
            }

            // duration is passed straight to Toast, so Toast.LENGTH_SHORT or LENGTH_LONG are the
            // values it expects.
            toast.setDuration(duration);
            toast.show();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
