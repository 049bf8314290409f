/*
 * Drives whole launches of the app through AppDriver and checks what the splash start-up does:
 * which backend requests it makes, which dialog it shows, which screen it ends on and what it
 * leaves in preferences. Most tests either launch a fresh install or first call installAndOnboard.
 * That helper skips onboarding, closes the app and stores in mark how many requests had been made
 * so far. calls then counts only the requests made after that mark. tearDown closes whatever
 * driver a test created.
 */
package com.garnotor.insights.mobile;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.garnotor.insights.mobile.service.LocalAlarmForArticle;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.mediamath.MMSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppDriver;
import host.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SplashActivity's start-up jobs, launched as the launcher starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartupTest {

    /**
     * The Robolectric application, used to resolve the expected texts from the app's own string
     * resources and to read and write its preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;
    /**
     * An index into the backend's request list, below which calls ignores requests; it stays 0 in
     * tests that never onboard, so there calls counts every request.
     */
    private int mark;

    @After
    public void tearDown() {
        if (app != null) app.close();
    }

    /** A fresh install whose user skips through onboarding and closes the app; the next launches are regular. */
    private void installAndOnboard() {
        app = AppDriver.start();
        // Three taps on left_text pass the three onboarding screens, and the assertion confirms
        // they end in MainActivity.
        for (int screen = 0; screen < 3; screen++) app.tap("left_text");
        assertEquals(MainActivity.class, app.activity().getClass());
        app.back();
        // Taken after back, so every request made while onboarding and closing falls before the
        // mark.
        mark = app.backend.requests().size();
    }

    private String dialogTitle() {
        return shadowOf((AlertDialog) app.dialog()).getTitle().toString();
    }

    private void tapAndExpectClosed(String button) {
        app.tap(button);
        assertNull("the app is still open", app.activity());
    }

    /** How often the stand-in received this call ("METHOD /path") since installAndOnboard. */
    private long calls(String call) {
        List<String> requests = app.backend.requests();
        // Each recorded request starts with "METHOD /path", maybe followed by a query or more
        // text; splitting on a question mark or space and rejoining the first two pieces drops the
        // rest, so "GET /trending?x=1" counts as "GET /trending".
        return requests.subList(mark, requests.size()).stream()
                .filter(r -> call.equals(r.split("[? ]")[0] + " " + r.split("[? ]")[1])).count();
    }

    @Test
    public void firstRunWithTheServerFailingAfterRegistrationShowsServerDownAndCloseEndsTheApp() throws Exception {
        // The seed's userquestions entry is replaced, so the request made after registration fails
        // while registration itself still happens exactly once.
        BackendFixture.startEdited("seed.json", seed -> seed.addProperty("userquestions", "unavailable"));
        app = new AppDriver().launch();

        assertEquals(1, calls("POST /registration"));
        // The dialog title is formatted with the name of the step that failed.
        assertEquals(context.getString(R.string.server_down_title, "savedServerUserQuestions"), dialogTitle());
        tapAndExpectClosed(context.getString(R.string.close));
    }

    @Test
    public void regularLaunchOfAnOnboardedInstallLoadsTheDataAndOpensMain() {
        installAndOnboard();
        app.launch();

        assertEquals(MainActivity.class, app.activity().getClass());
        // An onboarded install does not register again; one trending and one new-articles request
        // refresh the data, and the new-article list ends up in preferences.
        assertEquals(0, calls("POST /registration"));
        assertEquals(1, calls("GET /trending"));
        assertEquals(1, calls("GET /newarticles"));
        assertFalse(UserPreferencesUtil.getNewArticlesDTO(context).isEmpty());
    }

    @Test
    public void offlineNeverOnboardedShowsCheckInternetAndCloseEndsTheApp() {
        app = new AppDriver();
        Device.setOnline(false);
        app.launch();

        assertEquals(context.getString(R.string.check_internet_header), dialogTitle());
        // Offline before any onboarding, start-up stops at this dialog and never reaches the
        // usershareapp request.
        assertEquals(0, calls("GET /usershareapp"));
        tapAndExpectClosed(context.getString(R.string.close));
    }

    @Test
    public void offlineOnboardedOpensMainWithTheStoredArticles() {
        installAndOnboard();
        Device.setOnline(false);
        app.launch();

        assertEquals(MainActivity.class, app.activity().getClass());
        // No request at all after the mark: the article index stored while onboarding is enough to
        // open Main.
        assertEquals(mark, app.backend.requests().size());
        assertTrue(BainApplication.get().getDatabase().hasArticleIndex("tcm-1001"));
    }

    @Test
    public void installPixelIsReportedOncePerInstall() {
        // Counting from the list's size before this test, the second launch must not add a report:
        // exactly one, carrying the pixel and advertiser ids from resources.
        int before = MMSDK.getReports().size();
        app = AppDriver.start();
        app.back();
        app.launch();

        List<String[]> reports = MMSDK.getReports();
        assertEquals(before + 1, reports.size());
        assertArrayEquals(new String[] {context.getString(R.string.pixelID), context.getString(R.string.advertiserID)},
                reports.get(before));
    }

    @Test
    public void updatePromptOffersANewerStoreVersionOnceAndNotNowGoesOnLoading() {
        app = new AppDriver();
        // A store version the app treats as newer makes the prompt appear before the usershareapp
        // request is made.
        app.backend.setStoreVersion("1.1");
        app.launch();
        assertEquals(context.getString(R.string.app_update_title), dialogTitle());
        assertEquals(0, calls("GET /usershareapp"));

        app.tap(context.getString(R.string.app_update_cancel));
        assertEquals(OnBoardingActivity.class, app.activity().getClass());

        // The relaunch still asks the store (two details requests in all) but shows no prompt and
        // goes straight to onboarding.
        app.back();
        app.launch();
        assertEquals(OnBoardingActivity.class, app.activity().getClass());
        assertEquals(2, calls("GET /store/apps/details"));
    }

    @Test
    public void updatePromptOkSendsTheStoreIntentAndEndsTheSplash() {
        app = new AppDriver();
        app.backend.setStoreVersion("2.0");
        app.launch();
        tapAndExpectClosed(context.getString(R.string.app_update_ok));

        // The last intent sent out must be a VIEW of this package's store listing, and the loading
        // that reaches usershareapp never runs.
        Intent store = app.sentToOtherApps().get(app.sentToOtherApps().size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + context.getPackageName()));
        assertEquals(0, calls("GET /usershareapp"));
    }

    @Test
    public void unreadableStoreListingMeansNoPromptAndTheNormalLoad() {
        app = new AppDriver();
        // A null store version makes the listing unreadable: the check is made once, no prompt
        // shows and loading goes on to onboarding.
        app.backend.setStoreVersion(null);
        app.launch();

        assertEquals(1, calls("GET /store/apps/details"));
        assertEquals(OnBoardingActivity.class, app.activity().getClass());
    }

    @Test
    public void markAllReadRunsOnceAndAgainOnlyAfterAnAbandonedWhatsNew() {
        installAndOnboard();
        int pid = UserPreferencesUtil.getProcessId(context);
        assertNotEquals(0, pid);
        // With mark at 0, onboarding's own requests count: it posted the mark-all-read once, and a
        // regular launch with a nonzero process id adds none.
        mark = 0;
        assertEquals(1, calls("POST /updatenewarticles"));
        app.launch();
        assertEquals(1, calls("POST /updatenewarticles"));

        // What's New sets the id to 0 while it shows; the process ended there with the alarm set.
        UserPreferencesUtil.setProcessId(context, 0);
        UserPreferencesUtil.setAlarmSetInfo(context, true);
        // The next launch then posts again with every stored article marked READ, clears the alarm
        // flag and the scheduled alarm, and restores the saved process id.
        LocalAlarmForArticle.setAlarm(context);
        app.back();
        app.launch();
        assertEquals(2, calls("POST /updatenewarticles"));
        String post = app.backend.requests().stream().filter(r -> r.startsWith("POST /updatenewarticles"))
                .reduce((first, second) -> second).get();
        assertTrue(post, post.endsWith("[{\"TCM_ID\":\"tcm-1001\",\"status\":\"READ\"},{\"TCM_ID\":\"tcm-1002\","
                + "\"status\":\"READ\"},{\"TCM_ID\":\"tcm-1004\",\"status\":\"READ\"}]"));
        assertFalse(UserPreferencesUtil.getAlarmSetInfo(context));
        assertNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(pid, UserPreferencesUtil.getProcessId(context));

        // After that recovery one more launch adds no post, so the count stays at two.
        app.back();
        app.launch();
        assertEquals(2, calls("POST /updatenewarticles"));
    }
}
