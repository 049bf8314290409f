/*
 * Posts the user's preferences to the server in the background and, only when that post throws
 * nothing, copies the saved topics into the local database. A non-cancelable progress dialog
 * covers the work. Afterwards the listener hears success or failure, unless the activity is
 * finishing.
 */
package com.garnotor.insights.mobile.network;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.AsyncTask;
import android.util.Log;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.garnotor.insights.mobile.views.CustomDialogProgressBar;

import java.util.List;

public class SavePrefsToAWS extends AsyncTask<Void, Void, Boolean> {

    final DialogFragment customDialogBar = new CustomDialogProgressBar();
    Activity activity;
    SavePrefsToAwsListener listener;

    public final static String LOG_TAG = "SavePrefsToAWS";

    public interface SavePrefsToAwsListener {
        public void onPrefsSavedSuccessful();
        public void onPrefsSavedFailure();
    }

    public SavePrefsToAWS(Activity activity, SavePrefsToAwsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        BainApplication.get().getClient();
        if (!postServerPrefs()) {
            return false;
        }
        // write selected topics to db
        updateArticlesWithSelectedTopics();
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        customDialogBar.setCancelable(false);
        // This runs on the UI thread before doInBackground, so the dialog is already showing while
        // the post runs.
        customDialogBar.show(activity.getFragmentManager(), "ff");
    }

    @Override
    protected void onPostExecute(Boolean successful) {
        super.onPostExecute(successful);
        // While the activity is finishing, neither the dismiss nor either listener callback runs.
        if (!activity.isFinishing()) {
            customDialogBar.dismiss();
            if (successful) {
                listener.onPrefsSavedSuccessful();
            } else {
                listener.onPrefsSavedFailure();
            }
        }
    }

    private boolean postServerPrefs() {
        try {
            NetworkUtils.postPreferencesToAWS(activity);
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "exception", e);
            return false;
        }
    }

    private void updateArticlesWithSelectedTopics() {
        List<String> savedTopicsInUserPrefs = UserPreferencesUtil.getAllSavedTopics(activity);
        // With no saved topics, the database is left untouched and the task still reports success.
        if (savedTopicsInUserPrefs.size() == 0) return;
        BainApplication.get().getDatabase().saveAllUserSlectedTopics(savedTopicsInUserPrefs);
    }


}
