/*
 * A ContentObserver that keeps the given context, sets callflag to true and prints a console line
 * when it is constructed. It declines notifications about changes it made itself.
 */
package com.zalravo.sstube.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class CustomContentObserver extends ContentObserver {
    Context mContext;
    long lastTimeofCall = 0;
    long lastTimeofUpdate = 0;
    long threshold_time = 10000;
    String lastCallnumber;
    boolean callflag;

    public CustomContentObserver(Handler handler, Context con) {
        super(handler);
        mContext = con;
        System.out.println("Content obser");
        callflag= true;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

}
