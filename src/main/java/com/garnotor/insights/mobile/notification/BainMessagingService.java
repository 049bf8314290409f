/*
 * Handles each start intent that carries an article id extra: it saves the id, the message text
 * and the insight flag in the user preferences, then posts a notification whose tap opens
 * SplashActivity in a fresh task. Intents without an article id are ignored, and in both cases the
 * service stops itself after the start.
 */
package com.garnotor.insights.mobile.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.SplashActivity;
import com.garnotor.insights.mobile.utils.AppConstants;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

/**
 * Receives a push message (the com.google.firebase.MESSAGING_EVENT intent, its data as extras:
 * articleId, message and insight), stores the article for SplashActivity and shows a notification
 * whose tap opens the app on that article.
 */
public class BainMessagingService extends Service {

    static final String MESSAGE = "message";
    private static final String CHANNEL_ID = "new_articles";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The insight flag arrives as a string extra; Boolean.parseBoolean turns anything but
        // "true" in any case, including a missing extra, into false.
        if (intent != null && intent.getStringExtra(AppConstants.NOTIFICATION_ARTICLE_ID) != null) {
            onMessageReceived(intent.getStringExtra(AppConstants.NOTIFICATION_ARTICLE_ID),
                    intent.getStringExtra(MESSAGE),
                    Boolean.parseBoolean(intent.getStringExtra(AppConstants.NOTIFICATION_DEFAULT_INSIGHTS_TAB)));
        }
        // Stopping with this start's id keeps the service alive while a later start is still
        // queued; START_NOT_STICKY means the service is not restarted after being killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void onMessageReceived(String articleId, String message, boolean insight) {
        // Saved before posting because the tap intent carries only NOTIFICATION_TAPPED, so
        // SplashActivity reads the article from here.
        UserPreferencesUtil.setNotificationArticleId(this, articleId);
        UserPreferencesUtil.setNotificationMessage(this, message);
        UserPreferencesUtil.setNotificationDefaultInsights(this, insight);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating the same channel id again is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, SplashActivity.class)
                .putExtra(AppConstants.NOTIFICATION_TAPPED, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent tap = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With the fixed id 0, a new message replaces the notification already shown instead of
        // adding another; auto-cancel removes it once tapped.
        manager.notify(0, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
