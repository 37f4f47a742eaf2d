/*
 * Receives the large home-screen widget's broadcasts from the system and passes every rendering
 * job to AutoboyWidgetService. Enabling, updating and any broadcast that carries an action start
 * that service, which reads its state from the start intent's extras and redraws all placed
 * instances. Deletion and disabling are only logged, because the service looks up the current
 * widget ids itself on each run.
 */
package com.zalravo.sstube.recode.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.zalravo.sstube.common.YWMLog;

public class AutoboyWidgetProvider extends AppWidgetProvider {

    private final YWMLog logger = new YWMLog(AutoboyWidgetProvider.class);
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            logger.e("AutoboyWidgetService.onDeleted(), appWidgetId: " + appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        logger.e("AutoboyWidgetService.onDisabled()");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        logger.e("AutoboyWidgetService.onEnabled()");
        context.startService(new Intent(context, AutoboyWidgetService.class));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            logger.e("AutoboyWidgetService.onUpdate(), appWidgetId: " + appWidgetIds[i]);
        }
        // The start intent carries no extras, so this request by itself draws the idle state.
        context.startService(new Intent(context, AutoboyWidgetService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches standard widget actions to the callbacks above first, so an update
        // broadcast produces two start requests, which the IntentService queues and handles one
        // after the other.
        super.onReceive(context, intent);
        if(intent != null && intent.getAction() != null) {
            context.startService(new Intent(context, AutoboyWidgetService.class));
        }
    }
}
