/*
 * Lists the articles the user has saved, loaded from the local database on a background task, with
 * an edit mode in which selected articles can be removed. A load starts in onCreate, after a
 * removal, and whenever a SavedArticlesChangedEvent arrives on the EventBus. If the view is gone
 * at that moment, the reload is deferred through mDataUpdateRequired until onCreateView. Each load
 * ends in updateFeedAdapter, which replaces the RecyclerView adapter while keeping selection, edit
 * state and scroll position. Selected ids also survive view destruction: onDestroyView saves them
 * in selectedIdSet and onCreateView hands them to the new adapter.
 */
package com.garnotor.insights.mobile.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.AbstractFeedAdapter;
import com.garnotor.insights.mobile.adapters.FeedAdapter;
import com.garnotor.insights.mobile.db.BainDbHelper;
import com.garnotor.insights.mobile.event.SavedArticlesChangedEvent;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;
import com.garnotor.insights.mobile.utils.ArticleContentManager;
import com.garnotor.insights.mobile.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SavedArticlesFeedFragment extends BaseFragment {

    private static final String TAG = "SavedArticlesFeedFragment";

    @BindView(R.id.emptyContainer)
    View mEmptyContainer;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced wholesale by each finished load; it is null if the database returns null, which
     * updateFeedAdapter treats as empty.
     */
    protected List<BainIndexDTOArticlesItem> mDataset = new ArrayList<>();

    @BindView(R.id.removeButton)
    View mRemoveButton;

    /**
     * mEditMode outlives the view and is reapplied in onCreateView; mDataUpdateRequired records a
     * change event received while isViewActive was false.
     */
    private boolean mEditMode;
    private boolean mDataUpdateRequired;
    private boolean isViewActive;
    /**
     * Selection held between onDestroyView and the next onCreateView; null when there is nothing
     * to restore.
     */
    private Set<String> selectedIdSet;

    public SavedArticlesFeedFragment() {
    }

    public static SavedArticlesFeedFragment newInstance() {
        return new SavedArticlesFeedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initDataset();
        // Registered for the fragment's whole life and paired with the unregister in onDestroy, so
        // events keep arriving while no view exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved, container, false);
        rootView.setTag(TAG);

        ButterKnife.bind(this, rootView);

        setRecyclerViewLayoutManager();
        // Creates the first adapter, so the cast and setSelectedIds below have an adapter to work
        // on.
        updateFeedAdapter();

        if (selectedIdSet != null) {
            FeedAdapter adapter = (FeedAdapter) mRecyclerView.getAdapter();
            adapter.setSelectedIds(selectedIdSet);
            selectedIdSet = null;
        }

        // Both start hidden; setEditMode and updateFeedAdapter then set their real visibility.
        mRemoveButton.setVisibility(View.GONE);
        mEmptyContainer.setVisibility(View.GONE);
        setEditMode(mEditMode);

        // If data update is required, data will also be updated -- no need to update twice.
        // Otherwise, data is still safe, so updating removed items is necessary.
        if (mDataUpdateRequired) {
            mDataUpdateRequired = false;
            initDataset();

            // Setting menu visibility
            invalidateOptionsMenu();
        } else {
            updateFeedAdapter();
        }

        setHasOptionsMenu(true);

        isViewActive = true;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecyclerView != null) {
            FeedAdapter adapter = (FeedAdapter) mRecyclerView.getAdapter();
            // The selection is kept because the next onCreateView builds a new adapter.
            selectedIdSet = adapter.getSelectedIds();
        }
        // From here until the next onCreateView, change events only set mDataUpdateRequired.
        isViewActive = false;
    }

    private void updateFeedAdapter() {
        if (mRecyclerView == null) {
            return;
        }
        // Null or empty data shows the empty placeholder.
        final boolean dataEmpty = this.mDataset == null || this.mDataset.isEmpty();
        mEmptyContainer.setVisibility(dataEmpty ? View.VISIBLE : View.GONE);

        // Retain selected items, position, and scroll offset
        Set<String> selectedIds = null;
        // Selection and scroll position are read from the old adapter and layout before the
        // adapter is swapped out.
        final FeedAdapter curAdapter = (FeedAdapter) mRecyclerView.getAdapter();
        if (curAdapter != null) {
            selectedIds = curAdapter.getSelectedIds();
        }
        final LinearLayoutManager layoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        final int currentPosition = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.getChildAt(0);
        // The offset is the first child's top measured from the top padding. For example, if item
        // 4 is first visible with its top at 30 and padding 10, the offset is 20, and the scroll
        // below puts item 4 back 20 pixels down.
        int offset = view != null ? view.getTop() - layoutManager.getPaddingTop() : 0;

        // A new adapter is built only while the fragment is attached, since it needs the activity;
        // while detached, the old adapter stays.
        if (isAdded()) {
            final FeedAdapter newAdapter = new FeedAdapter(mDataset, (BaseActivity) getActivity(),
                    AbstractFeedAdapter.FeedType.SAVED);
            newAdapter.setSelectedIds(selectedIds);
            newAdapter.setEditable(mEditMode);
            mRecyclerView.setAdapter(newAdapter);
        }

        // Restores the position read above after the swap; with no children the offset is 0.
        layoutManager.scrollToPositionWithOffset(currentPosition, offset);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(SavedArticlesChangedEvent event) {
        // While the view exists, reload now; otherwise leave the reload to onCreateView.
        if (isViewActive) {
            initDataset();
        } else {
            mDataUpdateRequired = true;
        }
    }

    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // Only a fully visible item counts here; with no earlier layout manager, the list
            // starts at position 0.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    /*
        Private methods
     */

    private void initDataset() {
        // Each call starts a new load task, whose result is applied in onPostExecute.
        new FetchSavedArticleList().execute();
    }

    /*
        UI actions
     */

    @OnClick(R.id.removeButton)
    public void onRemoveClicked() {
        // Delete selected items

        final FeedAdapter adapter = (FeedAdapter) mRecyclerView.getAdapter();
        // Each selected id is unsaved through ArticleContentManager; then the selection is cleared
        // and the list is reloaded from the database.
        final Set<String> savedItemIds = adapter.getSelectedIds();

        final ArticleContentManager articleContentManager = BainApplication.get().getArticleContentManager();
        for (String id : savedItemIds) {
            // Unsave article through ArticleContentManager.
            articleContentManager.setSaveArticle(id, false);
        }

        adapter.clearSelectedIds();
        initDataset();
    }

    /**
     * The mode is stored even without a view, so onCreateView can reapply it. The remove button
     * slides in or out on every call, including the call from onCreateView.
     */
    private void setEditMode(boolean editMode) {
        mEditMode = editMode;

        if (mRecyclerView != null) {
            final FeedAdapter adapter = (FeedAdapter) mRecyclerView.getAdapter();
            adapter.setEditable(editMode);
        }
        if (mRemoveButton != null && isAdded()) {
            mRemoveButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
            final int animRes = editMode ? R.anim.slide_bottom_in : R.anim.slide_bottom_out;
            mRemoveButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), animRes));
        }

        // Reset menu visibility
        invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The toolbar shows the saved-screen title with settings and notification actions and the
        // unread count.
        ToolbarUtil.updateToShowSettingsAndNotification(getActivity(), menu, getString(R.string.saved_screen), getUnreadNotificationCount());
        ToolbarUtil.displayToolbar(getActivity(), true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /*
        AsyncTask classes
    */

    private class FetchSavedArticleList extends AsyncTask<Void, Void, List<BainIndexDTOArticlesItem>> {
        @Override
        protected List<BainIndexDTOArticlesItem> doInBackground(Void... voids) {
            // Runs off the main thread, and the helper is closed once the list has been read.
            final BainDbHelper db = BainApplication.get().getDatabase();
            final List<BainIndexDTOArticlesItem> savedItems = db.loadSavedArticles();
            db.close();
            return savedItems;
        }

        @Override
        protected void onPostExecute(List<BainIndexDTOArticlesItem> savedItems) {
            super.onPostExecute(savedItems);
            // Runs on the main thread, so the dataset and the views are changed there.
            mDataset = savedItems;
            // An empty result leaves edit mode, which hides the remove button.
            if (mDataset == null || mDataset.isEmpty())
                setEditMode(false);
            updateFeedAdapter();
        }
    }
}
