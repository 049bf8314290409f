/*
 * Shows a discover screen with a fixed list of three content types and two topic lists, businesses
 * and industries, built from user preferences. Tapping a content type opens search results
 * filtered to that type, tapping a topic row opens that topic, and tapping the toolbar search
 * field opens the search screen. The topic adapters are built in a background task and attached to
 * their ListViews on the main thread. An event-bus event marks the topics as stale, and the next
 * time the fragment becomes visible it rebuilds them; the fragment is registered on the bus from
 * onCreate to onDestroy.
 */
package com.garnotor.insights.mobile.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.DiscoverPreferencesAdapter;
import com.garnotor.insights.mobile.adapters.SearchAdapter;
import com.garnotor.insights.mobile.event.SavedTopicsChangedFromForYouEvent;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.garnotor.insights.mobile.views.FollowToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiscoverFragment extends BaseFragment {
    /**
     * Backing list handed to contentTypeAdapter; it starts empty and is filled only through the
     * adapter in initContentAdapter.
     */
    List contentTypeListItems = new ArrayList();
    DiscoverPreferencesAdapter businessesAdapter;
    DiscoverPreferencesAdapter industriesAdapter;
    private SearchAdapter contentTypeAdapter;
    /**
     * Becomes true only when the posted scroll-to-top has run; after that, becoming visible no
     * longer scrolls the page.
     */
    private boolean scrollInitialized = false;
    /**
     * Taken from the container in onCreateView and null before it, which initBusinessIndustryList
     * checks; the click handlers and toolbar code cast it to MainActivity.
     */
    private Context context;
    private EditText searchText;
    /**
     * Set by onEvent and read and cleared only by needsRefreshing.
     */
    private boolean discoverNeedsRefresh = false;

    @BindView(R.id.list_content_type)
    ListView listContentType;
    @BindView(R.id.list_businesses_topics)
    ListView businessesList;
    @BindView(R.id.list_industries)
    ListView industriesList;
    @BindView(R.id.discoverScrollView)
    ScrollView discoverScrollView;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    public DiscoverFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The pager can mark the fragment visible before its view exists, as for its first page.
            if (!scrollInitialized && discoverScrollView != null) {
                // Posting defers fullScroll until the view's pending layout is done, so the scroll
                // acts on measured content.
                this.discoverScrollView.post(new Runnable() {
                    public void run() {
                        discoverScrollView.fullScroll(View.FOCUS_UP);
                        scrollInitialized = true;
                    }
                });
            }

            // needsRefreshing clears the flag, so one topics-changed event causes one rebuild.
            if (needsRefreshing()) {
                initTopicList();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        context = container.getContext();
        contentTypeAdapter = new SearchAdapter(container.getContext(), R.layout.list_item_search, contentTypeListItems);
        listContentType.setAdapter(contentTypeAdapter);
        // Filled after setAdapter, so the list shows the three entries as soon as it is laid out.
        initContentAdapter();
        listContentType.setOnItemClickListener(getContentClickListener());

        // First build of the topic lists; later rebuilds come only from setUserVisibleHint.
        initTopicList();

        listContentType.setDivider(null);

        return rootView;
    }

    private void initBusinessIndustryList() {
        // Returns without building when there is no activity or no view yet; onPostExecute then
        // sets whatever the adapter fields already hold, which is null on a first run.
        if (getActivity() == null || context == null) {
            return;
        }

        // Businesses use list_item_search and pass false as the last argument, while industries
        // use list_item_my_feed_preferences and pass true.
        businessesAdapter = new DiscoverPreferencesAdapter(
                (BaseActivity) getActivity(),
                R.layout.list_item_search,
                UserPreferencesUtil.getAllBusinesses(context),
                DiscoverFragment.this,
                false);

        industriesAdapter = new DiscoverPreferencesAdapter(
                (BaseActivity) getActivity(),
                R.layout.list_item_my_feed_preferences,
                UserPreferencesUtil.getAllIndustries(context),
                DiscoverFragment.this,
                true);
    }

    private AdapterView.OnItemClickListener getTopicClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The topic name is read from the row's FollowToggleButton rather than from the
                // adapter item, so every row layout in both lists needs a follow_button view.
                FollowToggleButton topicFollowButton = view.findViewById(R.id.follow_button);
                String topicName = topicFollowButton.getTopic();
                ((MainActivity) context).switchFragment(TopicFragment.newInstance(topicName), "topicFragment");
            }
        };
    }

    /**
     * Add Content Types to list
     */
    private void initContentAdapter() {
        // Clearing first keeps a repeated call from adding the three entries twice.
        contentTypeAdapter.clear();
        contentTypeAdapter.add(getString(R.string.discover_videos));
        contentTypeAdapter.add(getString(R.string.discover_infographics));
        contentTypeAdapter.add(getString(R.string.discover_articles));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarUtil.displayToolbar(context, true);
        ToolbarUtil.updateToShowOnlyNotification(context, menu, null,
                getUnreadNotificationCount());

        // The toolbar belongs to the activity, so its search field is reset and rewired each time
        // this fragment builds the menu.
        Toolbar toolbar = ((MainActivity) context).findViewById(R.id.toolbar);
        searchText = toolbar.findViewById(R.id.searchText);
        toolbar.findViewById(R.id.lyt_search).setVisibility(View.VISIBLE);
        searchText.setText("");
        // not focusable; a tap opens the search screen instead
        searchText.setFocusable(false);
        searchText.setOnClickListener(getSearchTappedListener());

        // The clear button stays hidden because the field is never edited on this screen.
        toolbar.findViewById(R.id.searchClear).setVisibility(View.GONE);
        // Both the field and the layout around it open search, so a tap anywhere on the search bar
        // works.
        toolbar.findViewById(R.id.lyt_search).setOnClickListener(getSearchTappedListener());

        super.onCreateOptionsMenu(menu, inflater);
    }

    private View.OnClickListener getSearchTappedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).switchFragment(SearchFragment.newInstance());
            }
        };
    }

    private AdapterView.OnItemClickListener getContentClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the localized label string added in initContentAdapter.
                String contentSelection = (String) parent.getAdapter().getItem(position);

                ((MainActivity) getActivity()).switchFragment(
                        SearchResultsFragment.newInstance("", getSelectedContentType(contentSelection)));
            }
        };
    }

    /**
     * Maps a label to a content-type code, for example "Infographics" to "INFOGRAPHIC"; any name
     * that matches none of the three cases returns an empty string.
     */
    private String getSelectedContentType(String name) {
        String contentType = "";
        switch (name) {
            case "Videos":
                contentType = "VIDEO";
                break;
            case "Infographics":
                contentType = "INFOGRAPHIC";
                break;
            case "Articles":
                contentType = "ARTICLE";
                break;
        }

        return contentType;
    }

    @Subscribe
    public void onEvent(SavedTopicsChangedFromForYouEvent event) {
        discoverNeedsRefresh = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here, not in onCreateView, keeps the fragment receiving events while its
        // view is destroyed, so the flag still gets set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Test-and-clear: returns true once for each flagged change, then false until onEvent sets the
     * flag again.
     */
    public boolean needsRefreshing() {
        if (discoverNeedsRefresh) {
            discoverNeedsRefresh = false;
            return true;
        }
        return false;
    }

    private void initTopicList() {
        // doInBackground builds the adapters, including the preference reads, off the main thread;
        // onPostExecute runs on the main thread, where the ListViews can be changed.
        AsyncTask<Void, Void, Void> refreshUIAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                initBusinessIndustryList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                businessesList.setAdapter(businessesAdapter);
                industriesList.setAdapter(industriesAdapter);

                // New click listeners are attached on every rebuild, each replacing the last.
                businessesList.setOnItemClickListener(getTopicClickListener());
                industriesList.setOnItemClickListener(getTopicClickListener());
            }
        };

        refreshUIAsyncTask.execute();
    }
}
