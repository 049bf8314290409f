/*
 * Drives the app through a fresh install with onboarding skipped, opens What's New from the
 * toolbar menu, and checks several behaviours: the list order, the READ and REMOVE updates posted
 * to the local test backend, the unread reminder alarm, a task finishing across activity
 * recreation, relative date labels, and which stored items count as unread. Each test that needs
 * the UI builds its own AppDriver through openWhatsNew, and tearDown closes it. The updates helper
 * keeps a running count in updatesSeen, so each call returns only the bodies posted since the
 * previous call. openWhatsNew calls it once and drops the result, so a test's first check sees
 * only what its own actions sent.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnotor.insights.mobile.BackendFixture;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.NotificationsAdapter;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTOItem;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import host.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What's New and the unread reminder (issue 10, J26 and J27), an onboarded install against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WhatIsNewJobsTest {

    /**
     * Stays null in tests that never call openWhatsNew, such as the last one, which is why
     * tearDown checks it before closing.
     */
    private AppDriver app;
    /**
     * How many update bodies updates() has already returned; it starts at zero in every test
     * because JUnit builds a new instance per test method.
     */
    private int updatesSeen;

    @After
    public void tearDown() {
        if (app != null) app.close();
    }

    /** A first run through onboarding without choices, then What's New from the toolbar. */
    private void openWhatsNew() {
        app = new AppDriver().launch();
        // Three taps on Skip pass the onboarding steps with no choices made, ending on the main
        // screen.
        for (int i = 0; i < 3; i++) app.tap("Skip");
        app.menu("notification_action");
        // Drops any updates posted while the screen opened, so later checks count only what the
        // test itself triggers.
        updates();
    }

    private List<String> rows() {
        // Reads the title of each row attached as a child of the RecyclerView, in on-screen order;
        // rows not laid out are not counted.
        RecyclerView list = app.activity().findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    /** The bodies of the new-articles updates the stand-in received since the last call. */
    private List<String> updates() {
        List<String> all = new ArrayList<>();
        // Each recorded request is method, path and body in one string; "POST /updatenewarticles "
        // is 24 characters, so substring(24) leaves only the JSON body.
        for (String r : app.backend.requests()) if (r.startsWith("POST /updatenewarticles")) all.add(r.substring(24));
        // With 3 bodies returned before and 4 recorded now, the sublist holds only the fourth, and
        // updatesSeen becomes 4 for the next call.
        List<String> fresh = all.subList(updatesSeen, all.size());
        updatesSeen = all.size();
        return fresh;
    }

    private ShadowAlarmManager alarms() {
        // The Robolectric shadow of the activity's AlarmManager lists the alarms the app scheduled
        // without firing them.
        return shadowOf((AlarmManager) app.activity().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void whatsNewListsNewestFirstReadsRemovesAndMarksAllReadOnBack() throws Exception {
        // The stand-in lists the new articles oldest first.
        BackendFixture.startEdited("seed.json", seed -> {
            JsonArray reversed = new JsonArray();
            JsonArray items = seed.getAsJsonArray("newArticles");
            // Copies the items from last to first, so the app must do the newest-first ordering
            // itself.
            for (int i = items.size() - 1; i >= 0; i--) reversed.add(items.get(i));
            seed.add("newArticles", reversed);
        });
        openWhatsNew();
        assertEquals(Arrays.asList("Pricing Through a Supply Shock", "Three Minutes on Grid Storage",
                "Build Your Own Cost Curve", "Merging Two Loyalty Programs"), rows());

        // Tapping the second row opens its article and posts a single READ for that article.
        app.tap("recyclerView 1");
        assertEquals(Arrays.asList("[{\"TCM_ID\":\"tcm-1002\",\"status\":\"READ\"}]"), updates());
        assertTrue(app.screen() instanceof ArticleDetailFragment);

        app.back();
        // The swipe on the first row reveals its remove button; the removal posts REMOVE and
        // leaves three of the four rows.
        app.swipe("recyclerView 0");
        app.tap("remove_button");
        assertEquals(Arrays.asList("[{\"TCM_ID\":\"tcm-1001\",\"status\":\"REMOVE\"}]"), updates());
        assertEquals(3, rows().size());
        // The reminder scheduled when the screen opened is still pending while one item is unread.
        assertEquals(1, alarms().getScheduledAlarms().size());

        // The first back marks the one still unread (tcm-1004) read, cancels the reminder and leaves.
        app.back();
        assertEquals(Arrays.asList("[{\"TCM_ID\":\"tcm-1004\",\"status\":\"READ\"}]"), updates());
        assertTrue(app.screen() instanceof MainFragment);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // The stored flag for a set reminder is cleared together with the alarm.
        assertFalse(UserPreferencesUtil.getAlarmSetInfo(app.activity()));
    }

    @Test
    public void editModeRemovesTheSelectedOnesThenAll() {
        openWhatsNew();
        // In edit mode a tap on row index 2 selects it rather than opening the article.
        app.tap("Edit");
        app.tap("recyclerView 2");
        app.tap("Remove selected");
        assertEquals(Arrays.asList("[{\"TCM_ID\":\"tcm-1004\",\"status\":\"REMOVE\"}]"), updates());

        app.tap("Remove all");
        // Remove all sends one update request, whatever the number of rows left.
        assertEquals(1, updates().size());
        assertTrue(app.activity().findViewById(R.id.emptyContainer).isShown());
        // Notifications are off, so the empty view offers their settings.
        app.tap("editNotificationsButton");
        // The empty view's button leads to the notification settings screen.
        assertTrue(app.screen() instanceof NotificationPreferencesFragment);
    }

    @Test
    public void leavingWithinHalfASecondOfAnEmptyReloadIsSafe() throws Exception {
        openWhatsNew();
        app.tap("Edit");
        app.activity().findViewById(R.id.removeButton).performClick(); // "Remove all"
        // The removal and the reload run while the app's clock stands still, so the empty view is still pending.
        for (int i = 0; i < 100; i++) {
            // Runs the main-looper tasks already due a hundred times with 10 ms of real time
            // between runs, about one second in all, so background work can finish while delayed
            // UI work stays queued when back is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        app.back();
        // Leaving must reach the main screen without failing, even though the queued empty-view
        // work has not run.
        assertTrue(app.screen() instanceof MainFragment);
    }

    @Test
    public void readingCompletesAndClosesItsSpinnerWhenTheScreenIsRecreated() {
        openWhatsNew();
        // Until the latch is counted down, the held task waits and its spinner stays up.
        CountDownLatch hold = AppDriver.holdTasks(); // marking it read waits
        RecyclerView list = app.activity().findViewById(R.id.recyclerView);
        // Clicks the second row's surface view directly, so the click happens while tasks are
        // held.
        list.getChildAt(1).findViewById(R.id.surface_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        app.recreate(); // e.g. dark mode switched on while the spinner shows
        // Releasing the hold only after recreation makes the task finish after its original screen
        // is gone. The new screen must show no dialog, and exactly one update must be sent.
        hold.countDown();
        app.settle();
        assertNull(app.dialog());
        assertEquals(1, updates().size());
    }

    @Test
    public void reminderIsSetOnceWhileUnreadRemainAndReloadsWhatsNewWhenItGoesOff() {
        openWhatsNew();
        // Keeps the first reminder's due time to compare after a later reload.
        long due = alarms().peekNextScheduledAlarm().triggerAtTime;
        // A later reload (after removing a read one) with articles still unread keeps the reminder as it was set.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Index 3 is the last of the four rows; removing it reloads the list with unread items
        // left.
        app.swipe("recyclerView 3");
        app.tap("remove_button");
        assertEquals(3, rows().size());
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The due time is unchanged although the clock moved one hour on, so the reload did not
        // reschedule the reminder.
        assertEquals(due, alarms().peekNextScheduledAlarm().triggerAtTime);

        // The current request count marks where the alarm's own requests begin.
        int loads = app.backend.requests().size();
        // When the alarm fires, the app makes exactly one GET for new articles, and a reminder
        // with its stored flag is set again.
        app.alarm();
        assertEquals(Arrays.asList("GET /newarticles"), app.backend.requests().subList(loads, app.backend.requests().size()));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertTrue(UserPreferencesUtil.getAlarmSetInfo(app.activity()));
    }

    @Test
    public void datesReadAsTodayDaysMonthsOrYears() {
        openWhatsNew();
        // Builds the items directly and binds them through the adapter, with no backend involved.
        BainNewArticlesResponseDTO items = new BainNewArticlesResponseDTO();
        long now = System.currentTimeMillis();
        for (long days : new long[] {0, 1, 2, 45, 800}) {
            BainNewArticlesResponseDTOItem item = new BainNewArticlesResponseDTOItem();
            item.setTCMID("tcm-1001");
            // The timestamp is a string of milliseconds, for example 2 days gives 2 × 24 × 3600 ×
            // 1000 = 172,800,000 ms before now; 45 days must read as one month and 800 days as two
            // years.
            item.setTimestamp(String.valueOf(now - days * 24 * 3600 * 1000));
            items.add(item);
        }
        NotificationsAdapter adapter = new NotificationsAdapter((BaseActivity) app.activity(), items);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // A new holder is made for each position, with a plain FrameLayout as its parent and
            // view type 0.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app.activity()), 0);
            adapter.onBindViewHolder(holder, i);
            dates.add(((TextView) holder.itemView.findViewById(R.id.timestamp)).getText().toString());
        }
        assertEquals(Arrays.asList("Today", "1 day ago", "2 days ago", "1 month ago", "2 years ago"), dates);
    }

    @Test
    public void unreadAreTheStoredItemsWhoseStatusIsNewInAnyCase() {
        // Needs no activity: the check works only on the application context and stored
        // preferences.
        Context context = RuntimeEnvironment.getApplication();
        BainNewArticlesResponseDTO stored = new BainNewArticlesResponseDTO();
        // Four statuses in mixed case; only "NEW" and "new" count as unread.
        for (String status : new String[] {"NEW", "read", "new", "REMOVE"}) {
            BainNewArticlesResponseDTOItem item = new BainNewArticlesResponseDTOItem();
            item.setTCMID("tcm-" + status);
            item.setStatus(status);
            stored.add(item);
        }
        UserPreferencesUtil.setNewArticlesDTO(context, stored);
        // Each unread item comes back as a request entry with status READ, in stored order, and
        // the other two are left out.
        assertEquals("[{\"TCM_ID\":\"tcm-NEW\",\"status\":\"READ\"},{\"TCM_ID\":\"tcm-new\",\"status\":\"READ\"}]",
                new Gson().toJson(WhatIsNewFragment.getNewArticleList(context)));
    }
}
