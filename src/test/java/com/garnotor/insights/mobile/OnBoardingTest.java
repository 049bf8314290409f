/*
 * Walks the onboarding flow through AppDriver, tapping views by their text or id name, and checks
 * what each screen leaves behind: stored preferences, requests seen by the test backend, database
 * tags and the last analytics event. setUp starts a fresh app and requires onboarding as its first
 * activity, and tearDown closes it, so no test sees another test's state. The interests screen
 * comes first, then notifications, then the questions; left_text skips the current screen and
 * right_action_wrapper moves on with the current choices.
 */
package com.garnotor.insights.mobile;

import android.content.Context;
import android.content.Intent;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.garnotor.insights.mobile.notification.BainGcmRegistrationService;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import host.AppDriver;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** OnBoardingActivity's three screens on a fresh install, from the launcher, on a phone with Play services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Device.PlayServices.class, Device.InstanceId.class, Device.Jobs.class})
public class OnBoardingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        assertEquals(OnBoardingActivity.class, app.activity().getClass());
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The last request the stand-in received for "METHOD /path". */
    private String lastRequest(String call) {
        // Scans newest first and returns the whole request line, query included, or null when no
        // request starts with call.
        List<String> requests = app.backend.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith(call)) return requests.get(i);
        }
        return null;
    }

    private boolean onScreen(String idName) {
        // The id is looked up by name at run time, so the tests can name screens by their layout
        // ids.
        return app.activity().findViewById(context.getResources().getIdentifier(idName, "id",
                context.getPackageName())) != null;
    }

    private AnalyticsEvent lastEvent() {
        List<AnalyticsEvent> events = BainApplication.get().getAnalyticsManager().getEventClient().getRecordedEvents();
        // Throws instead of returning null when nothing has been recorded.
        return events.get(events.size() - 1);
    }

    @Test
    public void choosingInterestsStoresAndPostsThemThenAsksAboutNotifications() {
        String tokenBefore = UserPreferencesUtil.getPrefsToken(context);
        app.tap("Retail");
        app.tap("Strategy");
        app.tap("Energy");
        // A second tap turns Energy off again, so it must be neither stored nor posted as enabled.
        app.tap("Energy");
        app.tap("right_action_wrapper");

        assertTrue(onScreen("notification_start_message_wrapper"));
        assertEquals(Arrays.asList("Retail"), UserPreferencesUtil.getIndustryPrefList(context));
        assertEquals(Arrays.asList("Strategy"), UserPreferencesUtil.getBusinessPrefList(context));
        String post = lastRequest("POST /preferences");
        assertTrue(post, post.contains("{\"name\":\"Retail\",\"enabled\":true}"));
        assertTrue(post, post.contains("{\"name\":\"Strategy\",\"enabled\":true}"));
        assertFalse(post, post.contains("{\"name\":\"Energy\",\"enabled\":true}"));
        // The test requires that posting the preferences changes the stored preferences token.
        assertFalse(tokenBefore.equals(UserPreferencesUtil.getPrefsToken(context)));
        assertTrue(BainApplication.get().getDatabase().isForYouArticle("tcm-1001"));
        assertTrue(UserPreferencesUtil.getNavigateToPersonalFeed(context));
    }

    @Test
    public void skippingInterestsClearsTheChoices() {
        app.tap("Retail");
        app.tap("left_text");

        assertTrue(onScreen("notification_start_message_wrapper"));
        assertNull(UserPreferencesUtil.getIndustryPrefList(context));
        assertNull(UserPreferencesUtil.getBusinessPrefList(context));
        // lastRequest would be null without a POST, so this also requires that skipping still
        // posts the preferences, with Retail not enabled.
        assertFalse(lastRequest("POST /preferences").contains("{\"name\":\"Retail\",\"enabled\":true}"));
        assertFalse(UserPreferencesUtil.getNavigateToPersonalFeed(context));
    }

    @Test
    public void notifyMeRegistersThePushTokenThenAsksTheQuestions() {
        app.tap("left_text");
        // After interests are skipped, this taps the notify-me action on the notifications screen.
        app.tap("right_action_wrapper");

        assertTrue(onScreen("know_bain_list"));
        assertTrue(UserPreferencesUtil.getWantsNotifications(context));
        // The token travels in the query string; Device.PUSH_TOKEN is the token the Device shadows
        // supply.
        assertEquals("PUT /notify/register?notifyToken=" + Device.PUSH_TOKEN, lastRequest("PUT /notify/register"));
        assertEquals(Device.PUSH_TOKEN, UserPreferencesUtil.getGcmToken(context));
        assertTrue(UserPreferencesUtil.getGcmTokenRegisteredWithAws(context));
    }

    @Test
    public void pushTokenRegistrationFailingIsRecorded() {
        // With the backend stopped, the registration request fails; settle lets the queued work
        // finish before the checks run.
        app.backend.stop();
        BainGcmRegistrationService.enqueueWork(context, new Intent().putExtra("fcm_token", "given-token"));
        app.settle();

        // The token is kept even though registering it failed, and only the registered flag stays
        // false.
        assertEquals("given-token", UserPreferencesUtil.getGcmToken(context));
        assertFalse(UserPreferencesUtil.getGcmTokenRegisteredWithAws(context));
    }

    @Test
    public void answeringTheQuestionsKeepsOneChoicePerListAndDoneOpensMain() {
        app.tap("left_text");
        app.tap("left_text");
        // Skipping notifications sends no push registration at all.
        assertNull(lastRequest("PUT /notify/register"));
        assertFalse(UserPreferencesUtil.getWantsNotifications(context));

        app.tap("I work with you as a client");
        app.tap("I work here now");
        app.tap("Research team");
        app.tap("C-suite/Board");
        app.tap("MD/Partner/President/GM");
        assertEquals(Arrays.asList("I work here now", "Research team"), UserPreferencesUtil.getRelationshipToBain(context));
        assertEquals(Arrays.asList("MD/Partner/President/GM"), UserPreferencesUtil.getUserJobTitle(context));

        app.tap("right_action_wrapper");
        assertEquals(MainActivity.class, app.activity().getClass());
        assertTrue(UserPreferencesUtil.getOnboardState(context));
        assertEquals("onboarding", lastEvent().getEventType());
        // Finishing with Done records the onboarding event with profile.skipped set to NO.
        assertEquals("NO", lastEvent().getAttribute("profile.skipped"));
    }

    @Test
    public void skippingTheQuestionsClearsTheAnswers() {
        app.tap("left_text");
        app.tap("left_text");
        app.tap("I read your research");
        app.tap("C-suite/Board");
        // The third left_text skips the questions, which clears the answers tapped before it and
        // records profile.skipped as YES.
        app.tap("left_text");

        assertEquals(MainActivity.class, app.activity().getClass());
        assertTrue(UserPreferencesUtil.getOnboardState(context));
        assertNull(UserPreferencesUtil.getRelationshipToBain(context));
        assertNull(UserPreferencesUtil.getUserJobTitle(context));
        assertNotNull(lastEvent());
        assertEquals("YES", lastEvent().getAttribute("profile.skipped"));
    }
}
