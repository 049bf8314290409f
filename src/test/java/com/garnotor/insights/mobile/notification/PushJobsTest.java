/*
 * Tests turning push notifications on and off from the notification settings screen, and opening
 * the app from a delivered push. Before each test, setUp launches the app and skips onboarding,
 * keeping that main activity as the context for preference reads; tearDown closes the app. Tests
 * that need a device add shadow classes from host.Device through their own Config. The test with
 * no shadows checks that the box falls back. notifyCalls narrows the backend's recorded requests
 * to those on the /notify paths, so each test can count exactly what the toggle sent.
 */
package com.garnotor.insights.mobile.notification;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.widget.CheckBox;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.fragments.ArticleDetailFragment;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import host.AppDriver;
import host.Device;
import host.Push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications on and off, and opening the app from one (issue 10, J28, J29 and J8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushJobsTest {

    private AppDriver app;
    /**
     * Kept after later screens replace it, so preference reads still have a context once the app
     * is recreated or left.
     */
    private Activity main;

    @Before
    public void setUp() {
        // A first run through onboarding without choices, to the main screen.
        app = new AppDriver().launch();
        for (int i = 0; i < 3; i++) app.tap("Skip");
        main = app.activity();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private CheckBox openNotificationSettings() {
        // Goes through settings, preferences and notifications, then returns the toggle from the
        // screen reached.
        app.menu("settings_action");
        app.tap("preferencesButton");
        app.tap("notificationsButton");
        return app.activity().findViewById(R.id.notificationToggle);
    }

    private List<String> notifyCalls() {
        List<String> calls = app.backend.requests();
        // Keeps only requests containing " /notify", that is those whose path starts with /notify,
        // including the register call.
        calls.removeIf(r -> !r.contains(" /notify"));
        return calls;
    }

    @Test
    @Config(shadows = {Device.PlayServices.class, Device.InstanceId.class, Device.Jobs.class})
    public void pushOnRegistersTheDeviceTokenAndOffTurnsItOffOnTheServer() {
        CheckBox toggle = openNotificationSettings();
        app.tap("notificationToggle");
        // Turning push on sends one register call with the device token in the query string, and
        // stores the token and both flags.
        assertEquals(Arrays.asList("PUT /notify/register?notifyToken=" + Device.PUSH_TOKEN), notifyCalls());
        assertEquals(Device.PUSH_TOKEN, UserPreferencesUtil.getGcmToken(main));
        assertTrue(UserPreferencesUtil.getGcmTokenRegisteredWithAws(main));
        assertTrue(UserPreferencesUtil.getWantsNotifications(main));

        app.tap("notificationToggle");
        // Index 0 is the earlier register call, so subList(1, 3) holds the two calls made by
        // turning push off: a GET, then a PUT with userpush false.
        assertEquals(Arrays.asList("GET /notify", "PUT /notify?userpush=false {\"userpush\":\"false\"}"),
                notifyCalls().subList(1, 3));
        assertFalse(toggle.isChecked());
        // Turning push off leaves the stored token as an empty string.
        assertEquals("", UserPreferencesUtil.getGcmToken(main));
        assertFalse(UserPreferencesUtil.getGcmTokenRegisteredWithAws(main));
        assertFalse(UserPreferencesUtil.getWantsNotifications(main));
    }

    @Test
    @Config(shadows = {Device.PlayServices.class, Device.InstanceId.class, Device.Jobs.class})
    public void pushOnRegistersEvenWhenTheUserLeavesBeforeTheTokenArrives() {
        openNotificationSettings().performClick();
        // Leaves the screen right after the click; executePendingTransactions removes it before
        // settle lets the token arrive, and the register call must still be sent once.
        app.activity().onBackPressed();
        app.activity().getFragmentManager().executePendingTransactions(); // before the token arrives
        app.settle();
        assertEquals(Arrays.asList("PUT /notify/register?notifyToken=" + Device.PUSH_TOKEN), notifyCalls());
    }

    @Test
    @Config(shadows = {Device.PlayServices.class, Device.InstanceId.class, Device.Jobs.class})
    public void pushOffCompletesAndClosesItsSpinnerWhenTheScreenIsRecreated() {
        CheckBox toggle = openNotificationSettings();
        app.tap("notificationToggle");
        // The first tap above turns push on normally; only the following off click is held.
        CountDownLatch hold = AppDriver.holdTasks(); // turning push off waits
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.recreate(); // e.g. dark mode switched on while the spinner shows
        // Released only after recreation, so the off request finishes after its original screen is
        // gone; the new screen must show no dialog and an unchecked box.
        hold.countDown();
        app.settle();
        assertNull(app.dialog());
        assertFalse(UserPreferencesUtil.getWantsNotifications(main));
        assertFalse(((CheckBox) app.activity().findViewById(R.id.notificationToggle)).isChecked());
    }

    @Test
    @Config(shadows = {Device.PlayServices.class})
    public void offlineTheBoxGoesBackWithItsMessage() {
        CheckBox toggle = openNotificationSettings();
        // Only the Play Services shadow is present here; offline, the box reverts, the
        // connectivity toast shows and no /notify request is made.
        Device.setOnline(false);
        app.tap("notificationToggle");
        assertFalse(toggle.isChecked());
        assertEquals(main.getString(R.string.standard_internet_connectivity_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(notifyCalls().isEmpty());
    }

    @Test
    public void withoutPlayServicesTheBoxGoesBack() {
        CheckBox toggle = openNotificationSettings();
        // Without any Device shadows the box goes back, nothing is stored as wanted and no request
        // is made.
        app.tap("notificationToggle");
        assertFalse(toggle.isChecked());
        assertFalse(UserPreferencesUtil.getWantsNotifications(main));
        assertTrue(notifyCalls().isEmpty());
    }

    @Test
    public void tappedPushOpensTheAppOnItsArticleAndRecordsIt() {
        // Back from the main screen leaves the app with no activity, so the push must start it.
        app.back();
        assertNull(app.activity());
        // The payload is given as key=value strings; exactly one notification must be shown.
        Push.deliver("articleId=tcm-1002", "message=Grid storage in three minutes", "insight=true");
        assertEquals(1, Push.shown().size());

        Push.tapNotification();
        app.settle();
        assertTrue(app.activity() instanceof MainActivity);
        Fragment top = app.screen();
        assertTrue(top instanceof ArticleDetailFragment);
        assertEquals("tcm-1002", top.getArguments().getString("id"));

        List<AnalyticsEvent> events = BainApplication.get().getAnalyticsManager().getEventClient().getRecordedEvents();
        // Takes the first analytics event of type "notification"; get() throws if none was
        // recorded, which fails the test.
        AnalyticsEvent opened = events.stream().filter(e -> e.getEventType().equals("notification")).findFirst().get();
        assertEquals("Insights", opened.getAttribute("contextNotification.contentType"));
        assertEquals("tcm-1002", opened.getAttribute("contextNotification.articleId"));
        assertEquals("Grid storage in three minutes", opened.getAttribute("contextNotification.message"));
        // The article id saved from the push is reset to an empty string once the article opens.
        assertEquals("", UserPreferencesUtil.getNotificationArticleId(main));
    }
}
