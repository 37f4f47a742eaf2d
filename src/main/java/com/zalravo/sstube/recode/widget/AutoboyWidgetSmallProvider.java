/*
 * Does for the compact widget what the large widget's provider does for its own: enabling,
 * updating and any broadcast that carries an action start AutoboyWidgetSmallService. That service
 * redraws every placed compact instance from the start intent's extras. Deletion and disabling are
 * only logged, because the service reads the current widget ids again each time it runs.
 */
package com.zalravo.sstube.recode.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.zalravo.sstube.common.YWMLog;

public class AutoboyWidgetSmallProvider extends AppWidgetProvider {

    private final YWMLog logger = new YWMLog(AutoboyWidgetSmallProvider.class);
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            logger.e("AutoboyWidgetSmallService.onDeleted(), appWidgetId: " + appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        logger.e("AutoboyWidgetSmallService.onDisabled()");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        logger.e("AutoboyWidgetSmallService.onEnabled()");
        context.startService(new Intent(context, AutoboyWidgetSmallService.class));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
            logger.e("AutoboyWidgetSmallService.onUpdate(), appWidgetId: " + appWidgetIds[i]);
        }
        // The start intent has no extras, so this request by itself shows the live label with the
        // progress bar hidden.
        context.startService(new Intent(context, AutoboyWidgetSmallService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super sends standard widget actions to onEnabled or onUpdate first, so those reach the
        // service as two queued starts, while any other broadcast with an action starts it once.
        super.onReceive(context, intent);
        if(intent != null && intent.getAction() != null) {
            context.startService(new Intent(context, AutoboyWidgetSmallService.class));
        }
    }
}
