/*
 * Drives the main tabbed screen end to end under Robolectric. Each test seeds the preferences of
 * an already onboarded install, launches the app through AppDriver, then taps, goes back and reads
 * the resulting fragments, lists, toolbar icons, toasts, stored preferences and database flags.
 * The private helpers turn a pager position into its tab fragment, bind adapter rows on demand to
 * read their titles, and compare drawables by the resource they were built from. launch must run
 * before any helper, because they all read the driver it assigns, and tearDown closes that driver
 * after every test. Tabs are addressed by position: 0 insights, 1 discover, 2 for you, 3 saved.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.AbstractFeedAdapter;
import com.garnotor.insights.mobile.adapters.FeedAdapter;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTOItem;
import com.garnotor.insights.mobile.utils.AppConstants;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen jobs (issue 7): an onboarded install relaunched against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsJobsTest {

    /**
     * The application context under which preferences are seeded before launch and read back in
     * assertions.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Assigned only by launch, so tearDown and every helper rely on launch having run first in the
     * test.
     */
    private AppDriver app;

    /** An install onboarded with these topics (and the server's topic lists), launched from its icon. */
    private void launch(String... businesses) {
        // Marking onboarding as seen and not the first time lets launch open the main tabs. The
        // all-topic and language lists give Discover and the pickers rows to show. businesses
        // becomes the followed list, which is empty when launch is called with no arguments.
        UserPreferencesUtil.setHasSeenOnboard(context);
        UserPreferencesUtil.setFirstTimeInApp(context, false);
        UserPreferencesUtil.saveAllIndustryList(context, new ArrayList<>(Arrays.asList("Energy", "Healthcare", "Retail")));
        UserPreferencesUtil.saveAllBusinessList(context, new ArrayList<>(Arrays.asList("Digital", "Strategy")));
        UserPreferencesUtil.saveAllLanguages(context, new ArrayList<>(Arrays.asList("English", "German")));
        UserPreferencesUtil.saveBusinessesPrefList(context, new ArrayList<>(Arrays.asList(businesses)));
        // Every preference is written before the driver launches, so the first screens are built
        // from these values.
        app = new AppDriver().launch();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The fragment of main tab N, as the pager names it. */
    private Fragment tab(int position) {
        // FragmentPagerAdapter tags each page it creates as android:switcher:<pager
        // id>:<position>, so this finds tab N in the screen's child fragment manager.
        // findFragmentByTag returns null for a page the pager has not created yet.
        return app.screen().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private RecyclerView list(int tab) {
        // Needs the tab's fragment and view to exist, which is why tests select a tab before
        // reading any list but the first.
        return tab(tab).getView().findViewById(R.id.recycler_view);
    }

    /** The title row N of a feed shows, bound as the list binds it. */
    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder is created and bound for the position instead of reading an attached
        // child, so rows that are not laid out can still be read. The view type is asked for
        // first, so header and article rows get their own layouts.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
    }

    private void assertIcon(int drawable, Drawable icon) {
        // Robolectric records the resource id a drawable was created from, so icons are compared
        // by source resource rather than by pixels.
        assertEquals(drawable, shadowOf(icon).getCreatedFromResId());
    }

    @Test
    public void mainActivityOpensOnTheTabAndArticleItsExtrasName() {
        launch("Strategy");
        // MainActivity is started again with a notification's extras: the article id to open, and
        // the default-insights-tab flag set to false.
        app.activity().startActivity(new Intent(app.activity(), MainActivity.class)
                .putExtra(AppConstants.NOTIFICATION_ARTICLE_ID, "tcm-1003")
                .putExtra(AppConstants.NOTIFICATION_DEFAULT_INSIGHTS_TAB, false));
        app.settle();
        // The article screen receives the extra's id as its "id" argument.
        assertEquals("tcm-1003", app.screen().getArguments().getString("id"));

        // Going back reveals the tabs with position 2 selected, because the flag was false, and
        // that tab's active icon shown.
        app.back();
        TabLayout tabs = app.activity().findViewById(R.id.tab_bar);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertIcon(R.drawable.bain_nav_foryou_active, tabs.getTabAt(2).getIcon());
        // Selecting tab 1 swaps the active and inactive icons of tabs 1 and 2, while tab 0 keeps
        // its logo icon.
        app.tap("tab_bar 1");
        assertIcon(R.drawable.bain_nav_discover_active, tabs.getTabAt(1).getIcon());
        assertIcon(R.drawable.bain_nav_foryou_inactive, tabs.getTabAt(2).getIcon());
        assertIcon(R.drawable.bainlogo_red_nav, tabs.getTabAt(0).getIcon());
    }

    @Test
    public void insightsListsInsightArticlesNewestFirstUnderTheFeaturedCarousel() {
        launch("Strategy");
        // Row 0 holds the featured carousel with three pages, and the other rows are four
        // articles, so the adapter reports 1 + 4 = 5 items. Rows 1 to 4 are expected newest first.
        RecyclerView list = list(0);
        ViewPager carousel = list.getChildAt(0).findViewById(R.id.featured_article_viewpager);
        assertEquals(3, carousel.getAdapter().getCount());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Where Clinic Hours Go", "Merging Two Loyalty Programs", "A Plant Manager's Checklist",
                "Data Rooms That Close Deals"), Arrays.asList(title(list, 1), title(list, 2), title(list, 3), title(list, 4)));
        // getChildAt(1) is the first article row as laid out, the clinic article, which shows the
        // infographic marker and its comma-joined topics.
        View clinic = list.getChildAt(1);
        assertEquals(View.VISIBLE, clinic.findViewById(R.id.infographicIndicator).getVisibility());
        assertEquals("Customer Experience, Healthcare", ((TextView) clinic.findViewById(R.id.topics)).getText().toString());

        // Tapping a row's title and tapping the carousel's featured title each open the article
        // screen with that article's id. Back returns to the tab each time.
        app.tap("Where Clinic Hours Go");
        assertEquals("tcm-1003", app.screen().getArguments().getString("id"));
        app.back();
        app.tap("featured_title");
        assertEquals("tcm-1001", app.screen().getArguments().getString("id"));
        app.back();

        // German added in Settings > Preferences > Languages: back on the tab, its articles are listed too.
        app.menu("settings_action");
        app.tap("preferencesButton");
        app.tap("languagePreferencesButton");
        app.tap("German");
        // Three backs unwind the languages, preferences and settings screens.
        for (int i = 0; i < 3; i++) app.back();
        // The list is looked up again rather than reusing the earlier reference, so the assertions
        // read the tab's current view. With German on, the carousel grows from three to four pages
        // and a German article lands in row 2.
        list = list(0);
        assertEquals(4, ((ViewPager) list.getChildAt(0).findViewById(R.id.featured_article_viewpager)).getAdapter().getCount());
        assertEquals("Energiespeicher im \u00dcberblick", title(list, 2));
    }

    @Test
    public void discoverOpensContentTypesAndTopicsAndFollowsTopicsForForYou() {
        // A pager marks its first page visible before the page's view exists.
        DiscoverFragment.newInstance().setUserVisibleHint(true);
        launch("Strategy");
        // On Discover, Videos opens a content-type list of four items, and list_businesses_topics
        // 0 opens the topic screen for Digital, the first business row.
        app.tap("tab_bar 1");
        app.tap("Videos");
        assertEquals(4, ((RecyclerView) app.screen().getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        app.back();
        app.tap("list_businesses_topics 0");
        assertEquals("Digital", app.screen().getArguments().getString("topic"));
        app.back();

        // The Digital row's follow button is held as a reference, so the same view is pressed
        // offline and then online.
        View digital = ((ListView) tab(1).getView().findViewById(R.id.list_businesses_topics)).getChildAt(0)
                .findViewById(R.id.follow_button);
        // Offline, following is refused: a connectivity toast shows and the followed list still
        // holds only Strategy.
        Device.setOnline(false);
        digital.performClick();
        app.settle();
        assertEquals(context.getString(R.string.standard_internet_connectivity_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Strategy"), UserPreferencesUtil.getBusinessPrefList(context));

        // Back online, the same click adds Digital ahead of Strategy and flags tcm-1004 as a For
        // You article. That article then appears in row 1 of tab 2.
        Device.setOnline(true);
        digital.performClick();
        app.settle();
        assertEquals(Arrays.asList("Digital", "Strategy"), UserPreferencesUtil.getBusinessPrefList(context));
        assertTrue(BainApplication.get().getDatabase().isForYouArticle("tcm-1004"));
        app.tap("tab_bar 2");
        assertEquals("Build Your Own Cost Curve", title(list(2), 1));
    }

    @Test
    public void forYouWithoutTopicsOffersThePickerAndSavesTheChoice() {
        // With no businesses followed, tab 2 offers the topic picker instead of a feed.
        launch();
        // The server's preferences, as registration stores them: the picker posts them back.
        UserPreferencesUtil.savePreferenceDTO(context, BainApplication.get().getClient().preferencesGet());
        app.tap("tab_bar 2");
        // Next with nothing chosen only shows a toast.
        app.tap("next_button");
        assertEquals(context.getString(R.string.no_preference_selected_toast), ShadowToast.getTextOfLatestToast());

        app.tap("Retail");
        // Requests are counted before the second Next, so the check looks only at calls that tap
        // made and not at those from launch.
        int before = app.backend.requests().size();
        app.tap("next_button");
        assertTrue(app.backend.requests().subList(before, app.backend.requests().size()).toString()
                .contains("POST /preferences"));
        // The choice is saved as the industry list and tcm-1001 becomes a For You article. The
        // flow then moves on to the relationship screen.
        assertEquals(Arrays.asList("Retail"), UserPreferencesUtil.getIndustryPrefList(context));
        assertTrue(BainApplication.get().getDatabase().isForYouArticle("tcm-1001"));
        assertTrue(app.screen() instanceof RelationshipToBainFragment);
    }

    @Test
    public void forYouShowsTheFollowedArticlesWithAHeroAndTheBannerUntilDismissed() {
        launch("Strategy");
        app.tap("tab_bar 2");
        RecyclerView feed = list(2);
        // Following Strategy gives a two-row feed, with the hero in row 0 and one more article,
        // and the personalize banner is shown.
        assertEquals(2, feed.getAdapter().getItemCount());
        assertEquals("Pricing Through a Supply Shock", title(feed, 0));
        assertEquals("A Plant Manager's Checklist", title(feed, 1));
        View banner = tab(2).getView().findViewById(R.id.lyt_personalize);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Dismissing hides the banner and stores the preference that keeps it hidden.
        app.tap("dismiss");
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(UserPreferencesUtil.getShowPersonalize(context));
    }

    @Test
    public void savedTabListsTheSavedArticleAndItsRemoveButtonUnsavesIt() {
        launch("Strategy");
        app.tap("tab_bar 2");
        // The first save button on For You saves the hero, which the saved tab then lists as its
        // only row.
        app.tap("save_button");
        app.tap("tab_bar 3");
        RecyclerView saved = list(3);
        assertEquals(1, saved.getAdapter().getItemCount());
        assertEquals("Pricing Through a Supply Shock", title(saved, 0));

        // Removing it unsaves the article in the content manager and empties the adapter fetched
        // earlier, so the empty container shows.
        app.tap("remove_button");
        assertFalse(BainApplication.get().getArticleContentManager().isSaved("tcm-1001"));
        assertEquals(0, saved.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab(3).getView().findViewById(R.id.emptyContainer).getVisibility());
    }

    @Test
    public void notificationIconCountsTheUnreadNewArticles() {
        launch("Strategy");
        assertBadge(R.drawable.notification_copy_2); // the stand-in has three new articles
        // Each pair is {unread count, expected badge bitmap}, where 0 means the plain icon. The
        // counts cover 0, 9, 10 and 100.
        for (int[] unread : new int[][] {{0, 0}, {9, R.drawable.notification_copy_2}, {10, R.drawable.notification_copy_4},
                {100, R.drawable.notification_copy_5}}) {
            BainNewArticlesResponseDTO articles = new BainNewArticlesResponseDTO();
            // Each case builds unread[0] + 2 items: the first unread[0] have status new and two
            // more are READ, so read items are present but must not count. For example, {10, ...}
            // builds twelve items, ten of them new, and expects notification_copy_4 rather than
            // the copy_2 badge that 9 gives.
            for (int i = 0; i < unread[0] + 2; i++) {
                BainNewArticlesResponseDTOItem item = new BainNewArticlesResponseDTOItem();
                item.setTCMID("tcm-" + i);
                item.setStatus(i < unread[0] ? "new" : "READ");
                articles.add(item);
            }
            UserPreferencesUtil.setNewArticlesDTO(context, articles);
            // The menu is invalidated after the list is stored, so the icon is rebuilt from the
            // new articles before it is read.
            app.activity().invalidateOptionsMenu();
            app.settle();
            assertBadge(unread[1]);
        }
    }

    /** The notification icon is the plain one (0) or the badge drawn on this bitmap. */
    private void assertBadge(int bitmap) {
        Toolbar toolbar = app.activity().findViewById(R.id.toolbar);
        Drawable icon = toolbar.getMenu().findItem(R.id.notification_action).getIcon();
        // A badged icon is read as a BitmapDrawable, so it is matched by width against the decoded
        // badge resource. Only the plain icon is checked by resource id.
        if (bitmap == 0) {
            assertIcon(R.drawable.notification, icon);
        } else {
            assertEquals(BitmapFactory.decodeResource(context.getResources(), bitmap).getWidth(),
                    ((BitmapDrawable) icon).getBitmap().getWidth());
        }
    }

    /** FeedAdapter's rules: at most max_featured_articles in the carousel; For You's first article is its hero. */
    @Test
    public void carouselTakesAtMostTheMaximumAndForYouLeadsWithItsFirstArticle() {
        launch("Strategy");
        List<BainIndexDTOArticlesItem> articles = new ArrayList<>();
        // Seven articles, tcm-0 to tcm-6, are built. Every one except article 0 is marked as a
        // mobile feature, and all share the same main-image value.
        for (int i = 0; i < 7; i++) {
            BainIndexDTOArticlesItem article = new BainIndexDTOArticlesItem();
            article.setTCMID("tcm-" + i);
            article.setTitle("Article " + i);
            article.setMobileFeature(i > 0);
            article.setMainImage("NONE");
            articles.add(article);
        }
        // max is read from resources, so the test follows the configured limit.
        int max = context.getResources().getInteger(R.integer.max_featured_articles);
        RecyclerView list = list(0);
        list.setAdapter(new FeedAdapter(articles, (MainActivity) app.activity(), AbstractFeedAdapter.FeedType.INSIGHTS));
        app.settle();
        // Featured articles beyond max fall back into the list. With max 5, articles 1 to 5 fill
        // the carousel and the list holds the carousel row, Article 0 and Article 6: 1 + 7 - 5 = 3
        // items.
        assertEquals(1 + articles.size() - max, list.getAdapter().getItemCount());
        assertEquals(max, ((ViewPager) list.getChildAt(0).findViewById(R.id.featured_article_viewpager)).getAdapter().getCount());
        assertEquals(Arrays.asList("Article 0", "Article 6"), Arrays.asList(title(list, 1), title(list, 2)));

        // For You takes the same input with no carousel: all seven articles are rows, Article 0
        // first as the hero, then in input order through Article 6.
        list.setAdapter(new FeedAdapter(articles, (MainActivity) app.activity(), AbstractFeedAdapter.FeedType.FOR_YOU));
        assertEquals(articles.size(), list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Article 0", "Article 1", "Article 6"),
                Arrays.asList(title(list, 0), title(list, 1), title(list, articles.size() - 1)));
    }
}
