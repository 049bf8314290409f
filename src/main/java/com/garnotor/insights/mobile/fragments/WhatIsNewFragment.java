/*
 * Shows the user's new articles, loaded by a background task that calls the network, reads the
 * list back from stored preferences and sorts it newest first. The list is shown through a
 * notifications adapter, or as an empty view when there is nothing to show. A toolbar text button
 * toggles an edit mode that turns on selection in the adapter and reveals a remove button.
 * Removing, opening and leaving the screen each send REMOVE or READ status updates through
 * AsyncTasks that show a spinner and then refresh or navigate. Leaving with unread articles takes
 * two back presses: the first starts marking all of them read, and that task's completion issues
 * the second. A local alarm is set when unread articles exist and none is recorded as set, and it
 * is cancelled once all of them are marked read.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseActivity;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.NotificationsAdapter;
import com.garnotor.insights.mobile.infterfaces.OnTimeReached;
import com.garnotor.insights.mobile.infterfaces.TicketListenerContainer;
import com.garnotor.insights.mobile.model.BainNewArticlesRequestDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesRequestDTOItem;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTO;
import com.garnotor.insights.mobile.model.BainNewArticlesResponseDTOItem;
import com.garnotor.insights.mobile.service.LocalAlarmForArticle;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.garnotor.insights.mobile.views.CustomDialogProgressBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

public class WhatIsNewFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener,
        OnTimeReached {


    public static final String STATUS_READ = "READ";
    /**
     * Status sent for articles the user removes, either from the selection, all at once, or
     * through the adapter's removal callback.
     */
    private static final String STATUS_REMOVE = "REMOVE";

    @BindView(R.id.emptyContainer)
    View mEmptyContainer;
    @BindView(R.id.editNotificationsButton)
    View mEditNotificationsButton;
    @BindView(R.id.editNotificationsText)
    View mEditNotificationsText;
    @BindView(R.id.notificationsLayout)
    View mNotificationsLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.removeButton)
    TextView mRemoveButton;
    @BindView(R.id.notificationFeedButtonContainer)
    View mNotificationFeedButtonContainer;

    private static final String TAG = WhatIsNewFragment.class.getSimpleName();
    private NotificationsAdapter mAdapter;
    /**
     * Article list last loaded; null until a load finishes, and also when nothing is stored.
     */
    private BainNewArticlesResponseDTO mNewItems;
    /**
     * True while rows are selectable. The toolbar text button toggles it, and onViewCreated resets
     * it to false.
     */
    private boolean mEditMode;
    private AdapterDataObserver mObserver;
    /**
     * Set by the first back press that starts marking all articles read, so the next back press
     * passes through instead of starting a second task.
     */
    private boolean mMarkAllReadStarted;

    public static WhatIsNewFragment newInstance() {
        return new WhatIsNewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_what_is_new, container, false);
        view.setTag(TAG);
        ButterKnife.bind(this, view);
        mObserver = new AdapterDataObserver();
        // Registers for timeout callbacks; notifyAboutTimeout reloads the list when one arrives.
        TicketListenerContainer.getInstance().registerListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        setHasOptionsMenu(true);

        // The toolbar and its text button belong to the host activity, not to this fragment's
        // layout, so the click listener is attached here.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        View rightTextButton = toolbar.findViewById(R.id.right_text_button);
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a non-empty load has created an adapter.
                if (mAdapter != null) {
                    mEditMode = !mEditMode;
                    mAdapter.setEditable(mEditMode);
                    setEditView();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditMode = false;
        mMarkAllReadStarted = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores 0 as the process id while this screen is showing; handleBackButton stores the
        // real pid when leaving. Each resume also reloads the list.
        UserPreferencesUtil.setProcessId(getActivity(), 0);
        initDataSet();
    }

    @Override
    public void onDestroyView() {
        // Detaches the observer so callbacks from the old adapter no longer reach this fragment
        // after its view is gone.
        if (mAdapter != null && mObserver != null) {
            if (mAdapter.hasObservers()) {
                mAdapter.unregisterAdapterDataObserver(mObserver);
                mAdapter = null;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarUtil.updateToScreenTitleOnly(getActivity(), menu, getString(R.string.notification_title));
        ToolbarUtil.configureBackButton(getActivity(), true, this);
        ToolbarUtil.displayToolbar(getActivity(), true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected boolean handleBackButton() {
        UserPreferencesUtil.setProcessId(getActivity(), android.os.Process.myPid());
        // No load has finished yet, so there is nothing to mark and back proceeds normally.
        if (mNewItems == null) {
            return super.handleBackButton();
        }
        // The request is built from the stored articles whose status is "new", not from mNewItems.
        BainNewArticlesRequestDTO dto = getNewArticleList(getActivity());
        if (dto.isEmpty()) {
            return super.handleBackButton();
        } else {
            // The first back press marks all new articles as read; the task then triggers back again
            if (!(mMarkAllReadStarted)) {
                mMarkAllReadStarted = true;
                new MarkAllArticlesAsReadTask().execute(dto);
                return true;
            } else {
                // Reset here so a later visit again marks articles as read before leaving.
                mMarkAllReadStarted = false;
                return super.handleBackButton();
            }
        }

    }

    @OnClick(R.id.editNotificationsButton)
    public void onClickNotificationPreferences() {
        switchFragment(NotificationPreferencesFragment.newInstance(getString(R.string.notification_settings)),
        "notificationPreferences");
    }

    @OnClick(R.id.editFeedButton)
    public void onClickFeedPreferences() {
        switchFragment(MyFeedPreferencesFragment.newInstance(getString(R.string.my_feed_preferences)),
                "myFeedPreferences");
    }

    @OnClick(R.id.removeButton)
    public void onClickRemove() {

        if (mAdapter == null) {
            return;
        }
        // With a selection, only the selected articles are sent and dropped from mNewItems. With
        // none, every article is sent and mNewItems is left as it is. Example: selected {A}, list
        // [A, B] gives request [A REMOVE] and list [B].
        BainNewArticlesRequestDTO dto = new BainNewArticlesRequestDTO();
        Set<String> selected = mAdapter.getSelectedIds();

        if ((selected != null) && (!selected.isEmpty())) {
            // Removing through the iterator lets the list shrink while it is being walked.
            for (Iterator<BainNewArticlesResponseDTOItem> iterator = mNewItems.listIterator(); iterator.hasNext(); ) {
                BainNewArticlesResponseDTOItem item = iterator.next();
                if (selected.contains(item.getTCMID())) {
                    BainNewArticlesRequestDTOItem request = new BainNewArticlesRequestDTOItem();
                    request.setTCMID(item.getTCMID());
                    request.setStatus(STATUS_REMOVE);
                    dto.add(request);
                    iterator.remove();
                }

            }
        } else {
            for (BainNewArticlesResponseDTOItem item : mNewItems) {
                BainNewArticlesRequestDTOItem request = new BainNewArticlesRequestDTOItem();
                request.setTCMID(item.getTCMID());
                request.setStatus(STATUS_REMOVE);
                dto.add(request);
            }

            // Clearing the alarm flag lets a later load set a new alarm when articles arrive.
            UserPreferencesUtil.setAlarmSetInfo(getActivity(), false);
        }

        // The request runs asynchronously. Selection and button state are updated at once, and the
        // task's completion reloads the list.
        new RemoveNewArticlesTask().execute(dto);
        mAdapter.clearSelectedIds();
        mAdapter.notifyDataSetChanged();
        updateRemoveButton();
    }

    @Override
    public void onActionClick() {
        getActivity().onBackPressed();
    }

    private void initDataSet() {
        new GetNewArticlesTask().execute();
    }

    private void updateViews() {
        // The empty view is delayed by 500 ms and skipped if the view is gone by then.
        if (mNewItems == null || mNewItems.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped when the user has left the screen in the meantime.
                    if (getView() != null) {
                        setEmptyView();
                    }
                }
            }, 500);
        } else {
            setFeedView();
        }
    }

    private void setEmptyView() {
        ToolbarUtil.updateToolbarWithScreenTitle(getActivity(), R.string.notification_title, 0, 0);
        mNotificationsLayout.setVisibility(View.GONE);
        mEmptyContainer.setVisibility(View.VISIBLE);
        mNotificationFeedButtonContainer.setVisibility(View.VISIBLE);
        // When notifications are already enabled, the link to notification settings is hidden.
        if (UserPreferencesUtil.getWantsNotifications(getActivity())) {
            mEditNotificationsButton.setVisibility(View.GONE);
            mEditNotificationsText.setVisibility(View.GONE);
        }
    }

    private void setFeedView() {
        mEmptyContainer.setVisibility(View.GONE);
        mNotificationsLayout.setVisibility(View.VISIBLE);
        // Each load builds a new adapter over the current list and registers the same observer on
        // it.
        mAdapter = new NotificationsAdapter((BaseActivity)getActivity(), mNewItems);
        mAdapter.registerAdapterDataObserver(mObserver);
        mAdapter.setEditable(mEditMode);
        mRecyclerView.setAdapter(mAdapter);
        setEditView();
    }

    private void setEditView() {
        // The toolbar button reads "done" while editing and "edit" otherwise.
        ToolbarUtil.updateToolbarWithScreenTitle(getActivity(), R.string.notification_title, R.id.right_text_button,
                mEditMode ? R.string.notifications_done : R.string.notifications_edit);
        updateRemoveButton();
    }

    private void updateRemoveButton() {
        mRemoveButton.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        if (mAdapter != null && mEditMode) {
            // With nothing selected the label offers to remove all, matching onClickRemove, which
            // then sends every article.
            mRemoveButton.setText(
                    mAdapter.getSelectedCount() == 0 ? R.string.notifications_remove_all : R.string.notifications_remove
            );
        }
    }

    /**
     * Returns a READ request for each stored article whose status equals "new", ignoring case. It
     * returns an empty request, never null, when nothing is stored. Example: stored [A new, B
     * read, C NEW] gives [A READ, C READ].
     */
    public static BainNewArticlesRequestDTO getNewArticleList(Context context) {
        BainNewArticlesResponseDTO newArticlesDTO = UserPreferencesUtil.getNewArticlesDTO(context);
        BainNewArticlesRequestDTO response = new BainNewArticlesRequestDTO();
        if (newArticlesDTO != null) {
            for (BainNewArticlesResponseDTOItem item : newArticlesDTO) {
                if ("new".equalsIgnoreCase(item.getStatus())) {
                    BainNewArticlesRequestDTOItem request = new BainNewArticlesRequestDTOItem();
                    request.setStatus(STATUS_READ);
                    request.setTCMID(item.getTCMID());
                    response.add(request);
                }
            }
        }
        return response;
    }

    @Override
    public void notifyAboutTimeout() {
        Activity activity = getActivity();
        // Reloads only when the app is in the foreground, the fragment is attached and a list has
        // already been shown.
        if ((activity != null && !(BainApplication.isAppIsInBackground(getActivity()))) && (isAdded())) {
            if (mAdapter == null) {
                return;
            }
            initDataSet();
        }
    }

    /**
     * Opening an article sends its READ status first and opens its details only after the update
     * returns.
     */
    private class MarkNewArticleAsReadTask extends AsyncTask<BainNewArticlesRequestDTOItem, Void, String> {

        /**
         * Each task owns its own non-cancelable spinner, shown under the tag "spinnerDlg" and
         * retained across configuration changes.
         */
        final DialogFragment loadingSpinner = new CustomDialogProgressBar();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingSpinner.setCancelable(false);
            loadingSpinner.setRetainInstance(true);
            loadingSpinner.show(getFragmentManager(), "spinnerDlg");
        }

        @Override
        protected String doInBackground(BainNewArticlesRequestDTOItem... params) {
            BainNewArticlesRequestDTOItem dto = params[0];
            BainNewArticlesRequestDTO request = new BainNewArticlesRequestDTO();
            request.add(dto);
            NetworkUtils.updateNewArticles(BainApplication.get(), request);
            // The TCMID is passed on so onPostExecute knows which article's details to open.
            return dto.getTCMID();
        }

        @Override
        protected void onPostExecute(String tcmid) {
            super.onPostExecute(tcmid);
            // The retained spinner is dismissed even when this screen's activity has been recreated.
            if (loadingSpinner.isAdded()) {
                loadingSpinner.dismiss();
            }

            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (mAdapter == null) {
                return;
            }
            mAdapter.showArticleDetails(activity, tcmid);
        }
    }

    private class MarkAllArticlesAsReadTask extends AsyncTask<BainNewArticlesRequestDTO, Void, Void> {

        final DialogFragment loadingSpinner = new CustomDialogProgressBar();
        /**
         * The activity is captured when the task is created on the UI thread, and all later checks
         * use that reference.
         */
        Activity activity = getActivity();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // With no usable activity no spinner is shown, but the request is still sent.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            loadingSpinner.setCancelable(false);
            loadingSpinner.setRetainInstance(true);
            loadingSpinner.show(getFragmentManager(), "spinnerDlg");

        }

        @Override
        protected Void doInBackground(BainNewArticlesRequestDTO... params) {
            BainNewArticlesRequestDTO dto = params[0];
            NetworkUtils.updateNewArticles(BainApplication.get(), dto);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The retained spinner is dismissed even when this screen's activity has been recreated.
            if (loadingSpinner.isAdded()) {
                loadingSpinner.dismiss();
            }
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The list is read back from stored preferences instead of editing mNewItems in place.
            mNewItems = UserPreferencesUtil.getNewArticlesDTO(activity);
            UserPreferencesUtil.setAlarmSetInfo(activity, false);
            LocalAlarmForArticle.cancelAlarm(activity);
            // This is the second back press of the handshake. handleBackButton now sees
            // mMarkAllReadStarted set and lets back through.
            activity.onBackPressed();
        }
    }

    private class RemoveNewArticlesTask extends AsyncTask<BainNewArticlesRequestDTO, Void, Void> {

        final DialogFragment loadingSpinner = new CustomDialogProgressBar();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingSpinner.setCancelable(false);
            loadingSpinner.setRetainInstance(true);
            loadingSpinner.show(getFragmentManager(), "spinnerDlg");

        }

        @Override
        protected Void doInBackground(BainNewArticlesRequestDTO... params) {
            BainNewArticlesRequestDTO dto = params[0];
            NetworkUtils.updateNewArticles(BainApplication.get(), dto);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The retained spinner is dismissed even when this screen's activity has been recreated.
            if (loadingSpinner.isAdded()) {
                loadingSpinner.dismiss();
            }
            Activity activity = getActivity();

            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The list is refreshed at once and then reloaded, so removed rows disappear before
            // the fresh data arrives.
            mRecyclerView.getAdapter().notifyDataSetChanged();
            initDataSet();
        }

    }

    private class GetNewArticlesTask extends AsyncTask<Void, Void, BainNewArticlesResponseDTO> {

        final DialogFragment loadingSpinner = new CustomDialogProgressBar();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isAdded()) {
                loadingSpinner.setCancelable(false);
                loadingSpinner.setRetainInstance(true);
                loadingSpinner.show(getFragmentManager(), "spinnerDlg");
            }
        }

        @Override
        protected BainNewArticlesResponseDTO doInBackground(Void... params) {
            // The list is read from stored preferences after the network call, not taken from the
            // call's return value.
            NetworkUtils.getNewArticles(BainApplication.get());
            BainNewArticlesResponseDTO articlesDTO = UserPreferencesUtil.getNewArticlesDTO(BainApplication.get());
            // A null or empty list is returned unsorted and leads updateViews to the empty view.
            if (articlesDTO == null || articlesDTO.isEmpty()) {
                return articlesDTO;
            }
            // Newest articles first
            Collections.sort(articlesDTO, new Comparator<BainNewArticlesResponseDTOItem>() {
                @Override
                public int compare(BainNewArticlesResponseDTOItem o1, BainNewArticlesResponseDTOItem o2) {
                    // Negating the comparison gives descending order. Example: timestamps 5 and 9
                    // give 9 first.
                    return -o1.getTimestamp().compareTo(o2.getTimestamp());
                }
            });
            return articlesDTO;
        }

        @Override
        protected void onPostExecute(BainNewArticlesResponseDTO articlesDTO) {
            super.onPostExecute(articlesDTO);
            // The retained spinner is dismissed even when this screen's activity has been recreated.
            if (loadingSpinner.isAdded()) {
                loadingSpinner.dismiss();
            }

            Activity activity = getActivity();

            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // The view is updated before the alarm check, which reads the stored articles again.
            mNewItems = articlesDTO;
            updateViews();
            setAlarmForNotifications();
        }
    }

    /**
     * Turns adapter notifications into server updates and UI refreshes for this screen.
     */
    private class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Sends a single REMOVE for the article found at positionStart in mNewItems.
            BainNewArticlesResponseDTOItem item = mNewItems.get(positionStart);
            BainNewArticlesRequestDTOItem request = new BainNewArticlesRequestDTOItem();
            request.setTCMID(item.getTCMID());
            request.setStatus(STATUS_REMOVE);
            BainNewArticlesRequestDTO dto = new BainNewArticlesRequestDTO();
            dto.add(request);
            new RemoveNewArticlesTask().execute(dto);
            updateRemoveButton();
            // When the last row goes, the empty view is shown at once, with no delay.
            if (mAdapter.getItemCount() == 0) {
                setEmptyView();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateRemoveButton();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // A String payload is the TCMID of an article that was opened
            if (payload instanceof String) {
                BainNewArticlesRequestDTOItem requestDTOItem = new BainNewArticlesRequestDTOItem();
                requestDTOItem.setTCMID(String.valueOf(payload));
                requestDTOItem.setStatus(STATUS_READ);
                new MarkNewArticleAsReadTask().execute(requestDTOItem);
            } else {
                // Any other change only refreshes the remove button's visibility and label.
                updateRemoveButton();
            }
        }
    }

    /**
     * Sets the local alarm once when unread articles exist; the stored flag stops repeats until
     * remove-all or mark-all-read clears it.
     */
    void setAlarmForNotifications() {
        if (getNewArticleList(getActivity()) != null) {
            if (!getNewArticleList(getActivity()).isEmpty() && !UserPreferencesUtil.getAlarmSetInfo(getActivity())) {
                LocalAlarmForArticle.setAlarm(getActivity());
                UserPreferencesUtil.setAlarmSetInfo(getActivity(), true);
            }
        }
    }
}
