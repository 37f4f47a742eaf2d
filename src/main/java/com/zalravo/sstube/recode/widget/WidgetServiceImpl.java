/*
 * Serves as the base IntentService for both widget renderers: each subclass passes its
 * worker-thread name to the constructor and overrides onHandleIntent, which runs off the main
 * thread for one queued intent at a time. This class supplies the pro check and the click target
 * that shows the pro-version alert.
 */
package com.zalravo.sstube.recode.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zalravo.sstube.GlobalApplication;
import com.zalravo.sstube.common.IntentHandler;
import com.zalravo.sstube.recode.service.RecorderService;

public class WidgetServiceImpl extends IntentService {

    public WidgetServiceImpl(String title) {
        super(title);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Casts the application context, so it relies on the app's Application class being
     * GlobalApplication.
     */
    protected boolean isProVersion() {
        GlobalApplication application = (GlobalApplication)getApplicationContext();
        return application.isProVersion();
    }

    // Routes the click to RecorderService, which shows the pro-version alert for the given command
    protected void showProAlert(RemoteViews remoteViews, int resId, int cmd) {
        // The cmd value travels in EXTRA_PRO_ALERT_CMD; the services shown pass 3 for the record
        // button and 2 for play.
        Intent intent = new Intent(getApplicationContext(), RecorderService.class);
        intent.setAction("com.zalravo.sstube.ACTION_SHOW_PRO_ALERT");
        intent.putExtra("EXTRA_PRO_ALERT_CMD", cmd);
        PendingIntent pendingIntent = IntentHandler.getPendingIntent(getApplicationContext(), intent, true);
        remoteViews.setOnClickPendingIntent(resId, pendingIntent);
    }
}
