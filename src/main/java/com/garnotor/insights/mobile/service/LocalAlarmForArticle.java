package com.garnotor.insights.mobile.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnotor.insights.mobile.infterfaces.OnTimeReached;
import com.garnotor.insights.mobile.infterfaces.TicketListenerContainer;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

/**
 * Local reminder for unread new articles: a few hours after setAlarm this receiver clears the
 * stored alarm flag and tells the registered OnTimeReached listener (What's New) to reload.
 */
public class LocalAlarmForArticle extends BroadcastReceiver {

    private static final long ALARM_DELAY = 3 * AlarmManager.INTERVAL_HOUR;

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + ALARM_DELAY, getPendingIntent(context));
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getPendingIntent(context));
    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, LocalAlarmForArticle.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm has gone off, so none is set any more; the reload may set the next one.
        UserPreferencesUtil.setAlarmSetInfo(context, false);
        OnTimeReached listener = TicketListenerContainer.getInstance().getListener();
        if (listener != null) {
            listener.notifyAboutTimeout();
        }
    }
}
