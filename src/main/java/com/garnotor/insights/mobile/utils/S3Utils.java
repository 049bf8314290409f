package com.garnotor.insights.mobile.utils;

import android.content.Context;
import android.util.Log;

import com.garnotor.insights.mobile.R;

import java.io.File;
import java.io.IOException;

/**
 * Fetches files from the bucket at R.string.s3_base_url into the cache directory.
 */
public class S3Utils {

    private static final String TAG = S3Utils.class.getSimpleName();

    /**
     * Downloads the object under key to getCacheDir()/key and returns that file. Runs on the
     * calling thread; when the download fails the returned file does not exist.
     */
    public static File downloadFile(Context context, String key) {
        File file = new File(context.getCacheDir(), key);
        file.getParentFile().mkdirs();
        file.delete();
        try {
            NetworkUtils.downloadContentTo(context.getString(R.string.s3_base_url) + key, file);
        } catch (IOException e) {
            Log.e(TAG, "Could not download " + key, e);
            file.delete();
        }
        return file;
    }
}
