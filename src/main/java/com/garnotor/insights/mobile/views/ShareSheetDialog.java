/*
 * Bottom sheet dialog offering Twitter, Facebook, email and copy-link sharing for one article.
 * init starts a background load of the article, lays the dialog along the bottom at full display
 * width, and binds the click handlers. A non-cancelable progress dialog is shown while the article
 * loads. Each handler acts only once articleData is set; otherwise it shows a no-connection or
 * generic error toast. The Context passed to init is cast to Activity in several places, so it
 * must be one.
 */
package com.garnotor.insights.mobile.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.model.BainArticlesDTOArticlesItem;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.garnotor.insights.mobile.utils.CrashUtils;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.SharingUtil;

/*
 * Dialog box that show the Share article options
 */
public class ShareSheetDialog extends Dialog {

    public static final String TAG = "ShareSheetDialog";
    /**
     * Set by init; used for toasts, system services and the Activity casts.
     */
    Context context;
    /**
     * Filled by onPostExecute. It stays null while loading, or if the load returns null, which
     * sends the share handlers to their error path.
     */
    BainArticlesDTOArticlesItem articleData = null;
    /**
     * One progress dialog per sheet, shown and dismissed around the article load.
     */
    final DialogFragment customDialogBar = new CustomDialogProgressBar();

    public ShareSheetDialog(Context context) {
        super(context);
    }

    public ShareSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShareSheetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void init(Context context, String articleTCMID) {
        this.context = context;
        // The load runs asynchronously, so articleData is still null when init returns.
        getArticleData(context, articleTCMID);
        setContentView(R.layout.dialog_share_sheet);
        ButterKnife.bind(this);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;


        //to show the dialog box at bottum in full window
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        getWindow().getAttributes().width = width;
    }

    @OnClick(R.id.twitterLayout)
    public void onShareToTwitter() {
        if (articleData != null) {
            try {
                // Analytics is recorded only after tweetArticle returns.
                // ActivityNotFoundException, thrown when no app can take the intent, is logged and
                // reported with a toast. The sheet is dismissed either way.
                SharingUtil.tweetArticle((Activity) context, articleData);
                AnalyticsUtil.trackArticleShare(context, articleData, "Twitter");
            } catch (ActivityNotFoundException e) {
                CrashUtils.sendBreadcrumbs(context, e.getLocalizedMessage());
                Log.i(TAG, "exception: " + e);
                Toast.makeText(context, "Sorry, we can't open up Twitter right now", Toast.LENGTH_SHORT).show();
            }
            dismiss();
        } else {
            if (!NetworkUtils.isUserConnected(context)) {
                Toast.makeText(context, R.string.no_connection_article_sharing_toast, Toast.LENGTH_SHORT).show();
            } else {
                showDefaultErrorToast();
            }
        }
    }

    @OnClick(R.id.copyLinkLayout)
    public void onCopyLink() {
        int toastMsg;
        if (articleData != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip text is the title, a blank line, then the URL.
            ClipData clip = ClipData.newPlainText("Article URL", articleData.getTitle() + "\n\n" + articleData.getUrl());
            clipboard.setPrimaryClip(clip);
            dismiss();
            toastMsg = R.string.copy_link_successful;
        } else {
            // Both branches pick the failure message; when offline, a no-connection toast is also
            // shown before it.
            if (NetworkUtils.isUserConnected(context)) {
                toastMsg = R.string.copy_link_failed;
            } else {
                toastMsg = R.string.copy_link_failed;
                Toast.makeText(context, R.string.no_connection_article_sharing_toast, Toast.LENGTH_SHORT).show();
            }
        }
        // The chosen message is always shown; dismiss happens only after a successful copy.
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.facebookLayout)
    public void onShareToFacebook() {
        // Same order as the other handlers: share, record analytics, dismiss. Offline or failed
        // loads leave the sheet open.
        if (articleData != null) {
            SharingUtil.shareToFacebook((Activity) context, articleData);
            AnalyticsUtil.trackArticleShare(context, articleData, "Facebook");
            dismiss();
        } else {
            if (!NetworkUtils.isUserConnected(context)) {
                Toast.makeText(context, R.string.no_connection_article_sharing_toast, Toast.LENGTH_SHORT).show();
            } else {
                showDefaultErrorToast();
            }
        }
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread. doInBackground then fetches the
     * article through ArticleContentManager, and onPostExecute stores it and dismisses the dialog.
     */
    private void getArticleData(final Context context, final String articleTCMID) {
        new AsyncTask<Void, Void, BainArticlesDTOArticlesItem>() {
            @Override
            protected BainArticlesDTOArticlesItem doInBackground(Void... voids) {
                long startTime = System.currentTimeMillis();
                try {
                    ArticleContentManager manager = new ArticleContentManager(context);
                    return manager.getContent(articleTCMID);
                } finally {
                    // Runs in finally, so the load time is logged even when getContent throws.
                    long totalTime = System.currentTimeMillis() - startTime;
                    Log.d(TAG, "Load content completed in " + totalTime + "ms");
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Skipped while the Activity is finishing. setCancelable(false) keeps the user
                // from dismissing the progress dialog while the load runs.
                if (context != null && !((Activity) context).isFinishing()) {
                    customDialogBar.setCancelable(false);
                    customDialogBar.show(((Activity) context).getFragmentManager(), "ff");
                }
            }

            @Override
            protected void onPostExecute(BainArticlesDTOArticlesItem article) {
                super.onPostExecute(article);
                // Stored before the progress dialog closes, so taps made after it disappears see
                // the result.
                articleData = article;
                if (context != null && !((Activity) context).isFinishing()) {
                    customDialogBar.dismiss();
                }
            }
        }.execute();
    }

    @OnClick(R.id.emailLayout)
    public void onShareViaEmail() {
        if (articleData != null) {
            SharingUtil.emailArticle((Activity) context, articleData);
            AnalyticsUtil.trackArticleShare(context, articleData, "Email");
            dismiss();
        } else {
            if (!NetworkUtils.isUserConnected(context)) {
                Toast.makeText(context, R.string.no_connection_article_sharing_toast, Toast.LENGTH_SHORT).show();
            } else {
                showDefaultErrorToast();
            }
        }
    }

    private void showDefaultErrorToast() {
        // Uses LENGTH_LONG, unlike the other toasts here.
        Toast.makeText(context, R.string.sharing_error_toast, Toast.LENGTH_LONG).show();
    }
}
