package com.garnotor.insights.mobile.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

/**
 * Brings the articles' "for you" tags in the local database in line with the followed topics,
 * after the caller has saved them in the user preferences.
 */
public class SaveTopicPrefsLocallyTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final boolean allTopics;
    private final String topic;
    private final boolean isSelected;

    /**
     * @param allTopics true when the whole saved topic list changed (topic is then unused), false
     *                  when only topic was followed or unfollowed
     * @param isSelected whether topic is now followed
     */
    public SaveTopicPrefsLocallyTask(Activity activity, boolean allTopics, String topic, boolean isSelected) {
        this.context = activity.getApplicationContext();
        this.allTopics = allTopics;
        this.topic = topic;
        this.isSelected = isSelected;
    }

    @Override
    protected Void doInBackground(Void... params) {
        BainDbHelper db = BainApplication.get().getDatabase();
        if (!allTopics && isSelected) {
            db.toggleTopic(true, topic);
        } else {
            // An unfollowed topic's articles may still carry another followed topic, so the tags
            // are rebuilt from the whole saved list.
            db.saveAllUserSlectedTopics(UserPreferencesUtil.getAllSavedTopics(context));
        }
        return null;
    }
}
