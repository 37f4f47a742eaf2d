/*
 * Reacts to every broadcast it receives by showing a toast and logging the action. It then
 * compares the action against the three media scanner actions.
 */
package com.zalravo.sstube.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zalravo.sstube.common.Common;
import com.zalravo.sstube.common.YWMLog;

public class MediaFileScannerReceiver extends WakefulBroadcastReceiver {
    private YWMLog logger = new YWMLog(MediaFileScannerReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The toast and log run before any action check, so they fire for every delivered
        // broadcast, whatever its action.
        Common.toast(context, "MediaFileScannerReceiver started...");
        logger.e("ACTION_-->" + intent.getAction());

        if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())) {

        } else if(Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {

        } else if(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) { }
    }
}
