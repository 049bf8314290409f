/*
 * Shows one of two screens, chosen by the saved topic preferences. When both the industry and
 * business preference lists are null, or the fragment was created with the personalize argument,
 * it inflates a topic picker; otherwise it inflates a feed list filled from the local database by
 * a background task. In the picker, the next button and the toolbar's right text button save the
 * chosen topics locally and then through SavePrefsToAWS, whose success callback picks the next
 * screen. Topic or language change events set a flag that the next visible hint consumes to show a
 * loading screen. The scroll position is captured on pause and before each reload, so a new
 * adapter can scroll back.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.AbstractFeedAdapter;
import com.garnotor.insights.mobile.adapters.FeedAdapter;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.event.LanguagesChangedEvent;
import com.garnotor.insights.mobile.event.SavedTopicsChangedFromDiscoverEvent;
import com.garnotor.insights.mobile.event.SavedTopicsChangedFromForYouEvent;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.network.SavePrefsToAWS;
import com.garnotor.insights.mobile.network.SaveTopicPrefsLocallyTask;
import com.garnotor.insights.mobile.utils.FirebaseAnalyticsUtil;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.RelationshipToBainUtil;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.garnotor.insights.mobile.views.VerticalTopicsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ForYouFragment extends BaseFragment implements SavePrefsToAWS.SavePrefsToAwsListener, ToolbarUtil.ToolbarActionListener {

    /**
     * Set as the tag of the inflated feed view; the picker view gets no tag.
     */
    private static final String TAG = "RecyclerViewFragment";
    /**
     * Bundle key for the layout manager type; it is written only when a type has been chosen by
     * the feed branch.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Used only for the grid manager; onCreateView falls back to the linear one when nothing was
     * saved.
     */
    private static final int SPAN_COUNT = 2;
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    };
    protected LayoutManagerType mCurrentLayoutManagerType;

    Context context;

    @Nullable @BindView(R.id.industries_topics_view) VerticalTopicsView industriesView;
    @Nullable @BindView(R.id.businesses_topics_view) VerticalTopicsView businessesView;
    @Nullable @BindView(R.id.bottom_action_bar) View bottomActionBar;
    @Nullable @BindView(R.id.next_button) View nextButton;
    @Nullable @BindView(R.id.bottom_space) View bottomSpace;
    @Nullable @BindView(R.id.header_container) View userQuestionsHeader;
    @Nullable @BindView(R.id.margin_above_header) View headerMargin;
    @Nullable @BindView(R.id.lyt_personalize) View personalize;
    @Nullable @BindView(R.id.dismiss) View dismiss;

    /**
     * Read from the "personalize" argument; when true the picker is shown even if preferences
     * exist, and a successful save goes back instead of moving forward.
     */
    boolean personalizeScreen;
    boolean isEmptyFeed = false;
    /**
     * True after the picker's next button is clicked and false after the toolbar button;
     * onPrefsSavedSuccessful uses it to choose where to go.
     */
    boolean nextButtonJustSelected = false;

    protected RecyclerView mRecyclerView;
    protected List<BainIndexDTOArticlesItem> mDataset = new ArrayList<>();
    protected FeedAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * True only when the feed layout was inflated, so mRecyclerView exists; it gates the first
     * load and the reload on visibility changes.
     */
    private boolean showForYouFeed = false;

    // If the topics/prefs selected in the DiscoverFragment have been saved, reset to true and refresh feed
    boolean feedNeedsToBeRefreshed = false;
    /**
     * -1 means no position has been captured yet, so a finished load does not scroll.
     */
    private int scrollPosition = -1;
    private Toolbar toolbar;


    /**
     * Loads the stored articles off the main thread, then swaps in a new adapter and decides
     * whether the personalize banner shows.
     */
    private class FetchLocalArticleList extends AsyncTask<Void, Void, List<BainIndexDTOArticlesItem>> {

        @Override
        protected List<BainIndexDTOArticlesItem> doInBackground(Void... voids) {
            BainDbHelper db = BainApplication.get().getDatabase();
            List<BainIndexDTOArticlesItem> articles = db.loadInsightsArticles(false);

            // The database is closed once the list is read, so each load opens and releases it.
            db.close();
            return articles;
        }

        @Override
        protected void onPostExecute(List<BainIndexDTOArticlesItem> bainIndexDTOArticlesItems) {
            super.onPostExecute(bainIndexDTOArticlesItems);
            // If the fragment has lost its activity, the loaded list is dropped and nothing is
            // touched.
            if (getActivity() == null) {
                return;
            }

            mDataset = bainIndexDTOArticlesItems;
            if (isAdded()) {
                // A new adapter is built on every load rather than updating the old one, which is
                // why the scroll position has to be restored below.
                mAdapter = new FeedAdapter(mDataset, (BaseActivity) getActivity(), AbstractFeedAdapter.FeedType.FOR_YOU);
                mRecyclerView.setAdapter(mAdapter);
            }

            // if feed doesn't have a lot of items
            boolean showPersonalize = UserPreferencesUtil.getShowPersonalize(getActivity());
            // The banner shows only for a short feed the user has not dismissed: with 14 items and
            // the flag set it is visible, with 15 it is hidden, and with no adapter it is hidden.
            if (mAdapter != null && mAdapter.getItemCount() < 15 && showPersonalize) {
                personalize.setVisibility(View.VISIBLE);
            }else{
                personalize.setVisibility(View.GONE);
            }

            // Restores the position captured in onPause or setUserVisibleHint on the freshly set
            // adapter.
            if (scrollPosition != -1) {
                mRecyclerView.scrollToPosition(scrollPosition);
            }
        }
    }

    public ForYouFragment() {}

    /**
     * True forces the picker even for users with saved preferences; the value is unboxed, so null
     * throws a NullPointerException.
     */
    public static ForYouFragment newInstance(Boolean personalize) {
        ForYouFragment fragment = new ForYouFragment();
        Bundle args = new Bundle(1);
        args.putBoolean("personalize", personalize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super so the menu is set up for both the picker and feed screens.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events posted while the view is
        // destroyed still set the refresh flag.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        if (mCurrentLayoutManagerType != null) {
            // Skipped when the picker was shown, because the type is only assigned in the feed
            // branch.
            savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults to false when the argument is absent.
        personalizeScreen = getArguments().getBoolean("personalize", false);
        // If the user has no preferences
        // Inflate question preferences fragment
        if ((UserPreferencesUtil.getBusinessPrefList(container.getContext()) == null && (UserPreferencesUtil.getIndustryPrefList(container.getContext())) == null)
                || personalizeScreen) {

            showForYouFeed = false;
            isEmptyFeed = true;
            // The picker layout has no recycler view, so mRecyclerView and mLayoutManager stay
            // null in this branch.
            View questionPreferencesFragmentView = inflater.inflate(R.layout.fragment_personalize, container, false);
            ButterKnife.bind(this, questionPreferencesFragmentView);

            industriesView.setUp(true);
            businessesView.setUp(false);

            // Set empty feed params
            // Change view elements visibilities
            bottomActionBar.setVisibility(View.GONE);
            bottomSpace.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            // done=false: after a successful save, onPrefsSavedSuccessful decides whether to go to
            // the relationship screen or the loading screen.
            nextButton.setOnClickListener(getEmptyFeedPreferencesClickListener(ForYouFragment.this, false));
            toolbar = getActivity().findViewById(R.id.toolbar);

            ArrayList<String> jobTitles = UserPreferencesUtil.getUserJobTitle(getActivity());
            ArrayList<String> relationshipToBain = UserPreferencesUtil.getRelationshipToBain(getActivity());
            // If job titles or a relationship are already stored, the button reads "done";
            // onPrefsSavedSuccessful later compares this text to skip the relationship screen.
            if((jobTitles != null && ! jobTitles.isEmpty()) || (relationshipToBain != null && ! relationshipToBain.isEmpty())){
                ((TextView) nextButton).setText(getString(R.string.done_proper));
            }

            // done=true: the toolbar button shows the loading screen right after starting the
            // remote save.
            toolbar.findViewById(R.id.right_text_button).setOnClickListener(getEmptyFeedPreferencesClickListener(ForYouFragment.this, true));

            userQuestionsHeader.setVisibility(View.GONE);
            headerMargin.setVisibility(View.VISIBLE);
            return questionPreferencesFragmentView;
        }

        // Otherwise display the user's feed
        showForYouFeed = true;
        View forYouView = inflater.inflate(R.layout.fragment_for_you, container, false);
        forYouView.setTag(TAG);
        ButterKnife.bind(this, forYouView);
        //RecyclerView
        mRecyclerView = forYouView.findViewById(R.id.recycler_view);
        // Placeholder only; setRecyclerViewLayoutManager below replaces it with a manager of the
        // chosen type.
        mLayoutManager = new LinearLayoutManager(getActivity());
        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        // No saved state, or a state saved from the picker, falls back to the linear list.
        if (mCurrentLayoutManagerType == null) {
            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        // The adapter starts with whatever mDataset holds (an empty list at first, or the last
        // loaded list) until FetchLocalArticleList replaces it.
        if (isAdded()) {
            mAdapter = new FeedAdapter(mDataset, (BaseActivity) getActivity(), AbstractFeedAdapter.FeedType.FOR_YOU);
            // Set FeedAdapter as the adapter for RecyclerView.
            mRecyclerView.setAdapter(mAdapter);
        }
        context = container.getContext();
        setHasOptionsMenu(true);

        personalize.setOnClickListener(getPersonalizeClickListener());
        // Hidden until a finished load decides whether the feed is short enough for the banner.
        personalize.setVisibility(View.GONE);
        dismiss.setOnClickListener(getDismissClickListener());
        return forYouView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needsRefreshing runs only when the fragment becomes visible, because && short-circuits,
        // and it clears the flag as it checks it.
        if (isVisibleToUser && needsRefreshing()) {
            displayLoadingFragment();
        } else if (isAdded() && showForYouFeed) {
            // The reload sets a new adapter, which then scrolls back to where the list was.
            scrollPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            initDataset();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load of the feed; the picker screen never loads articles.
        if (showForYouFeed) {
            initDataset();
        }
    }

    /** For users who have no preferences selected yet */
    private View.OnClickListener getEmptyFeedPreferencesClickListener(SavePrefsToAWS.SavePrefsToAwsListener listener, boolean done) {
        // Holds the shared click logic for the picker's next button (done false) and the toolbar
        // button (done true).
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, nothing is saved and nextButtonJustSelected keeps its previous
                // value.
                if (!NetworkUtils.isUserConnected(v.getContext())) {
                    Toast.makeText(v.getContext(), R.string.standard_internet_connectivity_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Topics are written to preferences first, so the null check below sees the lists
                // that were just saved.
                saveTopicsSelected();

                // The remote save starts only when at least one list is non-null; otherwise the
                // user just gets a toast.
                if (UserPreferencesUtil.getBusinessPrefList(v.getContext()) == null && UserPreferencesUtil.getIndustryPrefList(v.getContext()) == null) {
                    Toast.makeText(v.getContext(), R.string.no_preference_selected_toast, Toast.LENGTH_SHORT).show();
                } else {
                    new SavePrefsToAWS(ForYouFragment.this.getActivity(), listener).execute();
                    // With done, the loading screen is shown at once instead of waiting for the
                    // save callback.
                    if (done){
                        displayLoadingFragment();
                    }
                }
                // Set even when nothing was saved, so it records only which control was pressed
                // last.
                if(done) {
                    nextButtonJustSelected = false;
                }else {
                    nextButtonJustSelected = true;
                }
            }
        };
    }

    @Subscribe
    public void onEvent(SavedTopicsChangedFromDiscoverEvent event) {
        // Consumed by needsRefreshing the next time the fragment becomes visible.
        feedNeedsToBeRefreshed = true;
    }

    @Subscribe
    public void onEvent(LanguagesChangedEvent event) {
        feedNeedsToBeRefreshed = true;
    }

    private View.OnClickListener getPersonalizeClickListener() {
        // Opens a new instance of this fragment in personalize mode, so the picker is shown even
        // though preferences exist.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).switchFragment(ForYouFragment.newInstance(true), true, "myFeedPreferences");
            }
        };
    }

    private View.OnClickListener getDismissClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is saved, so later loads keep the banner hidden as well as hiding it
                // now.
                UserPreferencesUtil.setShowPersonalize(getActivity(), false);
                personalize.setVisibility(View.GONE);
            }
        };
    }

    private void initDataset() {
        // Each call starts a new task; when it finishes, its onPostExecute replaces the adapter
        // and the dataset.
        new FetchLocalArticleList().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Does nothing if the activity is gone or finishing, or the fragment is detached.
        if(menu == null || getActivity() == null || getActivity().isFinishing() || ! isAdded()){
            return;
        }

        ToolbarUtil.updateToShowSettingsAndNotification(getActivity(), menu, getString(R.string.for_you_screen), getUnreadNotificationCount());
        ToolbarUtil.displayToolbar(getActivity(), true);

        // Set after the general toolbar setup, so the personalize title replaces the For You title
        // on the picker screen.
        if (personalizeScreen){
            ToolbarUtil.updateToScreenTitleOnly(getActivity(), menu, getString(R.string.personalize_feed));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void saveTopicsSelected() {
        // Reads the picked topics from the picker's two views, which exist only in the picker
        // layout.
        ArrayList<String> industriesSelected = industriesView.getTopicsSelected();
        ArrayList<String> businessesSelected = businessesView.getTopicsSelected();

        UserPreferencesUtil.saveIndustriesPrefList(getActivity(), industriesSelected);
        UserPreferencesUtil.saveBusinessesPrefList(getActivity(), businessesSelected);

        // Started after both lists are stored, so the task runs with the new preferences.
        new SaveTopicPrefsLocallyTask(getActivity(), true, "", true).execute();

        // Analytics events are sent for both the business and industry selections, each with the
        // same lists that were saved.
        FirebaseAnalyticsUtil.eventTopic(businessesSelected);
        FirebaseAnalyticsUtil.eventSelectContentForTopic(businessesSelected);
        FirebaseAnalyticsUtil.eventIndustry(industriesSelected);
        FirebaseAnalyticsUtil.eventSelectContentForIndustry(industriesSelected);
    }

    @Override
    public void onPrefsSavedSuccessful() {
        // Runs after the remote save succeeds; which screen comes next depends on the button
        // pressed and on the mode.
        PersonalizeFragment.setupPersonalized(getActivity());

        // "Done" is detected by comparing the button text with the string set in onCreateView when
        // job titles or a relationship were already stored.
        boolean isDone = ((TextView) nextButton).getText().toString().contentEquals(getString(R.string.done_proper));
        // Tells other screens that topics changed here.
        EventBus.getDefault().post(new SavedTopicsChangedFromForYouEvent());

        // Example: opened from the banner (personalizeScreen true) with stored job titles,
        // pressing next gives isDone true; the second branch is excluded, so the third goes back.
        // If the toolbar button was used on first run, no branch runs, because the loading screen
        // was already shown.
        if(nextButtonJustSelected && ! isDone){
            ((BaseActivity) getActivity()).switchFragment(RelationshipToBainFragment.newInstance(RelationshipToBainUtil.LastScreen.FOR_YOU, getResources().getString(R.string.relationship_to_bain_title)), true, "forYouFragment");
        }else if (nextButtonJustSelected && isDone && !personalizeScreen){
            // If the "Done" Button clicked then display the loading screen
            displayLoadingFragment();
        }else if (personalizeScreen){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onPause() {
        if (mLayoutManager != null) {
            // Only in the feed screen; the picker leaves mLayoutManager null.
            scrollPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
        }
        super.onPause();
    }

    @Override
    public void onPrefsSavedFailure() {
        Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActionClick() {
        // The toolbar action closes this screen through the activity's back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        // The default case makes any unexpected type fall back to the linear manager.
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        // Needs mRecyclerView, so it can only be called after the feed layout is inflated.
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Read-and-clear: it returns true once after one or more change events, then false until the
     * next event.
     */
    public boolean needsRefreshing() {
        if (feedNeedsToBeRefreshed) {
            feedNeedsToBeRefreshed = false;
            return true;
        }
        return false;
    }
}
