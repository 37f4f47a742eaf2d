/*
 * Listens for one certification broadcast action and starts CertificationService when it arrives;
 * broadcasts with any other action are ignored.
 */
package com.zalravo.sstube.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zalravo.sstube.common.YWMLog;
import com.zalravo.sstube.recode.service.CertificationService;

public class AuthReceiver extends WakefulBroadcastReceiver {
    private YWMLog logger = new YWMLog(AuthReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if("com.zalravo.sstube.recode.service.certification".equals(intent.getAction())) {
            // The new intent copies nothing from the received one: no action, extras or data are
            // passed on.
            Intent sendIntent = new Intent(context, CertificationService.class);
            context.startService(sendIntent);
        }
    }
}
