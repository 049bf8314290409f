/*
 * Fetches a URL into a file on AsyncTask's shared thread pool and reports the outcome on the
 * default EventBus, so callers return at once and learn the result only through the events. Events
 * are posted from the pool thread, so a subscriber that touches views must ask EventBus for
 * main-thread delivery.
 */
package com.garnotor.insights.mobile.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garnotor.insights.mobile.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * Downloads resources (article images) on a background thread and posts the outcome on the
 * default EventBus.
 */
public class ResourceDownloadService {

    private static final String TAG = ResourceDownloadService.class.getSimpleName();

    public static class DownloadCompletedEvent {
        public final String url;
        public final File destination;

        public DownloadCompletedEvent(String url, File destination) {
            this.url = url;
            this.destination = destination;
        }
    }

    public static class DownloadFailedEvent {
    }

    /**
     * A destination that already exists is not downloaded again.
     */
    public static void download(Context context, final String url, final File destination) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An existing file counts as done, so the completed event is posted without
                    // any network call.
                    if (!destination.exists()) {
                        NetworkUtils.downloadContentTo(url, destination);
                    }
                    EventBus.getDefault().post(new DownloadCompletedEvent(url, destination));
                } catch (IOException e) {
                    Log.e(TAG, "Could not download " + url, e);
                    // Removes a partly written file, so a later call downloads again instead of
                    // treating it as complete.
                    destination.delete();
                    EventBus.getDefault().post(new DownloadFailedEvent());
                }
            }
        });
    }
}
