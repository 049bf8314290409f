/*
 * Shares articles and the app through Facebook, Twitter and email, and routes links that a WebView
 * is about to open. Facebook and Twitter shares first check whether the official app package is
 * installed. If it is not, an install dialog either opens the Play Store or continues with the
 * same share path. A tweet waits for Picasso to download the article image, which is written to
 * the external cache and passed on through a FileProvider URI. Email bodies are HTML asset
 * templates filled by StringUtil.replace with store links from UserPreferencesUtil, then converted
 * with Html.fromHtml before being put on the intent.
 */
package com.garnotor.insights.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.model.BainArticlesDTOArticlesItem;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Handles sharing content to mail app, twitter, and facebook
 */
public class SharingUtil {
    private static final String LOG_TAG = "SharingUtil";

    /**
     * Request codes passed to startActivityForResult or the share dialog, so the caller's
     * onActivityResult can tell which share returned; emailFeedback reuses
     * EMAIL_ARTICLE_REQUEST_CODE.
     */
    public static final int FACEBOOK_REQUEST_CODE = 11;
    public static final int EMAIL_APP_REQUEST_CODE = 12;
    public static final int EMAIL_ARTICLE_REQUEST_CODE = 13;

    public static final int TWEET_COMPOSER_REQUEST_CODE = 10;

    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * File names inside the external cache dir; each share writes over the previous file of the
     * same name.
     */
    private static final String SHARE_SERVICE_EXTERNAL_IMAGE = "share_service_external_image.png";
    private static final String BAIN_LOGO = "bain_logo.png";

    /**
     * Asset paths of HTML templates whose {key} placeholders are filled by StringUtil.replace.
     */
    private static final String EMAIL_APP_TEMPLATE = "template/email_app.html";
    private static final String EMAIL_ARTICLE_TEMPLATE = "template/email_article.html";

    /**
     * Picasso keeps only a weak reference to its target, so the tweet's target is held here until
     * its image arrives or fails.
     */
    private static Target tweetTarget;

    private SharingUtil() {}

    /**
     * Both branches end in launchFacebookDialog; without the app, the share only happens if the
     * user picks the negative button, while the positive button opens the store and shares
     * nothing.
     */
    public static void shareToFacebook(final Activity activity, final BainArticlesDTOArticlesItem article) {
        if(!isPackageInstalled(activity, FACEBOOK_PACKAGE)) {
            launchInstallDialog(activity, new InstallDialogListener() {
                @Override
                public void shareInBrowser() {
                    launchFacebookDialog(activity, article);
                }
            }, "Facebook", FACEBOOK_PACKAGE);
        } else {
            launchFacebookDialog(activity, article);
        }
    }

    private static void launchFacebookDialog(Activity activity, BainArticlesDTOArticlesItem item) {
        ShareDialog shareDialog = new ShareDialog(activity);

        // Only register a callback when the Facebook app is not installed
        if(!isPackageInstalled(activity, FACEBOOK_PACKAGE)) {
            // The callback passed is null and the CallbackManager is not kept, so this class
            // receives no share result.
            shareDialog.registerCallback(CallbackManager.Factory.create(), null, FACEBOOK_REQUEST_CODE);
        }

        // Only the article link and its main image are shared; no title or text is added.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setImageUrl(Uri.parse(item.getMainImage()))
                .setContentUrl(Uri.parse(item.getUrl()))
                .build();

        shareDialog.show(linkContent);
    }

    /**
     * Same flow as shareToFacebook: without the Twitter app, the negative dialog button continues
     * the tweet and the positive one only opens the store.
     */
    public static void tweetArticle(final Activity activity, final BainArticlesDTOArticlesItem article) {
        if(!isPackageInstalled(activity, TWITTER_PACKAGE)) {
            launchInstallDialog(activity, new InstallDialogListener() {
                @Override
                public void shareInBrowser() {
                    tweetArticleInternal(activity, article);
                }
            }, "Twitter", TWITTER_PACKAGE);
        } else {
            tweetArticleInternal(activity, article);
        }
    }

    /**
     * Nothing is tweeted until Picasso delivers the bitmap; if the image fails to load, only the
     * held target is cleared and no composer opens.
     */
    private static void tweetArticleInternal(final Activity activity, final BainArticlesDTOArticlesItem article) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Cleared first so the static reference is released however the rest of this
                // callback ends.
                tweetTarget = null;
                try {
                    // getTwitterImageUri writes the bitmap to this cache file and returns a
                    // content URI that the composer app can be given.
                    File externalImageFile = new File(activity.getExternalCacheDir(), SHARE_SERVICE_EXTERNAL_IMAGE);
                    Uri imageUri = getTwitterImageUri(activity, externalImageFile, bitmap);
                    Intent tweetIntent = new TweetComposer.Builder(activity)
                            .text(article.getTitle() + "\n\n")
                            .url(new URL(article.getUrl()))
                            .image(imageUri)
                            .createIntent();
                    activity.startActivityForResult(tweetIntent, TWEET_COMPOSER_REQUEST_CODE);
                } catch(Exception e) {
                    Log.i(LOG_TAG, "exception: " + e);
                    Toast.makeText(activity, R.string.malformed_url_sharing_toast, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                tweetTarget = null;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };

        // Set before into() starts the load, so the target stays strongly referenced while the
        // image is in flight.
        tweetTarget = target;
        Picasso.get()
                .load(article.getMainImage())
                .into(target);
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality of 80. The authority is the package
     * name plus .provider, which has to match a FileProvider declared in the manifest whose paths
     * cover the external cache dir.
     */
    private static Uri getTwitterImageUri(Context context, File externalImageFile, Bitmap bitmap) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(externalImageFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
        fileOutputStream.close();
        return FileProvider.getUriForFile(context,
                context.getApplicationContext().getPackageName() + ".provider", externalImageFile);
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits handlers to email apps and leaves the recipient
     * empty for the user to fill in.
     */
    public static void emailApp(Activity activity) {
        Intent shareEmailIntent = new Intent(Intent.ACTION_SENDTO);
        shareEmailIntent.setData(Uri.parse("mailto:"));
        shareEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                UserPreferencesUtil.getShareAppEmailSubject(activity));

        // A space after each single quote is dropped, then every single quote becomes a double
        // quote, so href='u' > turns into href="u">.
        String body = getShareAppEmailBody(activity)
                .replace("' ", "'")
                .replace("'", "\"");
        // Renders links properly
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY exists from API 24 (N); older versions fall back to the
            // one-argument fromHtml.
            shareEmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
        } else {
            shareEmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }

        // Include Bain logo
        Bitmap logoImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bain_logo_email);
        // The logo is decoded and rewritten to the cache on every call; a failed write is only
        // logged and the intent still carries this file's URI.
        File logoImageFile = new File(activity.getExternalCacheDir(), BAIN_LOGO);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(logoImageFile);
            logoImage.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
            fileOutputStream.close();
        } catch(IOException e) {
            Log.i(LOG_TAG, "exception: " + e);
        }

        shareEmailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logoImageFile));

        // When no app handles mailto:, resolveActivity returns null and nothing happens, with no
        // message to the user.
        if(shareEmailIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(shareEmailIntent, EMAIL_APP_REQUEST_CODE);
        }
    }

    public static void emailArticle(Activity activity, BainArticlesDTOArticlesItem article) {
        Intent shareEmailIntent = new Intent(Intent.ACTION_SENDTO);
        shareEmailIntent.setData(Uri.parse("mailto:"));
        // Subject is the publication prefix from getPublicationNameForSubject followed by the
        // article title.
        shareEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getPublicationNameForSubject(article) + article.getTitle());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareEmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                    getShareArticleEmailBody(activity, article), Html.FROM_HTML_MODE_LEGACY));
        } else {
            shareEmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(
                    getShareArticleEmailBody(activity, article)));
        }

        if(shareEmailIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(shareEmailIntent, EMAIL_ARTICLE_REQUEST_CODE);
        }
    }

    /**
     * Recipient and subject come from string resources and no body is set.
     */
    public static void emailFeedback(Activity activity) {
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
        feedbackIntent.setData(Uri.parse("mailto:" + activity.getString(R.string.feedback_mailto)));
        feedbackIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject));

        if(feedbackIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(feedbackIntent, EMAIL_ARTICLE_REQUEST_CODE);
        }
    }

    /**
     * Returns the body text stored in preferences followed by the filled template; if the asset
     * cannot be read, only the stored text is returned.
     */
    private static String getShareAppEmailBody(Activity activity) {
        String body = "";
        body += UserPreferencesUtil.getShareAppEmailBody(activity);

        String appStoreLink = UserPreferencesUtil.getAppStore(activity);
        String playStoreLink = UserPreferencesUtil.getPlayStore(activity);

        // Each inner pair is a key and its value; the keys must match placeholders such as
        // {appStoreLink} in the template, and any placeholder without a value becomes empty.
        Map<String, Object> values = new MapBuilder<String, Object>()
                .put(new Object[][] {
                        {"appStoreLink", appStoreLink},
                        {"playStoreLink", playStoreLink}
                }).toMap();

        try {
            String emailContent = IOUtil.readAsString(activity.getAssets().open(EMAIL_APP_TEMPLATE));
            body += StringUtil.replace(emailContent, values);
        } catch(IOException e) {
            Log.e(LOG_TAG, "Could not load share app content", e);
        }

        return body;
    }

    /**
     * If the template cannot be read, the result is an empty string.
     */
    private static String getShareArticleEmailBody(Activity activity, BainArticlesDTOArticlesItem article) {
        String body = "";

        String appStoreLink = UserPreferencesUtil.getAppStore(activity);
        String playStoreLink = UserPreferencesUtil.getPlayStore(activity);

        // Keys name the template placeholders, so {dataTitle} becomes the article title and
        // {dataUrl} its URL.
        Map<String, Object> values = new MapBuilder<String, Object>()
                .put(new Object[] {"dataTitle", article.getTitle()},
                        new Object[] {"dataSubHeader", article.getSubHeader()},
                        new Object[] {"dataUrl", article.getUrl()},
                        new Object[] {"appStoreLink", appStoreLink},
                        new Object[] {"playStoreLink", playStoreLink})
                .toMap();

        try {
            String emailContent = IOUtil.readAsString(activity.getAssets().open(EMAIL_ARTICLE_TEMPLATE));
            body += StringUtil.replace(emailContent, values);
        } catch(IOException e) {
            Log.e(LOG_TAG, "Could not load article content", e);
        }

        return body;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false;
     * GET_ACTIVITIES only adds activity data to a result that is not used.
     */
    private static boolean isPackageInstalled(Activity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch(PackageManager.NameNotFoundException e) {
            Log.i(LOG_TAG, "exception: " + e);
            return false;
        }
    }

    private static String getDefaultShareText(BainArticlesDTOArticlesItem item) {
        return item.getTitle() + "\n\n" + item.getSubHeader() + "\n\n" + item.getUrl();
    }

    /**
     * The negative button continues the share through the listener; the positive button opens the
     * store page for packageName and does not share.
     */
    private static void launchInstallDialog(
            final Activity activity,
            final InstallDialogListener listener,
            String appName,
            final String packageName) {

        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Update " + appName + " App");
        alertDialog.setMessage("You don't have the " + appName + " app. " +
                "Would you like to download it now?");
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.install_app_negative),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.shareInBrowser();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.install_app_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "market://details?id=" + packageName)));
                        } catch(ActivityNotFoundException e) {
                            Log.i(LOG_TAG, "exception: " + e);
                            Toast.makeText(activity, "Play Store not found", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        alertDialog.show();
    }

    /**
     * For example, a publication name of Review gives "Review: ", and an empty name gives "Bain
     * Insights: ".
     */
    private static String getPublicationNameForSubject(BainArticlesDTOArticlesItem item) {
        if(item.getPublicationName().isEmpty()) {
            return "Bain Insights: ";
        }
        return item.getPublicationName() + ": ";
    }

    /**
     * Always returns true, so the WebView never loads the URL on its own. Offline shows a dialog,
     * mailto: links open an email app, if the device has one, and reload the page, and any other
     * URL is loaded explicitly.
     */
    public static boolean sentMail(Activity activity, WebView webView, String url) {
        // Checked first, so no URL of any kind loads while offline.
        if (!NetworkUtils.isUserConnected(activity)) {
            NetworkUtils.createOfflineDialog(activity);
            return true;
        }
        if (url.startsWith("mailto:")) {
            // MailTo.parse splits the URL into recipient, subject and body, so mailto:x?subject=Hi
            // gives recipient x and subject Hi.
            MailTo mailTo = MailTo.parse(url);
            Intent emailIntent = newEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody());
            try {
                // Started from the WebView's context with no request code; a missing email app is
                // only logged.
                webView.getContext().startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                Log.i(LOG_TAG, "exception: " + e);
            }
            webView.reload();
            return true;
        } else {
            webView.loadUrl(url);
            return true;
        }
    }

    /**
     * The address goes into the mailto data URI, while the body and subject are passed as extras.
     */
    private static Intent newEmailIntent(String address, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", address, null));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    /**
     * Called by the install dialog's negative button so the share can go on without the app
     * installed.
     */
    private interface InstallDialogListener {
        void shareInBrowser();
    }
}
