/*
 * Exercises the settings and preference screens through AppDriver. setUp takes a fresh install
 * through onboarding without choosing anything and opens settings from the toolbar, so every test
 * starts on the settings screen. Tests tap rows and check which fragment shows, which URL the
 * WebView loaded, which intents went to other apps, what the backend received, what was stored and
 * which analytics events were recorded. lastSent and events read the driver's sent intents and the
 * application's analytics event client. For one test, the instance also subscribes to the default
 * EventBus to count language changes.
 */
package com.garnotor.insights.mobile.fragments;

import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.ListView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.event.LanguagesChangedEvent;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import host.AppDriver;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings and preference jobs (issue 11, J30-J35, J37), an onboarded install against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobsTest {

    private AppDriver app;
    /**
     * Counts LanguagesChangedEvent posts while this instance is registered on the bus.
     */
    private int languageChanges;

    @Before
    public void setUp() {
        // A first run through onboarding without choices, then the toolbar's settings.
        app = new AppDriver().launch();
        // Three Skip taps pass the onboarding pages without saving any topic.
        for (int i = 0; i < 3; i++) app.tap("Skip");
        app.menu("settings_action");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private String lastSent() {
        // Returns the data string of the latest intent handed to another app, or null when none
        // was sent.
        List<Intent> sent = app.sentToOtherApps();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getDataString();
    }

    private List<AnalyticsEvent> events(String type) {
        // The recorded events are copied before filtering, so removeIf never alters the client's
        // own list.
        List<AnalyticsEvent> events = new ArrayList<>(BainApplication.get().getAnalyticsManager().getEventClient().getRecordedEvents());
        events.removeIf(e -> !e.getEventType().equals(type));
        return events;
    }

    @Test
    public void settingsRowsOpenTheirPagesAndSocialProfilesAndRecordEachLink() {
        // Counts followLink events recorded before this test's taps, so only the new ones are
        // compared.
        int linksBefore = events("followLink").size();
        String[][] pages = {
                {"contactUsButton", "http://www.company.example/about/contact-us/index.aspx"},
                {"newsletterButton", "http://www.company.example/subscribe.aspx"},
                {"pressButton", "http://www.company.example/about/press/index.aspx"},
                {"privacyPolicyButton", "http://www.company.example/privacy.aspx"},
                {"termsOfUseButton", "http://www.company.example/terms.aspx"},
                {"aboutButton", "http://www.company.example/about/index.aspx"}};
        // Each row must open a WebViewFragment loading its page, and back must return to settings.
        for (String[] page : pages) {
            app.tap(page[0]);
            assertTrue(app.screen() instanceof WebViewFragment);
            assertEquals(page[1], shadowOf((WebView) app.screen().getView().findViewById(R.id.webView)).getLastLoadedUrl());
            app.back();
        }
        assertTrue(app.screen() instanceof SettingsFragment);

        // Each social button hands an intent to another app instead of opening a page: four taps
        // give four intents, the last a VIEW of the video profile.
        for (String social : new String[] {"twitterSocialButton", "facebookSocialButton", "linkedinSocialButton", "youtubeSocialButton"}) {
            app.tap(social);
        }
        assertEquals(4, app.sentToOtherApps().size());
        assertEquals("https://www.youtube.com/user/examplecompany", lastSent());
        assertEquals(Intent.ACTION_VIEW, app.sentToOtherApps().get(3).getAction());

        // Every link but About is recorded, with where it led and the user's profile.
        List<AnalyticsEvent> links = events("followLink");
        // Six pages plus four social buttons make ten links. Without About that leaves 10 - 1 = 9
        // new followLink events.
        assertEquals(9, links.size() - linksBefore);
        // The last event belongs to the last social tap and carries its URL, the settings screen
        // as origin, and notifications off.
        AnalyticsEvent youtube = links.get(links.size() - 1);
        assertEquals("https://www.youtube.com/user/examplecompany", youtube.getAttribute("contextFollowLink.url"));
        assertEquals("settings", youtube.getAttribute("contextFollowLink.fromScreen"));
        assertEquals("off", youtube.getAttribute("profile.notifications"));
    }

    @Test
    public void shareTheAppAndSendFeedbackByEmail() {
        app.tap("share_app_link");
        // The share goes out as SENDTO with the stored subject. Its body is a Spanned, so the
        // store links are read from its URLSpans in order.
        Intent share = app.sentToOtherApps().get(0);
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        assertEquals(UserPreferencesUtil.getShareAppEmailSubject(app.activity()), share.getStringExtra(Intent.EXTRA_SUBJECT));
        CharSequence body = share.getCharSequenceExtra(Intent.EXTRA_TEXT);
        List<String> links = new ArrayList<>();
        for (URLSpan link : ((Spanned) body).getSpans(0, body.length(), URLSpan.class)) links.add(link.getURL());
        // The text /usershareapp gave, then the template with the store links.
        assertTrue(body.toString().startsWith(Html.fromHtml(UserPreferencesUtil.getShareAppEmailBody(app.activity())).toString().trim()));
        assertEquals(Arrays.asList(UserPreferencesUtil.getAppStore(app.activity()), UserPreferencesUtil.getPlayStore(app.activity())), links);
        // The stream extra names the logo image attached to the mail, and exactly one shareApp
        // event is recorded.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/bain_logo.png"));
        assertEquals(1, events("shareApp").size());

        app.tap("send_feedback");
        // Feedback is the second intent sent: a mailto with a fixed subject.
        Intent feedback = app.sentToOtherApps().get(1);
        assertEquals("mailto:feedback@insights.example", feedback.getDataString());
        assertEquals("Insights app feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void preferencesOpenNotificationsFeedRelationshipAndLanguages() {
        app.tap("preferencesButton");
        // buttons[i] must open screens[i], so both arrays keep the same length and order. Each
        // back must land on the preferences screen again.
        String[] buttons = {"notificationsButton", "feedPreferencesButton", "relationshipButton", "languagePreferencesButton"};
        Class<?>[] screens = {NotificationPreferencesFragment.class, MyFeedPreferencesFragment.class,
                RelationshipToBainFragment.class, LanguagePreferencesFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            app.tap(buttons[i]);
            assertEquals(screens[i], app.screen().getClass());
            app.back();
            assertTrue(app.screen() instanceof PreferencesFragment);
        }
    }

    @Test
    public void followingATopicInMyFeedStoresItAndTagsItsArticlesButNotOffline() {
        app.tap("preferencesButton");
        app.tap("feedPreferencesButton");
        // Row 0 of the industry list is Energy. Following it stores Energy and flags tcm-1002 for
        // For You.
        app.tap("list_industries 0");
        assertEquals(Arrays.asList("Energy"), UserPreferencesUtil.getIndustryPrefList(app.activity()));
        assertTrue(BainApplication.get().getDatabase().isForYouArticle("tcm-1002"));

        Device.setOnline(false);
        // Offline, following row 1 is refused with a connectivity toast and the stored list stays
        // as it was.
        app.tap("list_industries 1");
        assertEquals(Arrays.asList("Energy"), UserPreferencesUtil.getIndustryPrefList(app.activity()));
        assertEquals(app.activity().getString(R.string.standard_internet_connectivity_msg), ShadowToast.getTextOfLatestToast());
    }

    @Subscribe
    public void onLanguagesChanged(LanguagesChangedEvent event) {
        // EventBus calls this for each posted event, but only while the instance is registered.
        languageChanges++;
    }

    @Test
    public void aLanguageToggledPostsThePreferencesAndLoadsItsArticlesEnglishStays() {
        // Registered before any tap, so an event posted by either language tap is counted.
        EventBus.getDefault().register(this);
        app.tap("preferencesButton");
        app.tap("languagePreferencesButton");
        app.tap("English");
        // Tapping English posts no change event. Requests are counted afterwards, so only German's
        // calls are checked.
        assertEquals(0, languageChanges);
        int before = app.backend.requests().size();

        app.tap("German");
        // Unregistered at once because the default bus is process-wide, and a registration left
        // behind would outlive this test.
        EventBus.getDefault().unregister(this);
        assertEquals(1, languageChanges);
        // The first new request must be the preferences POST. Its logged form is method, path,
        // then the JSON body, which is parsed from the first '{'.
        List<String> calls = app.backend.requests().subList(before, app.backend.requests().size());
        assertTrue(calls.get(0).startsWith("POST /preferences "));
        List<String> enabled = new ArrayList<>();
        // Only languages whose enabled flag is true are collected, in body order, and English and
        // German are expected.
        for (JsonElement language : new JsonParser().parse(calls.get(0).substring(calls.get(0).indexOf('{')))
                .getAsJsonObject().getAsJsonArray("languages")) {
            if (language.getAsJsonObject().get("enabled").getAsBoolean()) enabled.add(language.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(Arrays.asList("English", "German"), enabled);
        // German's article file is fetched and its article tcm-2002 is indexed.
        assertTrue(calls.contains("GET /s3/data0/German.json"));
        assertTrue(BainApplication.get().getDatabase().hasArticleIndex("tcm-2002"));

        Device.setOnline(false);
        // Offline, untoggling German fails: the stored languages keep German and a server error
        // toast shows.
        app.tap("German");
        assertEquals(Arrays.asList("English", "German"), UserPreferencesUtil.getLanguagePrefList(app.activity()));
        assertEquals(app.activity().getString(R.string.error_connecting_to_server), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLanguageUploadCompletesAndClosesItsSpinnerWhenTheScreenIsRecreated() throws Exception {
        app.tap("preferencesButton");
        app.tap("languagePreferencesButton");
        // Background tasks stay blocked on the latch until countDown, which keeps the progress
        // dialog up.
        CountDownLatch hold = AppDriver.holdTasks(); // the upload waits
        ListView languages = app.activity().findViewById(R.id.list_languages);
        for (int i = 0; i < languages.getChildCount(); i++) {
            // German's row is found by its adapter item, so the click does not depend on the row's
            // position.
            if ("German".equals(languages.getAdapter().getItem(i))) languages.performItemClick(languages.getChildAt(i), i, i);
        }
        // Idling the main looper runs the click's UI work, so the dialog is showing before the
        // recreate.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.dialog().isShowing());
        app.recreate(); // e.g. dark mode switched on while the spinner shows
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, the spinner must still show for the new activity.
        assertTrue(app.dialog().isShowing());
        // Releasing the latch lets the upload finish. The dialog is then gone and the German
        // article index exists.
        hold.countDown();
        app.settle();
        assertNull(app.dialog());
        assertTrue(BainApplication.get().getDatabase().hasArticleIndex("tcm-2002"));
    }
}
