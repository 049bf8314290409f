/*
 * Shows search results from the local database in a RecyclerView. The results are either for a
 * fixed content type passed in the arguments or for free text typed into the toolbar. Every query
 * goes through initDataset, which starts a SearchArticles task. Its background step splits the
 * current term into words and picks either the content type or the selected filter chip. Its UI
 * step stores the list, toggles the empty-state view and rebuilds the adapter while keeping the
 * scroll position. At most one filter chip is selected at a time, and its state is mirrored in
 * boolean fields so onCreateView can restore it on a new view.
 */
package com.garnotor.insights.mobile.fragments;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.SearchResultsAdapter;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;
import com.garnotor.insights.mobile.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class SearchResultsFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener {
    private static final String TAG = "SearchResultsFragment";
    private static final String KEY_SEARCH_TERM = "searchTerm";
    private static final String KEY_CONTENT_TYPE = "contentType";
    @BindView(R.id.filterVideo)
    TextView filterVideo;
    @BindView(R.id.filterArticles)
    TextView filterArticles;
    @BindView(R.id.filterInfographics)
    TextView filterInfographics;
    @BindView(R.id.filterInteractive)
    TextView filterInteractive;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.lyt_no_records)
    View lytNoRecords;
    @BindView(R.id.lyt_filter)
    View lytFilter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds lytFilter's visibility, VISIBLE or GONE, so the filter panel reopens in the same state
     * when the view is recreated.
     */
    private int filterShowing = View.GONE;
    /**
     * These four flags mirror the chips' selected state; onCreateView copies them back onto
     * freshly bound chips.
     */
    private boolean filteredArtciles = false;
    private boolean filteredVideo = false;
    private boolean filteredInfographics = false;
    private boolean filteredInteractive = false;
    /**
     * Stays empty until a toolbar search succeeds; while empty, getSearchTerm falls back to the
     * argument term.
     */
    private String newSearchTerm = "";

    /**
     * Replaced wholesale by each task result, never appended to.
     */
    protected List<BainIndexDTOArticlesItem> mDataset = new ArrayList<>();

    Menu menu;
    private EditText searchText;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SearchResultsFragment() {
    }

    @OnClick({R.id.filterArticles, R.id.filterVideo, R.id.filterInfographics, R.id.filterInteractive})
    public void onItemClicked(TextView view) {
        setFilter(view);
    }

    /**
     * The visibility is read after the change, so filterShowing records the new state.
     */
    private void toggleFilterView() {
        if (lytFilter.getVisibility() == View.VISIBLE) {
            slideFilterOut(lytFilter);
        } else {
            slideFilterIn(lytFilter);
        }

        filterShowing = lytFilter.getVisibility();
    }

    /**
     * Tapping the selected chip clears it and leaves no filter. Tapping another chip first clears
     * all four, so only one can be active. Example: with Video selected, tapping Articles clears
     * Video, selects Articles, sets filteredArtciles true, and the new query gets ["ARTICLE"] from
     * getFilter.
     */
    private void setFilter(TextView view) {
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            resetButtons();
            view.setSelected(true);
        }

        // Only the tapped chip's flag needs updating here; resetButtons has already cleared the
        // others when a new chip was chosen.
        switch (view.getId()) {
            case R.id.filterArticles:
                filteredArtciles = view.isSelected();
                break;
            case R.id.filterVideo:
                filteredVideo = view.isSelected();
                break;
            case R.id.filterInfographics:
                filteredInfographics = view.isSelected();
                break;
            case R.id.filterInteractive:
                filteredInteractive = view.isSelected();
                break;
        }

        initDataset();
    }

    /**
     * Clears each flag together with its view so the two never disagree.
     */
    private void resetButtons() {
        filteredArtciles = false;
        filterArticles.setSelected(false);

        filteredVideo = false;
        filterVideo.setSelected(false);

        filteredInfographics = false;
        filterInfographics.setSelected(false);

        filteredInteractive = false;
        filterInteractive.setSelected(false);
    }

    /**
     * A non-empty contentType takes priority over the term everywhere below. Because isEmpty is
     * called on contentType, callers pass an empty string, not null, to select term search.
     */
    public static SearchResultsFragment newInstance(String searchTerm, String contentType) {
        SearchResultsFragment fragment = new SearchResultsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SEARCH_TERM, searchTerm);
        args.putString(KEY_CONTENT_TYPE, contentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_results, container, false);
        view.setTag(TAG);
        ButterKnife.bind(this, view);

        // Registered once per view creation and unregistered in onDestroyView, keeping the two
        // calls paired.
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        // Reapplies the panel and chip state kept in fields, since the views are new.
        lytFilter.setVisibility((filterShowing == View.VISIBLE) ? View.VISIBLE : View.GONE);
        filterArticles.setSelected(filteredArtciles);
        filterVideo.setSelected(filteredVideo);
        filterInfographics.setSelected(filteredInfographics);
        filterInteractive.setSelected(filteredInteractive);

        // The query result arrives in onPostExecute on the UI thread, which runs only after this
        // method returns. By then the layout manager set below is in place for updateFeedAdapter
        // to cast.
        initDataset();
        // Set the adapter
        setRecyclerViewLayoutManager();
        // Shows whatever dataset is already held straight away, before the new query finishes.
        updateFeedAdapter();

        // Needed so onCreateOptionsMenu is called, which stores the menu and configures the
        // toolbar.
        setHasOptionsMenu(true);

        AnalyticsUtil.trackSearchContent(getActivity(), getSearchTerm(), getSearchByContentType());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // menu stays null until onCreateOptionsMenu has run; after that, each resume reapplies the
        // toolbar header.
        if (menu != null) {
            configureHeader();
        }
    }

    /**
     * Returns early if the view is gone or the fragment is detached, since a task can finish after
     * either. Otherwise it records the first visible position and the first child's offset below
     * the top padding, installs a new adapter and scrolls back. Example: item 5 first with its top
     * 40px above the padding edge gives index 5 and top -40, restored by
     * scrollToPositionWithOffset(5, -40).
     */
    private void updateFeedAdapter() {
        if (mRecyclerView == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        //keep scroll position
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int index = layoutManager.findFirstVisibleItemPosition();
        View firstChild = layoutManager.getChildAt(0);
        // With no laid-out children the offset is taken as 0.
        int top = (firstChild == null) ? 0 : firstChild.getTop() - layoutManager.getPaddingTop();


        // A new adapter is built on every update rather than updating the existing one.
        mRecyclerView.setAdapter(new SearchResultsAdapter(mDataset, (BaseActivity) getActivity(), getSearchTerm()));

        layoutManager.scrollToPositionWithOffset(index, top);
    }

    /**
     * Carries the first completely visible position over when replacing an existing layout
     * manager; on the first call the position is 0.
     */
    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }


    /**
     * Each call starts a new SearchArticles task, whose result reaches the UI thread in
     * onPostExecute.
     */
    private void initDataset() {
        new SearchArticles().execute();
    }


    /**
     * Stores the menu for onResume and shows the toolbar before configuring the header.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarUtil.displayToolbar(getActivity(), true);
        this.menu = menu;

        configureHeader();

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onActionClick() {
        getActivity().onBackPressed();
    }

    /**
     * A term entered in the toolbar overrides the one passed in the arguments.
     */
    private String getSearchTerm() {
        if (!newSearchTerm.isEmpty()) {
            return newSearchTerm;
        }

        return getArguments().getString(KEY_SEARCH_TERM);
    }

    private String getSearchByContentType() {
        return getArguments().getString(KEY_CONTENT_TYPE);
    }

    /**
     * Builds type codes from the chips' view state, not the flags. Example: only Video selected
     * gives ["VIDEO"]; nothing selected gives an empty list.
     */
    private List<String> getFilter() {
        List<String> filteredList = new ArrayList<>();

        if (filterArticles.isSelected()) {
            filteredList.add("ARTICLE");
        }
        if (filterVideo.isSelected()) {
            filteredList.add("VIDEO");
        }
        if (filterInfographics.isSelected()) {
            filteredList.add("INFOGRAPHIC");
        }
        if (filterInteractive.isSelected()) {
            filteredList.add("INTERACTIVE");
        }

        return filteredList;
    }

    /**
     * Attached to the toolbar's searchFilter button in configureHeader; each tap shows or hides
     * the filter panel.
     */
    public View.OnClickListener getFilterOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterView();
            }
        };
    }

    /**
     * Clearing the search leaves the screen through a back press; the text itself is not cleared.
     */
    public View.OnClickListener getSearchClearOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }

        };
    }

    /**
     * Runs one database search off the UI thread and applies the result on it.
     */
    private class SearchArticles extends AsyncTask<Void, Void, List<BainIndexDTOArticlesItem>> {
        /**
         * Example: "supply chain  risk" splits on runs of spaces into ["supply", "chain", "risk"].
         * A null or empty term leaves an empty word list.
         */
        @Override
        protected List<BainIndexDTOArticlesItem> doInBackground(Void[] objects) {
            List<BainIndexDTOArticlesItem> results;
            String searchTerm = getSearchTerm();
            List<String> searchTermList = new ArrayList<>();

            if (searchTerm != null && !searchTerm.isEmpty()) {
                searchTermList = Arrays.asList(searchTerm.split(" +"));
            }

            // When a content type was given, it alone is the type list, and the filter chips are
            // ignored.
            if (!getSearchByContentType().isEmpty()) {
                List<String> contentTypeList = new ArrayList<>();
                contentTypeList.add(getSearchByContentType());
                results = BainApplication.get().getDatabase().searchArticles(searchTermList, contentTypeList);
            } else {
                results = BainApplication.get().getDatabase().searchArticles(searchTermList, getFilter());
            }

            return results;
        }

        /**
         * Replaces the dataset and shows the no-records layout only when it is empty, then
         * rebuilds the adapter.
         */
        @Override
        protected void onPostExecute(List<BainIndexDTOArticlesItem> results) {
            super.onPostExecute(results);
            mDataset = results;

            boolean hasRecords = (mDataset.size() > 0);

            lytNoRecords.setVisibility((hasRecords) ? View.GONE : View.VISIBLE);

            updateFeedAdapter();
        }
    }

    /**
     * Shows the view at once; no animation is run.
     */
    public void slideFilterIn(final View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the view at once; no animation is run.
     */
    public void slideFilterOut(final View v) {
        v.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in onCreateView for this view.
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    /**
     * In content-type mode the toolbar shows that type's title. In term mode the title is cleared
     * and the toolbar's search box becomes editable, with filter and clear buttons. The back
     * button is configured in both modes.
     */
    private void configureHeader() {
        // content search takes higher priority than term search
        if (!getSearchByContentType().isEmpty()) {
            ToolbarUtil.updateWith(getActivity(), menu, getContentTitle(getSearchByContentType()));
        } else {
            String screenTitle = null;
            ToolbarUtil.updateWith(getActivity(), menu, screenTitle);
            Toolbar toolbar = ((MainActivity) getActivity()).findViewById(R.id.toolbar);
            searchText = toolbar.findViewById(R.id.searchText);
            // Drops any click listener on the search area and box, so taps place the cursor for
            // editing instead of triggering them.
            toolbar.findViewById(R.id.lyt_search).setOnClickListener(null);

            searchText.setOnClickListener(null);
            searchText.setOnEditorActionListener(getEditorActionListener());
            // Lets the box take focus on touch so the keyboard can open for a new search.
            searchText.setFocusableInTouchMode(true);

            toolbar.findViewById(R.id.searchFilter).setOnClickListener(getFilterOnClickListener());
            toolbar.findViewById(R.id.searchFilter).setVisibility(View.VISIBLE);

            toolbar.findViewById(R.id.searchClear).setOnClickListener(getSearchClearOnClickListener());
            toolbar.findViewById(R.id.lyt_search).setVisibility(View.VISIBLE);
        }

        ToolbarUtil.configureBackButton(getActivity(), true, this);
    }

    /**
     * Maps a type code to its header string; "INTERACTIVE" and any other value give an empty
     * title.
     */
    private String getContentTitle(String contentType) {
        String contentTitle = "";

        switch(contentType) {
            case "VIDEO":
                contentTitle = getString(R.string.header_videos);
                break;
            case "INFOGRAPHIC":
                contentTitle = getString(R.string.header_infographics);
                break;
            case "ARTICLE":
                contentTitle = getString(R.string.header_articles);
                break;
            default:
                break;
        }

        return contentTitle;
    }

    private TextView.OnEditorActionListener getEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            // Accepts the keyboard's search action or any key event, and returns true to consume
            // it. A hardware key press searches only on its ACTION_DOWN.
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null) {
                    // A hardware Enter's key-up is taken without searching a second time.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchContent();
                    }
                    return true;
                }
                return false; // pass on to other listeners.
            }
        };
    }

    /**
     * Ignores input with fewer than three non-space characters; for example, " ab " trims to "ab",
     * so nothing happens. Otherwise it saves the text as it stands to search history, hides the
     * keyboard and makes it the current term before querying again.
     */
    private void searchContent() {

        if (searchText.getText().toString().trim().length() < 3) {
            return;
        }

        BainApplication.get().getDatabase().addSearchTerm(searchText.getText().toString());

        hideKeyboard();

        newSearchTerm = searchText.getText().toString();

        initDataset();
    }

}
