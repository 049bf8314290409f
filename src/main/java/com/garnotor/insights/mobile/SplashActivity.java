/*
 * Runs the launch screen, which loads server data and then opens either onboarding or the main
 * screen. In qa builds, onCreate first asks whether to crash; otherwise it fires the install pixel
 * once, checks connectivity and the store version, and marks all articles read on a first run.
 * Data loading is a chain of AsyncTasks in which each onPostExecute starts the next. The chain
 * loads share-app info, then tries registration. After a new registration it loads preferences,
 * user questions, trending items and a server article update. Otherwise it loads trending items,
 * the article index and new articles. Progress flags live in UserPreferencesUtil, and a failed
 * step either shows a dialog whose Close button finishes the activity or starts nothing further.
 */
package com.garnotor.insights.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.fragments.WhatIsNewFragment;
import com.garnotor.insights.mobile.model.BainIndexDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesRequestDTO;
import com.garnotor.insights.mobile.model.BainPreferenceDTO;
import com.garnotor.insights.mobile.model.BainQuestionsDTO;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItem;
import com.garnotor.insights.mobile.model.BainRegistrationDTO;
import com.garnotor.insights.mobile.model.BainStringListDTO;
import com.garnotor.insights.mobile.service.LocalAlarmForArticle;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.StringUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.mediamath.MMSDK;

import java.util.List;

import org.jsoup.Jsoup;

/**
 * The SplashActivity is responsible for ensuring that the following has been accomplished prior to
 * launching the main screen of the application.
 * 1) A registration has been performed with the server and the prefsToken has been retrieved
 * 2) All of the latest articles have been obtained and inserted into the local database
 * 3) The user has had a chance to on-board and select topics of interest.
 */
public class SplashActivity extends AppCompatActivity {
    private final static String LOG_TAG = "SplashActivity";

    /**
     * Filled on first use by getReaderClient and then shared by every background task, which read
     * it from worker threads.
     */
    private ReaderClient client = null;

    /**
     * Null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.progressBar)  ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must follow setContentView, because ButterKnife looks progressBar up in the inflated
        // layout; setupSplash would otherwise hit a null field.
        ButterKnife.bind(this);

        // qa builds only show the crash prompt here; its No button runs the same four startup
        // steps as the else branch.
        if(BuildConfig.BUILD_TYPE.equals("qa")) {
            // app crash test
            appCrash();
        } else {
            setupSplash();

            SetupMediaMathCall();

            // Starts asynchronous work and returns at once, so markAllArticleAsRead below runs
            // while the version check or data load is still pending.
            getAWSData();

            // Mark all articles as read if this is a new App install
            markAllArticleAsRead();
        }
    }

    // Marks all articles as read on the first run of a new install, so the 'What's New'
    // section does not show everything as unread
    private void markAllArticleAsRead() {
        // A stored process id of 0 is treated as a new install; the task stores the current pid
        // when it finishes, so later launches skip this block.
        if( UserPreferencesUtil.getProcessId(this) == 0 ) {
            // The new-article list is built on the main thread and handed over as the task's
            // single parameter, read there as params[0]. Because execute runs tasks one at a time,
            // this is queued behind CheckAppVersion and ahead of the data tasks it starts.
            new MarkAllArticlesAsReadTask().execute( WhatIsNewFragment.getNewArticleList(this) );
        }
    }

    /**
     * Picks one of three paths. Offline and not yet onboarded shows a dialog that ends the
     * activity, since onboarding needs server data. Online runs the store version check, which
     * then starts the data chain. Offline but already onboarded opens the main screen on whatever
     * the database already holds.
     */
    private void getAWSData() {
        // Test to see if we have a working internet connection and display an Alert Dialog if not
        if (!NetworkUtils.isUserConnected(this ) && !UserPreferencesUtil.getOnboardState(this)) {
            // The save_notconnected text is formatted into the check_internet_connection message.
            offlineAlertDialog(getString(R.string.check_internet_header),getString(R.string.check_internet_connection, getString(R.string.save_notconnected)));
        } else if( NetworkUtils.isUserConnected(this ) ) {
            // Check and see if we have a new App version and offer an update if we are running an older version
            new CheckAppVersion().execute();
        }else {
            startMainActivity();
        }
    }

    private void SetupMediaMathCall() {
        // The flag is set only after report returns, so an exception from report leaves it unset
        // and the pixel is tried again on the next launch.
        if (!UserPreferencesUtil.isInstallPixelFired(this)) {
            MMSDK.report(getApplicationContext(), getResources().getString(R.string.pixelID),
                    getResources().getString(R.string.advertiserID));
            UserPreferencesUtil.setInstallPixelFired(this, true);
        }
    }

    private void setupSplash() {
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    private void showSplash(boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so hiding it does not
        // shift the screen.
        progressBar.setVisibility( (show)? View.VISIBLE : View.INVISIBLE);
    }

    private ReaderClient getReaderClient() {
        // Lazy initialisation without locking; the tasks that call it run one at a time under
        // AsyncTask.execute.
        if ( client == null ) {
            client = BainApplication.get().getClient();
        }
        return client;
    }

    /**
     * Starts the chain of AWS calls that load the app's data, one network call per task.
     * */
    private void loadAWSData() {
        // Preload API service to get app-share info
        new AsyncSaveShareAppInfo().execute();
    }

    /**
     * Registers the device with the server and stores the prefsToken in shared preferences
     * @param client ReaderClient
     * @return boolean
     */
    private boolean clientRegisteredPost(ReaderClient client) {
        boolean status = false;
        try {
            // A null result leaves status false, and AsyncClientRegisteredPost then falls back to
            // the regular load path without any dialog.
            BainRegistrationDTO registrationDTO = client.registrationPost();
            if (registrationDTO != null) {
                UserPreferencesUtil.setPrefsToken(this, registrationDTO.getPrefToken() );
                UserPreferencesUtil.setDateTokenKey(this, "0");
                // Clearing the first-time flag makes AsyncClientRegisteredPost skip registration
                // on every later launch.
                UserPreferencesUtil.setFirstTimeInApp(this, false);
                UserPreferencesUtil.setClientRegistrationDone(this);
                status = true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "exception", e);
        }
        return status;
    }

    /**
     * Fetches the current article index from the server and saves the articles to the database.
     * @return boolean
     */
    private boolean saveServerArticles() {
        boolean status = false;
        try {
            // The request itself is built inside NetworkUtils; only the language is chosen here,
            // and it is fixed to English.
            BainIndexDTO bainIndexDTO = NetworkUtils.getArticleIndex(this, "English");
            if (bainIndexDTO != null) {
                // The date token is stored before the articles are saved, so if saveArticles
                // throws, the new token stays saved while this returns false and the chain stops.
                UserPreferencesUtil.setDateTokenKey(this, bainIndexDTO.getDateToken());
                BainApplication.get().getDatabase().saveArticles(bainIndexDTO.getArticles());
                status = true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "exception", e);
        }
        return status;
    }

    /**
     * @param client ReaderClient
     * @return boolean
     */
    private boolean savedServerUserQuestions(ReaderClient client) {
        boolean status = false;
        try {
            BainQuestionsDTO questions = client.userquestionsGet();
            // A null response throws here and is caught, so this returns false and
            // AsyncSavedServerUserQuestions shows the server-down dialog.
            List<BainQuestionsDTOUserquestionsItem> userQuestions  = questions.getUserquestions();
            BainApplication.get().getDatabase().saveUserQuestions(userQuestions);
            status = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "exception", e);
        }
        return status;
    }

    /**
     * @param client ReaderClient
     * @return boolean
     */
    private boolean saveServerTrendingItems(ReaderClient client) {
        boolean status = false;
        try {
            // Save the Trending Things from the Server
            BainStringListDTO bainStringListDTO = client.trendingGet();
            // The whole DTO is handed to the database; an exception from the network call or from
            // the save returns false.
            BainApplication.get().getDatabase().saveTrendingItems(bainStringListDTO);
            status = true;
        } catch( Exception e ) {
            Log.e(LOG_TAG, "exception", e );
        }
        return status;
    }

    private void startMainActivity() {
        // When the launch came from a tapped notification, the stored article id and insight flag
        // go to MainActivity as extras. The open is then tracked, and the stored values are
        // cleared.
        if( createdFromPush() ) {
            Bundle b = new Bundle();
            b.putString("articleId", (UserPreferencesUtil.getNotificationArticleId(this)));
            b.putBoolean("insight", UserPreferencesUtil.getNotificationDefaultInsights(this));
            Intent intent = new Intent(this, MainActivity.class).putExtras(b);
            startActivity(intent);
            AnalyticsUtil.trackOpenFromNotification(this, UserPreferencesUtil.getNotificationDefaultInsights(this), UserPreferencesUtil.getNotificationArticleId(this), UserPreferencesUtil.getNotificationMessage(this));
            // Runs after tracking because trackOpenFromNotification reads these same stored
            // values. Clearing them stops a later plain launch from reopening the article.
            clearPushValues();
        } else
            startActivity( new Intent(this, MainActivity.class) );
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    private void startOnBoardingActivity() {
        startActivity( new Intent(this, OnBoardingActivity.class) );
        finish();
    }

    /**
     * Get the users stored preferences from the server and saves the settings to local storage
     * in preference variables for later use throughout the application.
     * @param client ReaderClient
     * @return boolean
     */
    private boolean saveDefaultServerPrefs(ReaderClient client) {
        boolean status = false;
        try {
            // Save the defaults Preference information from the Server
            BainPreferenceDTO bainPreferenceDTO = client.preferencesGet();

            UserPreferencesUtil.savePreferenceDTO(this, bainPreferenceDTO );

            // The prefsToken from the preferences response replaces any token stored by
            // clientRegisteredPost.
            UserPreferencesUtil.setPrefsToken(this, bainPreferenceDTO.getPrefToken());

            NetworkUtils.savePreferencesFromNetwork(this, bainPreferenceDTO);
            status = true;
        } catch( Exception e ) {
            Log.e(LOG_TAG, "exception", e );
        }
        return status;
    }

    /**
     * Expects a header and at least three contents entries in fixed order: email body, app store
     * link, then play store link. For example, contents ["b", "x", "y"] stores body "b", app store
     * "x" and play store "y". With fewer entries, get throws IndexOutOfBoundsException, which is
     * caught after the earlier values were saved, and false stops the chain.
     */
    private boolean saveShareAppInfo(ReaderDevClient client) {
        boolean status = false;
        try {
            // Save the share app information for email and clipboard copy for direct app to app sharing
            BainStringListDTO bainStringListDTO = client.usershareappGet();
            UserPreferencesUtil.saveShareAppEmailSubject(this, bainStringListDTO.getHeader());
            UserPreferencesUtil.saveShareAppEmailBody(this, bainStringListDTO.getContents().get(0));
            UserPreferencesUtil.saveAppStore(this, bainStringListDTO.getContents().get(1));
            UserPreferencesUtil.savePlayStore(this, bainStringListDTO.getContents().get(2));
            status = true;
        } catch( Exception e ) {
            Log.e(LOG_TAG, "exception", e );
        }
        return status;
    }

    /**
     * Last step of the regular load path. doInBackground always returns true, so onPostExecute
     * always navigates, whatever getNewArticles did.
     */
    class AsyncGetNewArticles extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Update interest tags in articles to set them appropriately for filters
            updateArticlesWithSelectedTopics();
            NetworkUtils.getNewArticles(SplashActivity.this);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccessful) {
            super.onPostExecute(isSuccessful);
            // Onboarding is shown only while the onboard flag is unset; otherwise the main screen
            // opens directly.
            if( isSuccessful ) {
                // Have the user onboard if they haven't already.
                if( !UserPreferencesUtil.getOnboardState(SplashActivity.this) ) {
                    startOnBoardingActivity();
                } else {
                    startMainActivity();
                }
            }
        }
    }

    /**
     * Regular path, second step: on success it fetches new articles, and on failure it starts
     * nothing.
     */
    class AsyncSaveServerArticles extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveServerArticles();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The date token just stored by saveServerArticles is in place before the new-article
            // fetch starts.
            if( success ) {
                // This call got us all the articles currently available and has also
                // set the first datetoken
                new AsyncGetNewArticles().execute();
            }
        }
    }

    /**
     * First data step of the regular path, taken when no new registration was made; a failure
     * starts nothing and shows no dialog.
     */
    class AsyncSaveServerTrendingItems extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveServerTrendingItems( getReaderClient() );
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if( success ) {
                new AsyncSaveServerArticles().execute();
            }
        }
    }

    /**
     * Makes the same trending call as AsyncSaveServerTrendingItems, but in the new-registration
     * path, where it continues to a full article update and reports failure with a dialog.
     */
    class AsyncSaveServerTrendingItemsFromOnBoarding extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveServerTrendingItems( getReaderClient() );
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if( success ) {
                new AsyncUpdateArticlesFromServer().execute();
            } else {
                // The failing step's name is formatted into the title string, so the dialog shows
                // which call failed, here saveServerTrendingItems.
                offlineAlertDialog(getString(R.string.server_down_title, "saveServerTrendingItems"), getString(R.string.server_down_message));
            }
        }
    }

    /**
     * Always returns true, so onPostExecute navigates as soon as updateArticlesFromServer returns.
     */
    class AsyncUpdateArticlesFromServer extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            NetworkUtils.updateArticlesFromServer(SplashActivity.this, true);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if( success ) {
                // A freshly registered user normally has no onboard flag yet, so this path usually
                // leads to onboarding.
                if( !UserPreferencesUtil.getOnboardState(SplashActivity.this) ) {
                    startOnBoardingActivity();
                } else {
                    startMainActivity();
                }
            } else {
                offlineAlertDialog(getString(R.string.server_down_title, "updateArticlesFromServer"), getString(R.string.server_down_message));
            }
        }
    }

    /**
     * Third step of the new-registration path; a false result shows the server-down dialog instead
     * of continuing.
     */
    class AsyncSavedServerUserQuestions extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return savedServerUserQuestions( getReaderClient() );
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if( success ) {
                new AsyncSaveServerTrendingItemsFromOnBoarding().execute();
            } else {
                offlineAlertDialog(getString(R.string.server_down_title, "savedServerUserQuestions"), getString(R.string.server_down_message));
            }
        }
    }

    /**
     * First step after a successful registration; the preferences it saves include the prefsToken
     * that replaces the one from registration.
     */
    class AsyncSaveDefaultServerPrefs extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveDefaultServerPrefs( getReaderClient() );
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if( success ) {
                new AsyncSavedServerUserQuestions().execute();
            } else {
                offlineAlertDialog(getString(R.string.server_down_title, "saveDefaultServerPrefs"), getString(R.string.server_down_message));
            }
        }
    }

    /**
     * Registers only when the user is not onboarded and the first-time flag is still set. An
     * onboarded user returns false and takes the regular path. A first-time user whose
     * registration fails also returns false and takes the regular path, with no dialog.
     */
    class AsyncClientRegisteredPost extends AsyncTask<Void, Void, Boolean> {
        boolean registered;

        @Override
        protected Boolean doInBackground(Void... params) {
            if (!UserPreferencesUtil.getOnboardState(SplashActivity.this)) {
                if( UserPreferencesUtil.getFirstTimeInApp(SplashActivity.this) ) {
                    registered = clientRegisteredPost(getReaderClient());
                    return registered;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if( success ) {
                new AsyncSaveDefaultServerPrefs().execute();
            } else {
                // No new registration was made, continue with the regular data load
                new AsyncSaveServerTrendingItems().execute();
            }
        }
    }

    /**
     * First task of the data chain; only on success does the chain continue to the registration
     * check.
     */
    class AsyncSaveShareAppInfo extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return saveShareAppInfo(getReaderClient());
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if( success ) {
                // Next get the actual information required for the other calls
                new AsyncClientRegisteredPost().execute();
            }
        }
    }


    /**
     * Marks everything as read so it gets removed from the What's New section
     * and cancels the local article alarm
     */
    private class MarkAllArticlesAsReadTask extends AsyncTask<BainNewArticlesRequestDTO, Void, Void> {

        /**
         * The splash screen, the context the preference and alarm helpers are given.
         */
        Activity activity = SplashActivity.this;

        @Override
        protected Void doInBackground(BainNewArticlesRequestDTO... params) {
            // Sends the new-article list to the server, then turns the local article alarm off.
            // The pid is stored last, so if any earlier call throws, the pid stays 0 and the
            // marking is retried on the next launch.
            NetworkUtils.updateNewArticles(SplashActivity.this, params[0]);
            UserPreferencesUtil.setAlarmSetInfo(activity, false);

            LocalAlarmForArticle.cancelAlarm(activity);
            UserPreferencesUtil.setProcessId(SplashActivity.this, android.os.Process.myPid());
            return null;
        }
    }

    /**
     * ========================================
     * Alert Dialogs to display errors
     * ========================================
     */

    private void offlineAlertDialog(String title, String message) {
        // The tasks can complete after the activity has begun finishing; showing a dialog then
        // would fail because the window is no longer valid.
        if (!isFinishing()) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setMessage(message)
                    .setTitle(title)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Closing ends the splash with no retry, so the user must relaunch to
                            // try again.
                            finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    private void clearPushValues() {
        // An empty id fails createdFromPush's length check, so later launches are not treated as
        // coming from this notification.
        UserPreferencesUtil.setNotificationArticleId(this, "");
        UserPreferencesUtil.setNotificationDefaultInsights(this, false);
    }

    private void updateArticlesWithSelectedTopics() {
        NetworkUtils.tagUsersForYouArticles(this);
    }

    /**
     * Both conditions must hold: a non-empty stored article id and a true notification_tapped
     * extra in the launch intent. For example, a stored id with a launcher start gives false, so
     * MainActivity opens plainly and the stored values are kept.
     */
    private boolean createdFromPush(){
        // Opened from a tapped Push Notification carrying an article id
        if ((UserPreferencesUtil.getNotificationArticleId(this).length() > 0)
                &&
                getIntent().getExtras() != null
                &&
                getIntent().getExtras().getBoolean("notification_tapped")
                ) {
            return true;
        }
        return false;
    }

    /**
     * Check the Play store for the current released version
     */
    private class CheckAppVersion extends AsyncTask<Void, String, String> {

        /**
         * Reads the store listing HTML and takes the text of the first
         * div[itemprop=softwareVersion] element. If nothing matches, first() returns null and
         * ownText throws. Any exception, including that one or the 30 s timeout, is caught and
         * leaves the result null.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String newVersion = null;
            try {
                newVersion = Jsoup.connect(getString(R.string.store_listing_url) + "?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();

            } catch (Exception expt) {
                Log.e(LOG_TAG, "Failed to get play store version: " + expt.getMessage() );
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String storeVersion) {
            super.onPostExecute(storeVersion);

            // A null version means the check could not be made, so loading continues without an
            // update offer.
            if( storeVersion == null ) {
                // Could not validate version, so load the regular data from the server
                loadAWSData();
                return;
            }
            PackageInfo pInfo = null;
            String appVersion = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Failed to get application version: " + e.getMessage() );
            }
            // An update is offered only when StringUtil.compareVersions accepts the pair and this
            // store version differs, ignoring case, from the last one offered. The version is
            // stored before the dialog, so each store version is offered at most once; with "2.3"
            // already stored, a store version of "2.3" skips straight to loading.
            if (StringUtil.compareVersions (storeVersion, appVersion) && !storeVersion.equalsIgnoreCase(UserPreferencesUtil.getAppStoreVersion(SplashActivity.this))){
                //there is a new update
                UserPreferencesUtil.setAppStoreVersion(SplashActivity.this, storeVersion);
                appUpdateDialog();
            } else {
                // No update to offer, so
                // load the regular data from the server
                loadAWSData();
            }
        }
    }

    /**
     * The positive button opens the store page and finishes the splash without loading data. The
     * negative button brings the spinner back and resumes the normal data load.
     */
    private void appUpdateDialog() {
        if (!isFinishing()) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setTitle(R.string.app_update_title)
                    .setMessage(R.string.app_update_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.app_update_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(i);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.app_update_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();

                            showSplash(true);

                            loadAWSData();
                        }
                    });
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // The dialog's buttons exist only once it is shown, so the positive button's colour is
            // set in this listener rather than before show.
            alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SplashActivity.this, R.color.bg_red));
                }
            });

            // The spinner is hidden while the dialog is up; the negative button shows it again
            // before loading.
            showSplash(false);
            alertDialog.show();
        }
    }


    /**
     * To test-crash the app
     */
    public void appCrash () {

        // The startup steps run only after this dialog's No button is pressed.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("Do You Want to Crash?")
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Toast
                                        .makeText(null, "Crashed", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Resume the normal splash flow
                                setupSplash();
                                SetupMediaMathCall();

                                getAWSData();

                                // Mark all articles as read if this is a new App install
                                markAllArticleAsRead();
                            }
                        })
                .create()
                .show();
    }

}
