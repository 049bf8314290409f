/*
 * Shows the locally stored articles of one topic in a two-column grid and lets the user follow or
 * unfollow that topic. newInstance stores the topic name in the arguments, and onCreate reads it
 * and starts a background database query. onCreateView then binds the views, works out whether the
 * topic is an industry, a business or both, and attaches an adapter over the current list. When
 * the query finishes, a new adapter over the loaded articles replaces that one. Following starts
 * from the adapter's follow button and unfollowing from the toolbar's unfollow item; both need a
 * network connection, update the saved preferences and run a fade that swaps which control is
 * shown.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.TopicAdapter;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.network.SaveTopicPrefsLocallyTask;
import com.garnotor.insights.mobile.utils.FirebaseAnalyticsUtil;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment showing the articles of a single topic, which the user can follow or unfollow.
 * See: {@link com.garnotor.insights.mobile.utils.UserPreferencesUtil}
 */
public class TopicFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener, TopicAdapter.FollowButtonListener {
    /**
     * Key under which newInstance stores the topic name in the fragment arguments.
     */
    private static final String PASSED_TOPIC = "topic";
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Number of grid columns; header rows take all of them.
     */
    private static final int SPAN_COUNT = 2;
    private static final String TAG = "TopicFragment";

    /**
     * Has a single value; it is written to the saved state under KEY_LAYOUT_MANAGER and read back
     * in onCreateView.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER
    }

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Also read inside the span lookup to get the full-row width for headers.
     */
    protected GridLayoutManager layoutManager;
    protected LayoutManagerType currentLayoutManagerType;
    protected TopicAdapter adapter;
    private Button followButton;
    private String topic;
    protected List<BainIndexDTOArticlesItem> dataSet = new ArrayList<>();
    protected GridLayoutManager manager;
    /**
     * Set in onCreateOptionsMenu. The animation code dereferences it, so a follow or unfollow must
     * come after the menu has been created.
     */
    MenuItem menuItem;
    /**
     * Both animations are shared across toggles; animateButtons replaces fadeOut's listener on
     * every call, and only fadeOut carries one.
     */
    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
    AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    /**
     * Both flags are only ever set to true, by setupBusinessOrIndustryIndicator; a topic found in
     * both lists sets both, and then follow and unfollow touch both preference sets.
     */
    private boolean isIndustryTopic = false;
    private boolean isBusinessTopic = false;

    public static TopicFragment newInstance(String topic) {
        TopicFragment topicFragment = new TopicFragment();
        Bundle args = new Bundle(1);
        args.putString(PASSED_TOPIC, topic);
        topicFragment.setArguments(args);
        return topicFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance. A null topic skips the query, so the grid stays on
        // the empty initial list.
        topic = getArguments().getString(PASSED_TOPIC);
        if (null != topic) {
            initDataset();
        }
    }

    private void setupBusinessOrIndustryIndicator() {
        ArrayList<String> industries = UserPreferencesUtil.getAllIndustries(getActivity());
        ArrayList<String> businesses = UserPreferencesUtil.getAllBusinesses(getActivity());
        if (industries != null && !industries.isEmpty() && industries.contains(topic)) {
            isIndustryTopic = true;
        }
        if (businesses != null && !businesses.isEmpty() && businesses.contains(topic)) {
            isBusinessTopic = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topics, container, false);
        rootView.setTag(TAG);
        ButterKnife.bind(this, rootView);
        // Grid is the default; a saved value from an earlier instance replaces it when present.
        this.currentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        if (savedInstanceState != null) {
            this.currentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        setHasOptionsMenu(true);
        // Runs before any follow click can happen, so the save and remove methods see the right
        // flags.
        setupBusinessOrIndustryIndicator();
        // The span lookup installed here reads the adapter field only at layout time, so it does
        // not matter that the adapter is assigned on the next line. It also picks up the adapter
        // that onPostExecute swaps in later.
        setRecyclerViewLayoutManager();
        // If the background query has already finished, dataSet holds the loaded articles and this
        // adapter shows them; otherwise it starts from the empty list until onPostExecute replaces
        // it.
        adapter = new TopicAdapter(dataSet, (BaseActivity) getActivity(), this, topic);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Configure the recycler view to display 2 items per row and snap to the first completely visible view upon
     * changing layout managers. So if the top item is currently first visible, after a layout change, the first view is top.
     * if the second item is currently the first visible item, after the layout change, the second item is top.
     */
    public void setRecyclerViewLayoutManager() {
        // Stays 0 on the first call, when the recycler view has no layout manager yet; the cast
        // below is valid for the grid manager because GridLayoutManager extends
        // LinearLayoutManager.
        int scrollPosition = 0;
        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }
        //Header items span the full row
        layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        currentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                //Determine if position is header - adapter controls it
                return adapter.isPositionHeader(i) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        //Keep view at same scroll position after layout changes
        recyclerView.scrollToPosition(scrollPosition);
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, currentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the long-text toolbar adjustment made in onCreateOptionsMenu when the fragment
        // leaves the screen.
        ToolbarUtil.adjustToolbarForLongText(getActivity(), false);
    }

    /**
     * Loads the articles of the topic from the local database in the background.
     */
    private void initDataset() {
        // AsyncTask runs the query off the main thread and delivers the result to onPostExecute on
        // the main thread.
        new FetchTopicArticleList(this).execute(topic);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.settings_action).setVisible(false);//Always invisible in child fragment - only navigate back
        ToolbarUtil.updateToScreenTitleOnly(getActivity(), menu, topic);
        ToolbarUtil.configureBackButton(this.getActivity(), true, this);

        super.onCreateOptionsMenu(menu, inflater);

        menuItem = menu.findItem(R.id.settings_unfollow);
        menuItem.setOnMenuItemClickListener(getUnfollowTopicListener());
        // The unfollow item is shown only while the topic is already followed.
        menuItem.setVisible(UserPreferencesUtil.isFollowing(getActivity(), topic));
        // Reverted in onStop.
        ToolbarUtil.adjustToolbarForLongText(getActivity(), true);
    }

    private MenuItem.OnMenuItemClickListener getUnfollowTopicListener() {
        // Returns false on both paths, so the click is not marked consumed and the normal menu
        // handling still runs.
        return new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Offline, only a toast is shown and the preferences stay unchanged.
                if (!NetworkUtils.isUserConnected(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.standard_internet_connectivity_msg), Toast.LENGTH_SHORT)
                            .show();
                    return false;
                } else {
                    saveUnFollowTopic();
                    animateButtons(false);
                }

                return false;
            }
        };
    }

    /**
     * On unfollow, fadeOut's listener disables the menu item during the fade, makes followButton
     * visible at the start and hides the item at the end. On follow, fadeOut is not started, so
     * its listener does not run, and startAnimation makes the item visible directly. followButton
     * must have been supplied through init before an unfollow.
     */
    private void animateButtons(boolean followTopic) {
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //Disable the menu item while the animation runs
                menuItem.setEnabled(false);
                if (!followTopic) {
                    followButton.setVisibility(View.VISIBLE); //set button to show so it can animate in again
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                menuItem.setEnabled(true);
                menuItem.setVisible(followTopic);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                menuItem.setEnabled(true);
            }
        });
        startAnimation(followTopic);
    }

    private void startAnimation(boolean followTopic) {
        // Both fades last 750 ms, reset on every toggle.
        fadeOut.setDuration(750);
        fadeIn.setDuration(750);
        //setup the visibility and animation
        if (followTopic) {
            menuItem.setVisible(true);
            // The animation targets the activity's view for the unfollow menu item, looked up by
            // the same id as the menu item.
            getActivity().findViewById(R.id.settings_unfollow).startAnimation(fadeIn);
            Toast.makeText(getActivity(), getString(R.string.following_topic), Toast.LENGTH_SHORT).show(); //set the toast
            // The adapter animates its own follow button in both directions; only the toast and
            // the fade differ.
            adapter.animateFollowButton();
        } else {
            getActivity().findViewById(R.id.settings_unfollow).startAnimation(fadeOut);
            Toast.makeText(getActivity(), getString(R.string.unfollow_topic), Toast.LENGTH_SHORT).show();
            adapter.animateFollowButton();
        }
    }


    private void saveFollowTopic() {
        if (isBusinessTopic) {
            UserPreferencesUtil.saveBusinessPref(getActivity(), topic);
            // Analytics get the topic upper-cased in the default locale, for example "retail"
            // becomes "RETAIL".
            FirebaseAnalyticsUtil.eventTopic(topic.toUpperCase(Locale.getDefault()));
            FirebaseAnalyticsUtil.eventSelectContentForTopic(topic.toUpperCase(Locale.getDefault()));
            FirebaseAnalyticsUtil.userPropTopic(topic.toUpperCase(Locale.getDefault()));
        }
        if (isIndustryTopic) {
            UserPreferencesUtil.saveIndustryPref(getActivity(), topic);
            FirebaseAnalyticsUtil.eventIndustry(topic.toUpperCase(Locale.getDefault()));
            FirebaseAnalyticsUtil.eventSelectContentForIndustry(topic.toUpperCase(Locale.getDefault()));
            FirebaseAnalyticsUtil.userPropIndustry(topic.toUpperCase(Locale.getDefault()));
        }
        // Runs even when neither flag is set. The final argument is true here and false in
        // saveUnFollowTopic.
        new SaveTopicPrefsLocallyTask(getActivity(), false, topic, true).execute();
    }

    private void saveUnFollowTopic() {
        if (isBusinessTopic) {
            // Removes the topic only from the preference sets it was found in by
            // setupBusinessOrIndustryIndicator.
            UserPreferencesUtil.removeBusinessPref(getActivity(), topic);
        }
        if (isIndustryTopic) {
            UserPreferencesUtil.removeIndustryPref(getActivity(), topic);
        }
        new SaveTopicPrefsLocallyTask(getActivity(), false, topic, false).execute();
    }

    @Override
    public void onActionClick() {
        // Called by the toolbar back button that onCreateOptionsMenu configures with this fragment
        // as its listener.
        getActivity().onBackPressed();
    }

    @Override
    public void followButtonClick() {
        //if there is no network connection
        if (!NetworkUtils.isUserConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.standard_internet_connectivity_msg), Toast.LENGTH_SHORT)
                    .show();
        } else {
            saveFollowTopic();
            animateButtons(true);
        }
    }

    @Override
    public void init(Button followButton) {
        // Gives the fragment the adapter's follow button, which the unfollow animation makes
        // visible again.
        this.followButton = followButton;
    }


    /**
     * An inner class, so it reads the enclosing fragment's topic and writes its dataSet, adapter
     * and recyclerView fields directly.
     */
    private class FetchTopicArticleList extends AsyncTask<String, Void, List<BainIndexDTOArticlesItem>> {

        Fragment topicFragment;

        FetchTopicArticleList(Fragment topicFragment) {
            this.topicFragment = topicFragment;
        }

        @Override
        protected List<BainIndexDTOArticlesItem> doInBackground(String... strings) {
            // Runs on a background thread, since it queries the database.
            return BainApplication.get().getDatabase().loadArticlesByTopic(topic);
        }

        @Override
        protected void onPostExecute(List<BainIndexDTOArticlesItem> bainIndexDTOArticlesItems) {
            super.onPostExecute(bainIndexDTOArticlesItems);
            // Replaces the list reference rather than filling the old one, so a fresh adapter is
            // built over it. The grid's span lookup reads the adapter field and so follows the new
            // adapter.
            dataSet = bainIndexDTOArticlesItems;
            adapter = new TopicAdapter(dataSet, (BaseActivity) getActivity(), (TopicAdapter.FollowButtonListener) topicFragment, topic);
            // recyclerView is null when the query finishes before onCreateView binds it. In that
            // case only a toast appears, and onCreateView later builds its adapter over the loaded
            // dataSet.
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), "Failed to load topics", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
