/*
 * Builds and records AWS Mobile Analytics events for user actions such as opening a notification,
 * searching, sharing, saving or viewing an article, following a link, changing font size and
 * skipping onboarding. Each public track method takes the EventClient from the application's
 * analytics manager, creates an event under a fixed name, adds shared attributes, adds its own
 * attributes under a dotted context prefix, and records the event. The shared attributes are
 * profile answers and preferences plus device and build data. Every method that adds global
 * content needs a Context that is an Activity, because the screen size is read from its window
 * manager.
 */
package com.garnotor.insights.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.model.BainArticlesDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Static-only helper: the private constructor blocks instances and all state is in constants, so
 * calls are independent and need no set-up order.
 */
public class AnalyticsUtil {
    /*
    VALUES
     */
    public static final String ARTICLE = "article";
    /**
     * Public values that other classes can reference; none of them is used inside this class.
     */
    public static final String CONTACT_US = "contact us";
    public static final String NEWSLETTER = "newsletter sign-up";
    public static final String PRESS = "press";
    public static final String PRIVACY_POLICY = "privacy policy";
    public static final String SEARCH = "search";
    public static final String SETTINGS = "settings";
    public static final String TERMS_OF_USE = "terms of use";

    /*
    TOP LEVEL EVENTS
     */
    private static final String NOTIFICATION = "notification";
    /**
     * Event names passed to createEvent; each one groups its attributes in the dashboard-side
     * event stream.
     */
    private static final String SEARCH_CONTENT = "searchContent";
    private static final String SHARE_APP = "shareApp";
    private static final String CHANGE_FONT_SIZE = "changedFontSize";
    private static final String FOLLOW_LINK = "followLink";
    private static final String SHARE_CONTENT = "shareContent";
    private static final String SAVE_CONTENT = "saveContent";
    private static final String VIEW_CONTENT = "viewContent";
    private static final String ONBORDING = "onboarding";

    /*
     ATTRIBUTES
    */
    private static final String CONTEXT_GLOBAL = "contextGlobal.";
    /**
     * Attribute key suffixes, each joined to a prefix ending in a dot, so "contextNotification." +
     * "articleId" gives "contextNotification.articleId".
     */
    private static final String SOURCE = "source";
    private static final String OS = "OS";
    private static final String CONTEXT_NOTIFICATION = "contextNotification.";
    private static final String CONTEXT_SEARCH_CONTENT = "contextSearchContent.";
    private static final String CONTEXT_SHARE_APP = "contextShareApp.";
    private static final String CHANNEL = "channel";


    private static final String ENVIRONMENT = "environment";
    private static final String SCREEN_SIZE = "screenSize";
    private static final String ARTICLE_ID = "articleId";
    private static final String MESSAGE = "message";
    private static final String CONTENT_TYPE = "contentType";
    private static final String SEARCH_TERMS = "searchTerms";
    private static final String CONTENT_TYPE_SMALL = "content_type";
    private static final String FROM_SCREEN = "fromScreen";
    private static final String URL = "url";
    private static final String CONTENT_ID = "content_id";
    private static final String TITLE = "title";
    private static final String MOBILE_INSIGHTS = "mobileInsight";
    private static final String MOBILE_FOR_YOU = "mobileForYou";
    private static final String MOBILE_FEATURE = "mobileFeature";
    private static final String CAPABILITIES = "capabilities";
    private static final String INDUSTRIES = "industries";
    private static final String LANGUAGES = "languages";
    private static final String ARTICLE_DATE = "article_date";
    private static final String ARTICLE_FONT_SIZE = "articleFontSize";
    /**
     * A complete key rather than a suffix; it is added alone, without any context prefix.
     */
    private static final String CONTEXT_ONBORDING = "profile.skipped";
    private static final String ID = "id";

    /*
     * PROFILE ATTRIBUTES
     */
    private static final String PROFILE = "profile.";
    private static final String NOTIFICATIONS = "notifications";
    private static final String PREFERENCE_INDUSTRIES = "preferenceIndustries";
    private static final String PREFERENCE_CAPABILITIES = "preferenceCapabilities";
    private static final String PREFERENCE_LANGUAGES = "preferenceLanguages";
    private static final String QUESTION = "question";
    private static final String ANSWER = "answer";

    /**
     * Prefixes passed as the key argument to attachArticleEventContext, so share, save and view
     * events carry the same article fields under different names.
     */
    private static final String CONTEXT_SHARE_CONTENT = "contextShareContent.";
    private static final String CONTEXT_SAVE_CONTENT = "contextSaveContent.";
    private static final String CONTEXT_VIEW_CONTENT = "contextViewContent.";
    private static final String CONTEXT_FONT_CHANGE = "contextFontChange.";
    private static final String CONTEXT_FOLLOW_LINK = "contextFollowLink.";

    private AnalyticsUtil() {
    }

    /**
     * Records a notification-open event; openInsights picks which tab label is sent as the content
     * type.
     */
    public static void trackOpenFromNotification(Context context, boolean openInsights, String articleId, String message) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(NOTIFICATION);
        attachMasterContent(context, analyticsEvent);

        // true gives "Insights" and false gives "ForYou"; no other value is possible.
        final String contentType = openInsights ? "Insights" : "ForYou";
        analyticsEvent.addAttribute(CONTEXT_NOTIFICATION + CONTENT_TYPE, contentType);
        analyticsEvent.addAttribute(CONTEXT_NOTIFICATION + ARTICLE_ID, articleId);
        analyticsEvent.addAttribute(CONTEXT_NOTIFICATION + MESSAGE, message);
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * contentType must not be null, since it is lowercased before the attribute is added and a
     * null would throw.
     */
    public static void trackSearchContent(Context context, String query, String contentType) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(SEARCH_CONTENT);
        attachMasterContent(context, analyticsEvent);

        analyticsEvent.addAttribute(CONTEXT_SEARCH_CONTENT + CONTENT_TYPE_SMALL, contentType.toLowerCase(Locale.ENGLISH));
        analyticsEvent.addAttribute(CONTEXT_SEARCH_CONTENT + SEARCH_TERMS, query);
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * The channel attribute is always the literal "Email", whatever the caller shared through.
     */
    public static void trackShareApp(Context context) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(SHARE_APP);
        attachMasterContent(context, analyticsEvent);
        analyticsEvent.addAttribute(CONTEXT_SHARE_APP + CHANNEL, "Email");
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * Adds only global device data, not profile data, so this event carries no profile.*
     * attributes.
     */
    public static void trackFontSizeChanges(Context context, int fontSize) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(CHANGE_FONT_SIZE);
        attachGlobalContent(context, analyticsEvent);
        analyticsEvent.addAttribute(CONTEXT_FONT_CHANGE + ARTICLE_FONT_SIZE, String.valueOf(fontSize));
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * Records the destination URL and the screen it was opened from, after the profile and global
     * attributes.
     */
    public static void trackFollowLink(Context context, String url, String fromScreen) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(FOLLOW_LINK);
        attachMasterContent(context, analyticsEvent);
        analyticsEvent.addAttribute(CONTEXT_FOLLOW_LINK + FROM_SCREEN, fromScreen);
        analyticsEvent.addAttribute(CONTEXT_FOLLOW_LINK + URL, url);
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * sharingApp becomes the channel attribute only when it is non-empty.
     */
    public static void trackArticleShare(Context context, BainArticlesDTOArticlesItem item, String sharingApp) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(SHARE_CONTENT);
        //Insert master profile content
        attachMasterContent(context, analyticsEvent);

        attachArticleEventContext(analyticsEvent, CONTEXT_SHARE_CONTENT, item, sharingApp);
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * Passes a null sharing app, so the saved-article event never has a channel attribute.
     */
    public static void trackArticleSave(Context context, BainArticlesDTOArticlesItem item) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(SAVE_CONTENT);
        //Insert master profile content
        attachMasterContent(context, analyticsEvent);

        attachArticleEventContext(analyticsEvent, CONTEXT_SAVE_CONTENT, item, null);
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * Same attributes as a save, but under the view-content prefix and event name.
     */
    public static void trackArticleView(Context context, BainArticlesDTOArticlesItem item) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(VIEW_CONTENT);
        //Insert master profile content
        attachMasterContent(context, analyticsEvent);

        attachArticleEventContext(analyticsEvent, CONTEXT_VIEW_CONTENT, item, null);
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * skipped is stored as given under "profile.skipped".
     */
    public static void trackOnBordingSkipPressed(Context context, String skipped) {
        EventClient eventClient = BainApplication.get()
                .getAnalyticsManager().getEventClient();
        AnalyticsEvent analyticsEvent = eventClient.createEvent(ONBORDING);
        attachMasterContent(context, analyticsEvent);
        analyticsEvent.addAttribute(CONTEXT_ONBORDING, skipped);
        eventClient.recordEvent(analyticsEvent);
    }

    /**
     * Insert User Profile and global content in events
     *
     * @param context
     * @param analyticsEvent
     */
    private static void attachMasterContent(Context context, AnalyticsEvent analyticsEvent) {
        // Profile attributes are added before global ones; the two sets use different key
        // prefixes, so the order does not change any value.
        attachProfileContent(context, analyticsEvent);
        attachGlobalContent(context, analyticsEvent);
    }

    /**
     * Attach Article content
     *
     * @param analyticsEvent Event to push data
     * @param key            Key of the event context
     * @param item           Article data
     */
    private static void attachArticleEventContext(AnalyticsEvent analyticsEvent, String key, BainArticlesDTOArticlesItem item, String sharingApp) {
        // A null item returns early, but the caller still records the event with only its profile
        // and global attributes.
        if (null == item) {
            return;
        }

        analyticsEvent.addAttribute(key + CONTENT_ID, item.getTCMID());
        if (!TextUtils.isEmpty(sharingApp)) {
            analyticsEvent.addAttribute(key + CHANNEL, sharingApp);
        }
        // getContentType must be non-null; lowercasing with Locale.ENGLISH keeps results like
        // "article" stable whatever the device locale.
        analyticsEvent.addAttribute(key + CONTENT_TYPE_SMALL, item.getContentType().toLowerCase(Locale.ENGLISH));
        analyticsEvent.addAttribute(key + TITLE, item.getTitle());
        // The for-you flag comes from a local database lookup by TCMID rather than from the item,
        // so it shows whether the article is stored as a for-you article.
        boolean forYouPromoted = BainApplication.get().getDatabase().isForYouArticle(item.getTCMID());
        analyticsEvent.addAttribute(key + MOBILE_INSIGHTS, (item.getMobileInsight()) ? "true" : "false");
        analyticsEvent.addAttribute(key + MOBILE_FOR_YOU, (forYouPromoted) ? "true" : "false");
        analyticsEvent.addAttribute(key + MOBILE_FEATURE, (item.getMobileFeature()) ? "true" : "false");
        // Each list is sent as a JSON array string; a null list becomes "" and is still added as
        // an empty value.
        analyticsEvent.addAttribute(key + CAPABILITIES, listToStringifiedJSON(item.getCapabilities()));
        analyticsEvent.addAttribute(key + INDUSTRIES, listToStringifiedJSON(item.getIndustries()));
        analyticsEvent.addAttribute(key + LANGUAGES, listToStringifiedJSON(item.getLanguages()));
        analyticsEvent.addAttribute(key + ARTICLE_DATE, item.getLastPublishDate());
    }

    /**
     * Questions and answers are added first, then the on/off notification flag, then the three
     * preference lists.
     */
    private static void attachProfileContent(Context context, AnalyticsEvent analyticsEvent) {
        attachQuestionsAndAnswers(context, analyticsEvent);
        analyticsEvent.addAttribute(PROFILE + NOTIFICATIONS, getNotifications(context));

        // A null list gives "" and the attribute is skipped, but an empty list gives "[]" and is
        // added; ["Retail","Energy"] is sent as ["retail","energy"].
        String preferenceIndustries = listToStringifiedJSON(UserPreferencesUtil.getIndustryPrefList(context));
        if (!TextUtils.isEmpty(preferenceIndustries)) {
            analyticsEvent.addAttribute(PROFILE + PREFERENCE_INDUSTRIES, preferenceIndustries.toLowerCase());
        }

        String preferenceCapabilities = listToStringifiedJSON(UserPreferencesUtil.getBusinessPrefList(context));
        if (!TextUtils.isEmpty(preferenceCapabilities)) {
            analyticsEvent.addAttribute(PROFILE + PREFERENCE_CAPABILITIES, preferenceCapabilities.toLowerCase());
        }

        String preferenceLanguages = listToStringifiedJSON(UserPreferencesUtil.getLanguagePrefList(context));
        if (!TextUtils.isEmpty(preferenceLanguages)) {
            analyticsEvent.addAttribute(PROFILE + PREFERENCE_LANGUAGES, preferenceLanguages.toLowerCase());
        }
    }

    /**
     * Source, OS release, build environment and screen size are added to every event that uses
     * master or global content.
     */
    private static void attachGlobalContent(Context context, AnalyticsEvent analyticsEvent) {
        analyticsEvent.addAttribute(CONTEXT_GLOBAL + SOURCE, "Android");
        analyticsEvent.addAttribute(CONTEXT_GLOBAL + OS, Build.VERSION.RELEASE);
        analyticsEvent.addAttribute(CONTEXT_GLOBAL + ENVIRONMENT, getBuildEnvironment());
        analyticsEvent.addAttribute(CONTEXT_GLOBAL + SCREEN_SIZE, getScreenSize(context));
    }

    private static String getBuildEnvironment() {
        String buildType = "prod";
        // Capitalizes the first letter and lowercases the rest: "prod" becomes "P" + "rod", giving
        // "Prod".
        return buildType.substring(0, 1).toUpperCase() + buildType.substring(1).toLowerCase();
    }

    /**
     * Sends up to two question texts with their answers, indexed by position in the user question
     * list.
     */
    private static void attachQuestionsAndAnswers(Context context, AnalyticsEvent analyticsEvent) {
        List<BainQuestionsDTOUserquestionsItem> userQuestions = UserPreferencesUtil.getUserQuestions();
        ArrayList<String> savedRelationshipResponses = UserPreferencesUtil.getRelationshipToBain(context);
        // With at least one question, question1 is always sent; answer1 is sent as "" when no
        // relationship answers are saved, and is left out when the chosen answer is empty.
        if (null != userQuestions && userQuestions.size() > 0) {
            String answerFirstQuestion = "";
            analyticsEvent.addAttribute(PROFILE + "question1", userQuestions.get(0).getQuestion());
            if (null == savedRelationshipResponses || savedRelationshipResponses.isEmpty()) {
                analyticsEvent.addAttribute(PROFILE + "answer1", answerFirstQuestion);
            } else {
                // With two or more saved responses the second entry (index 1) is used; with
                // exactly one, index 0 is used.
                int index = savedRelationshipResponses.size() > 1 ? 1 : 0;
                answerFirstQuestion = UserPreferencesUtil.getRelationshipToBain(context)
                        .get(index);
                if (!TextUtils.isEmpty(answerFirstQuestion)) {
                    analyticsEvent.addAttribute(PROFILE + "answer1", answerFirstQuestion.toLowerCase());
                }
            }
        }

        // question2 needs a second question; answer2 is the first saved job title, lowercased, and
        // is left out when there is none or it is empty.
        if (null != userQuestions && userQuestions.size() > 1) {
            analyticsEvent.addAttribute(PROFILE + "question2", userQuestions.get(1).getQuestion());
            String answerSecondQuestion = "";
            ArrayList<String> userJobTitles = UserPreferencesUtil.getUserJobTitle(context);
            if (null != userJobTitles && !userJobTitles.isEmpty()) {
                answerSecondQuestion = userJobTitles.get(0); // It's just one string
            }

            if (!TextUtils.isEmpty(answerSecondQuestion)) {
                analyticsEvent.addAttribute(PROFILE + "answer2", answerSecondQuestion.toLowerCase());
            }
        }
    }

    /**
     * Maps the saved notification preference to "on" or "off".
     */
    private static String getNotifications(Context context) {
        if (UserPreferencesUtil.getWantsNotifications(context)) {
            return "on";
        }

        return "off";
    }

    private static String getScreenSize(Context context) {

        // The cast throws ClassCastException when the context is not an Activity, so every master
        // or global event needs an Activity context.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Reports the display size in pixels as "width, height", for example "1080, 1920".
        return size.x + ", " + size.y;
    }

    private static String listToStringifiedJSON(List<String> list) {
        String result = "";
        if (null != list) {
            // JSONArray escapes each string and joins the entries, so ["a","b"] gives ["a","b"] as
            // text.
            result = new JSONArray(list).toString();
        }

        return result;
    }

    /**
     * Maps a boolean to the strings "true" and "false".
     */
    private static String getBooleanString(boolean value) {
        return (value) ? "true" : "false";
    }
}
