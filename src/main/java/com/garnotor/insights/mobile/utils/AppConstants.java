/*
 * Holds shared constants for the app: fragment tag names, content type codes, web page URLs,
 * notification keys, a fixed user-agent string and a search URL prefix. It has no behavior, and
 * the private constructor stops it from being instantiated.
 */
package com.garnotor.insights.mobile.utils;

public class AppConstants {

    /**
     * String tags for fragments; each value should be unique so that a lookup by tag finds one
     * fragment.
     */
    public static final String FRAGMENT_MAIN = "mainFragment";
    public static final String FRAGMENT_ABOUT_BAIN = "aboutBainFragment";
    public static final String FRAGMENT_INSIGHTS = "insightsFragment";
    public static final String FRAGMENT_DISCOVER = "discoverFragment";
    public static final String FRAGMENT_SAVED = "savedFragment";
    public static final String FRAGMENT_WEBVIEW = "webViewFragment";
    public static final String FRAGMENT_WHAT_IS_NEW = "whatIsNewFragment";
    public static final String FRAGMENT_PERSONALIZE = "personalizeFragment";
    public static final String FRAGMENT_USER_QUESTIONS = "userQuestionsFragment";
    public static final String FRAGMENT_PREFERENCES = "preferencesFragment";
    public static final String FRAGMENT_TOPIC = "topicFragment";
    public static final String FRAGMENT_SETTINGS = "settingsFragment";
    public static final String FRAGMENT_NOTIFICATION_PREFERENCES = "notificationPreferences";
    public static final String FRAGMENT_FOR_YOU = "forYouFragment";
    public static final String FRAGMENT_MY_FEED_PREFERENCES = "myFeedPreferences";
    public static final String FRAGMENT_LANGUAGE_PREFERENCES = "languagePreferences";
    public static final String FRAGMENT_VIEW_IMAGES_FRAGMENT = "view_images_fragment";
    public static final String FRAGMENT_PLACE_HOLDER = "placeHolderFragment";
    public static final String FRAGMENT_RELATIONSHIP_TO_BAIN = "relationshipToBain";
    public static final String FRAGMENT_NOTIFICATION_LANDING = "notificationLandingFragment";

    /**
     * Content types are uppercase here, while analytics lowercases item content types before
     * sending them.
     */
    public static final String CONTENT_TYPE_ARTICLE = "ARTICLE";
    public static final String CONTENT_TYPE_VIDEO = "VIDEO";
    public static final String CONTENT_TYPE_INFOGRAPHIC = "INFOGRAPHIC";
    public static final String CONTENT_TYPE_INTERACTIVE = "INTERACTIVE";

    public static final String BAIN_TERMS = "http://www.garnotor.com/terms.aspx";
    public static final String BAIN_PRESS = "http://www.garnotor.com/about/press/index.aspx";
    public static final String BAIN_NEWSLETTER = "http://www.garnotor.com/subscribe.aspx";
    public static final String BAIN_CONTACT = "http://www.garnotor.com/about/contact-us/index.aspx";
    public static final String BAIN_PRIVACY_URL = "http://www.garnotor.com/privacy.aspx";

    /**
     * The target document URL is appended to this prefix to open it in an embedded viewer.
     */
    public static final String PDF_DRIVE_PREFIX = "https://docs.google.com/gview?embedded=true&url=";
    public static final String ENGLISH = "English";
    public static final String MISSING_TOPIC = "NONE";
    /**
     * Keys and default values exchanged when a notification is tapped; the article id key has the
     * same text as the analytics articleId suffix.
     */
    public static final String NOTIFICATION_TAPPED = "notification_tapped";
    public static final String NOTIFICATION_DEFAULT_INSIGHTS_TAB = "insight";
    public static final String NOTIFICATION_ARTICLE_ID = "articleId";

    /**
     * A fixed mobile browser user-agent string offered to callers.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36";

    //Search
    public static final String SEARCH_URL = "https://www.garnotor.com/search/?searchValue=";

    /**
     * Private constructor, so the constants can only be used statically.
     */
    private AppConstants() {

    }

}
