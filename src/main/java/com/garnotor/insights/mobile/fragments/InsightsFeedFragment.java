/*
 * Shows the insights article list in a RecyclerView, loading the articles from the local database
 * on a background task and reloading them after a language change. onCreate registers for EventBus
 * events and starts the first load. onCreateView builds the list from the current dataset, which
 * may still be empty, and the task's onPostExecute replaces both dataset and adapter when the rows
 * arrive. A LanguagesChangedEvent only sets a flag, and the reload happens the next time
 * setUserVisibleHint is called, which also clears the flag. The chosen layout manager type is
 * saved in the instance state and restored when the view is rebuilt.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.AbstractFeedAdapter;
import com.garnotor.insights.mobile.adapters.FeedAdapter;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.event.LanguagesChangedEvent;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InsightsFeedFragment extends BaseFragment {

    private static final String TAG = "RecyclerViewFragment";
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private static final int SPAN_COUNT = 2;
    MainFragment mainFragment;

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    /**
     * Which manager is in use; written by setRecyclerViewLayoutManager and saved under
     * KEY_LAYOUT_MANAGER.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;

    protected RecyclerView mRecyclerView;
    protected FeedAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Starts as an empty, non-null list, so onCreateView can build an adapter before the
     * background load finishes; the load then replaces this reference instead of adding to it.
     */
    protected List<BainIndexDTOArticlesItem> mDataset = new ArrayList<>();
    protected RadioButton mLinearLayoutRadioButton;
    protected RadioButton mGridLayoutRadioButton;

    /**
     * Set by onEvent and consumed by listNeedsRefreshing, so each language change triggers at most
     * one reload.
     */
    private boolean needsRefresh = false;
    private Context context;

    public static InsightsFeedFragment newInstance() {
        return new InsightsFeedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the fragment hears language changes
        // for its whole lifetime, even while its view is destroyed.
        EventBus.getDefault().register(this);

        // Load the articles stored in the local database.
        initDataset();
        if ("prod".equals("qa")) {
            DisplayAppTokenDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_insights, container, false);
        rootView.setTag(TAG);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        // LinearLayoutManager is used here, this will layout the elements in a similar fashion
        // to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
        // elements are laid out.
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Linear is the default unless a saved state below overrides it; the manager built above
        // is not attached to the RecyclerView.
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        // Attaches a new manager of the chosen type; no manager is attached to the RecyclerView
        // yet, so the scroll position used is 0.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        // The adapter is built from whatever mDataset holds now, which before the load finishes is
        // the initial empty list.
        if (mDataset != null && isAdded()) {
            mAdapter = new FeedAdapter(mDataset, (BaseActivity) getActivity(), AbstractFeedAdapter.FeedType.INSIGHTS);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Toast.makeText(container.getContext(), "Failed to load content", Toast.LENGTH_SHORT).show();
        }

        // Kept for onCreateOptionsMenu, which passes it to ToolbarUtil; it is only set once a view
        // has been created.
        context = container.getContext();
        setHasOptionsMenu(true);
        return rootView;
    }

    @Subscribe
    public void onEvent(LanguagesChangedEvent changedEvent) {
        // Only marks the list stale; with EventBus's default thread mode this runs on the posting
        // thread, and the reload waits for setUserVisibleHint.
        needsRefresh = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this as the page's visibility changes; a pending language change
        // triggers one background reload whether the page is becoming visible or hidden.
        if (listNeedsRefreshing()) {
            initDataset();
        }
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // The cast holds for both types because GridLayoutManager extends LinearLayoutManager;
            // the first fully visible item is kept, so if item 7 is at the top of the list it is
            // still scrolled to after switching to the grid.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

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
                break;
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Stores the layout manager type as a Serializable; onCreateView reads it back from the same
     * key when the view is rebuilt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save currently selected layout manager.
        outState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the insights articles from the local database in the background.
     */
    private void initDataset() {
        // Each call starts a new task; overlapping tasks each finish separately, and the last one
        // to finish decides the list that is shown.
        new FetchLocalArticleList().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Relies on the context field set in onCreateView, where setHasOptionsMenu is also called.
        ToolbarUtil.updateToShowSettingsAndNotification(context, menu, getString(R.string.insights_screen),
                getUnreadNotificationCount());
        ToolbarUtil.displayToolbar(context, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*
     * Returns true once after a language change, so the list is reloaded only when needed.
     */
    public boolean listNeedsRefreshing() {
        if (needsRefresh) {
            needsRefresh = false;
            return true;
        } else {
            return false;
        }
    }

    public void DisplayAppTokenDialog() {
        String token = UserPreferencesUtil.getGcmToken(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View contentView = inflater.inflate(R.layout.dialog_push_notification_token, null);

        EditText tokenField = contentView.findViewById(R.id.et_push_token);
        tokenField.setText(token);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setView(contentView)
                .setNegativeButton("Close", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the insights articles in doInBackground and installs them on the UI thread in
     * onPostExecute; the database helper is closed right after the read.
     */
    private class FetchLocalArticleList extends AsyncTask<Void, Void, List<BainIndexDTOArticlesItem>> {

        public FetchLocalArticleList() {
            super();
        }

        @Override
        protected List<BainIndexDTOArticlesItem> doInBackground(Void... params) {
            BainDbHelper db = BainApplication.get().getDatabase();
            List<BainIndexDTOArticlesItem> articles = db.loadInsightsArticles(true);
            db.close();
            return articles;
        }

        @Override
        protected void onPostExecute(List<BainIndexDTOArticlesItem> articles) {
            super.onPostExecute(articles);
            // Skipped once the fragment is detached, since getActivity would then return null and
            // the view may be gone.
            if (isAdded()) {
                try {
                    mDataset = articles;
                    // A new adapter is built around the loaded list instead of updating the old
                    // one.
                    mAdapter = new FeedAdapter(mDataset, (BaseActivity) getActivity(), AbstractFeedAdapter.FeedType.INSIGHTS);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setAdapter(mRecyclerView.getAdapter());
                } catch (NullPointerException e) {
                    Log.e(TAG,"exception", e);
                    Toast.makeText(getActivity().getApplicationContext(), "Failed to load content", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
