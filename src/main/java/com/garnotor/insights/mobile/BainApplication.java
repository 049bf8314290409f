package com.garnotor.insights.mobile;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import java.util.List;

/**
 * The app's singleton: builds the API client, the local database, the article cache and the
 * analytics and crash reporting once at start and hands them out through get().
 */
public class BainApplication extends Application {

    private static BainApplication instance;

    private ReaderClient client;
    private BainDbHelper database;
    private ArticleContentManager articleContentManager;
    private MobileAnalyticsManager analyticsManager;
    private FirebaseAnalytics firebaseAnalytics;

    public static BainApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        client = new ApiClientFactory().endpoint(getString(R.string.api_endpoint)).build(ReaderClient.class);
        database = new BainDbHelper(this);
        articleContentManager = new ArticleContentManager(this);
        articleContentManager.flushCache();
        analyticsManager = MobileAnalyticsManager.getOrCreateInstance(this);
        // Reads google_app_id, gcm_defaultSenderId, google_api_key and project_id from the resources.
        FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Registered from the application, so stored crashes are sent without asking: there is no
        // activity to show the prompt on. CrashUtils later sends breadcrumbs through this setup.
        CrashManager.register(this, getString(R.string.crash_report_url), getString(R.string.hockey_app_id),
                new CrashManagerListener() {
                    @Override
                    public boolean shouldAutoUploadCrashes() {
                        return true;
                    }
                });
    }

    public ReaderClient getClient() {
        return client;
    }

    public BainDbHelper getDatabase() {
        return database;
    }

    public ArticleContentManager getArticleContentManager() {
        return articleContentManager;
    }

    public MobileAnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * True unless this app's process is running in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    return false;
                }
            }
        }
        return true;
    }
}
