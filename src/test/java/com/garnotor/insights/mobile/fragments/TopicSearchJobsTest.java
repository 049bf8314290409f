/*
 * Covers topic screens and search on an onboarded install. setUp seeds the industry and business
 * lists with Strategy followed and launches AppDriver, and tearDown closes it. Tests open topics
 * from article rows, follow and unfollow online and offline, and search from the Discover tab.
 * They check stored preferences, the database's For You flags and recent terms, analytics events
 * and result titles. results binds the search list's rows itself to read their titles.
 */
package com.garnotor.insights.mobile.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppDriver;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic and search jobs (issue 9): an onboarded install relaunched against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicSearchJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The database helper is fetched once when the test instance is built and then used for flags,
     * trending items and search history.
     */
    private final BainDbHelper db = BainApplication.get().getDatabase();
    private AppDriver app;

    @Before
    public void setUp() {
        UserPreferencesUtil.setHasSeenOnboard(context);
        UserPreferencesUtil.setFirstTimeInApp(context, false);
        UserPreferencesUtil.saveAllIndustryList(context, new ArrayList<>(Arrays.asList("Energy", "Healthcare", "Retail")));
        UserPreferencesUtil.saveAllBusinessList(context, new ArrayList<>(Arrays.asList("Customer Experience", "Strategy")));
        // Strategy is followed but no industry, so the industry list starts out null, as the
        // follow test asserts.
        UserPreferencesUtil.saveBusinessPref(context, "Strategy");
        app = new AppDriver().launch();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The titles of the result rows (between the count header and the site-search footer). */
    private List<String> results() {
        RecyclerView list = app.screen().getView().findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Starts at 1 and stops before the last index, so a list of n items yields n - 2 titles. A
        // list with only header and footer yields none.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            // Rows are bound into fresh holders, so titles are read even for rows that are not
            // laid out.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void tappingATopicNameOpensItsTopicScreen() {
        app.tap("Healthcare"); // in "Customer Experience, Healthcare" under "Where Clinic Hours Go"
        assertEquals("Healthcare", app.screen().getArguments().getString("topic"));
        RecyclerView articles = app.screen().getView().findViewById(R.id.recycler_view);
        // The topic list has two items, with the article in row 1.
        assertEquals(2, articles.getAdapter().getItemCount());
        assertEquals("Where Clinic Hours Go", ((TextView) articles.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void followAndUnfollowATopicFromItsScreen() {
        app.tap("Healthcare");
        // Offline, following is refused and no industry is stored.
        Device.setOnline(false);
        app.tap("follow_button");
        assertEquals(context.getString(R.string.standard_internet_connectivity_msg), ShadowToast.getTextOfLatestToast());
        assertNull(UserPreferencesUtil.getIndustryPrefList(context));

        Device.setOnline(true);
        // The topic screen is reopened after coming back online before following again.
        app.back();
        app.tap("Healthcare");
        app.tap("follow_button");
        // Following Healthcare adds it to industries, leaves businesses untouched and flags
        // tcm-1003 for For You.
        assertEquals(context.getString(R.string.following_topic), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Healthcare"), UserPreferencesUtil.getIndustryPrefList(context));
        assertEquals(Arrays.asList("Strategy"), UserPreferencesUtil.getBusinessPrefList(context));
        assertTrue(db.isForYouArticle("tcm-1003"));

        // Unfollowing reverses all of that and shows the follow button again.
        app.tap("settings_unfollow");
        assertEquals(context.getString(R.string.unfollow_topic), ShadowToast.getTextOfLatestToast());
        assertNull(UserPreferencesUtil.getIndustryPrefList(context));
        assertFalse(db.isForYouArticle("tcm-1003"));
        assertEquals(View.VISIBLE, app.screen().getView().findViewById(R.id.follow_button).getVisibility());
    }

    @Test
    public void searchKeepsRecentTermsAndOpensResultsForThreeCharactersOrMore() {
        app.tap("tab_bar 1");
        app.tap("searchText");
        // Focusing the field lists one recommended row per trending item in the database.
        assertEquals(db.loadTrendingItems().size(), ((android.widget.ListView) app.screen().getView()
                .findViewById(R.id.list_recommended)).getAdapter().getCount());
        // " ab " trims to two characters, fewer than the three needed, so no results screen opens
        // and no term is saved.
        app.type("searchText", " ab ");
        app.enter("searchText");
        assertTrue(app.screen() instanceof SearchFragment);
        assertTrue(db.loadRecentSearchTerms().isEmpty());

        // A valid term opens the results and is remembered.
        app.type("searchText", "loyalty");
        app.enter("searchText");
        assertEquals(Arrays.asList("Merging Two Loyalty Programs"), results());
        app.back();
        // Tapping a trending item runs its name as a search.
        app.tap("Retail"); // a trending item
        assertEquals(Arrays.asList("Pricing Through a Supply Shock"), results()); // "retailers" in its subtitle
        app.back();
        // Recent terms come back newest first, and the recent list's first row shows Retail.
        assertEquals(Arrays.asList("Retail", "loyalty"), db.loadRecentSearchTerms());
        assertEquals("Retail", ((TextView) app.screen().getView().findViewById(R.id.list_recent)
                .findViewById(R.id.searchItem)).getText().toString());

        // A hardware Enter (key down, then key up) searches once.
        app.type("searchText", "supply");
        // Enter pressed as separate down and up events must run one search. A single back then
        // returns to the search screen, which would not hold if two result screens had been
        // pushed.
        View field = app.activity().findViewById(R.id.searchText);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        app.settle();
        assertEquals(Arrays.asList("Pricing Through a Supply Shock"), results());
        app.back();
        assertTrue(app.screen() instanceof SearchFragment);
    }

    @Test
    public void searchResultsFilterByTypeSearchAgainInPlaceAndOpenTheSiteSearch() {
        app.tap("tab_bar 1");
        app.tap("searchText");
        app.type("searchText", "grid clinic");
        app.enter("searchText");
        assertEquals(Arrays.asList("Three Minutes on Grid Storage", "Where Clinic Hours Go"), results());
        // Keeps the last searchContent event recorded, which carries the typed terms.
        AnalyticsEvent searched = null;
        for (AnalyticsEvent event : MobileAnalyticsManager.getOrCreateInstance(context).getEventClient().getRecordedEvents()) {
            if (event.getEventType().equals("searchContent")) searched = event;
        }
        assertEquals("grid clinic", searched.getAttribute("contextSearchContent.searchTerms"));

        // Filters narrow the shown results: infographics keeps only the clinic article, and
        // interactive leaves none and shows the no-records view. Interactive is tapped again
        // before the sliders search.
        app.tap("searchFilter");
        app.tap("filterInfographics");
        assertEquals(Arrays.asList("Where Clinic Hours Go"), results());
        app.tap("filterInteractive");
        assertEquals(View.VISIBLE, app.screen().getView().findViewById(R.id.lyt_no_records).getVisibility());
        app.tap("filterInteractive");
        app.type("searchText", "sliders");
        app.enter("searchText");
        assertEquals(Arrays.asList("Build Your Own Cost Curve"), results()); // matched in the subtitle only

        // The footer opens the site search in a WebView, with the current term, sliders, at the
        // end of the URL.
        app.tap("searchFooter");
        assertTrue(app.screen() instanceof WebViewFragment);
        assertTrue(shadowOf((android.webkit.WebView) app.screen().getView().findViewById(R.id.webView))
                .getLastLoadedUrl().endsWith("=sliders"));
    }
}
