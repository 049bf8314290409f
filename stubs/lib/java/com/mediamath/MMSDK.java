// Stand-in for the MediaMath SDK's MMSDK (not served by Maven Central): an install-pixel report is
// logged and kept in memory ({pixelId, advertiserId} pairs readable through getReports()); nothing
// is sent.
package com.mediamath;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MMSDK {

    private static final String TAG = "MMSDK";
    private static final List<String[]> REPORTS = new ArrayList<>();

    private MMSDK() {
    }

    public static synchronized void report(Context context, String pixelId, String advertiserId) {
        REPORTS.add(new String[]{pixelId, advertiserId});
        Log.i(TAG, "install pixel " + pixelId + " for advertiser " + advertiserId);
    }

    public static synchronized List<String[]> getReports() {
        return new ArrayList<>(REPORTS);
    }
}
