/*
 * Shows two lists of followable topics, businesses and industries, each filled from
 * UserPreferencesUtil and drawn by a MyFeedPreferencesAdapter. When the user taps a row while
 * online, the row's follow button flips its own state. The button's topic and new selected state
 * then go to a SaveTopicPrefsLocallyTask, and PersonalizeFragment.setupPersonalized runs. With no
 * connection a toast appears and nothing changes. The toolbar shows only the title passed to
 * newInstance, and its back button acts as the activity's back press.
 */
package com.garnotor.insights.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.MyFeedPreferencesAdapter;
import com.garnotor.insights.mobile.network.SaveTopicPrefsLocallyTask;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.garnotor.insights.mobile.views.FollowToggleButton;

/**
 * Implements ToolbarActionListener so that configureBackButton can route the toolbar back tap to
 * onActionClick.
 */
public class MyFeedPreferencesFragment extends BaseFragment implements
        ToolbarUtil.ToolbarActionListener {
    /**
     * Both list fields are set by MyFeedPreferencesFragment_ViewBinding when ButterKnife.bind
     * runs, and they are nulled again on unbind.
     */
    @BindView(R.id.list_businesses_topics) ListView businessesList;
    @BindView(R.id.list_industries) ListView industriesList;

    /**
     * The click handler casts each row's follow_button view to this type, so any view placed under
     * that id must implement it or the tap throws ClassCastException.
     */
    public interface PreferenceToggleListener {
        void toggledButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is never called, so the title and
        // back button would not be set up.
        setHasOptionsMenu(true);
    }

    /**
     * The title is stored under "screenTitle", the same key onCreateOptionsMenu reads back; a
     * fragment built with the bare constructor has no arguments, so that read would fail.
     */
    public static MyFeedPreferencesFragment newInstance(String screenTitle) {
        MyFeedPreferencesFragment fragment = new MyFeedPreferencesFragment();
        Bundle args = new Bundle();
        args.putString("screenTitle", screenTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_feed_preferences, container, false);
        ButterKnife.bind(this, view);
        // The two adapters differ only in their data list and the final flag, false for businesses
        // and true for industries; the fragment itself is passed as the fourth argument.
        MyFeedPreferencesAdapter businessAdapter =
                new MyFeedPreferencesAdapter(container.getContext(),
                        R.layout.list_item_my_feed_preferences,
                        UserPreferencesUtil.getAllBusinesses(container.getContext()), this, false);
        businessesList.setAdapter(businessAdapter);
        MyFeedPreferencesAdapter industryAdapter =
                new MyFeedPreferencesAdapter(container.getContext(),
                        R.layout.list_item_my_feed_preferences,
                        UserPreferencesUtil.getAllIndustries(container.getContext()), this, true);
        industriesList.setAdapter(industryAdapter);

        // Each list gets its own listener instance, but the two behave the same way, since the
        // handler works only from the tapped row view.
        businessesList.setOnItemClickListener(getOnItemClickListener());
        industriesList.setOnItemClickListener(getOnItemClickListener());

        return view;
    }

    private AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The connectivity check comes before the toggle, so an offline tap leaves both
                // the button state and the stored preference untouched.
                if (!NetworkUtils.isUserConnected(getActivity())) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.standard_internet_connectivity_msg),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // The toggle must happen before updateUsersLocalTopics, because that method reads
                // getIsSelected from the same button and so saves the state after the flip.
                PreferenceToggleListener toggedItem =
                        (PreferenceToggleListener) view.findViewById(R.id.follow_button);
                toggedItem.toggledButton();

                updateUsersLocalTopics(view);
            }
        };
    }

    private void updateUsersLocalTopics(View view) {
        // The same follow_button view toggled by the click handler, now read as FollowToggleButton
        // for its topic and selection.
        FollowToggleButton followButton = view.findViewById(R.id.follow_button);
        SaveTopicPrefsLocallyTask topicTask = new SaveTopicPrefsLocallyTask(getActivity(),
                                                                            false,
                                                                            followButton.getTopic(),
                                                                            followButton.getIsSelected());

        // execute runs the save asynchronously, so setupPersonalized on the next line does not
        // wait for it to finish.
        topicTask.execute();
        PersonalizeFragment.setupPersonalized(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The settings item is hidden on this screen, leaving only the title and the back button.
        menu.findItem(R.id.settings_action).setVisible(false);
        ToolbarUtil.updateToScreenTitleOnly(getActivity(), menu, getArguments().getString(
                "screenTitle"));
        // Passing this makes the toolbar back tap call onActionClick, which forwards it to the
        // activity's back handling.
        ToolbarUtil.configureBackButton(getActivity(), true, this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActionClick() {
        getActivity().onBackPressed();
    }

}
