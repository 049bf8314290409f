/*
 * A menu screen of four buttons, each opening another preferences screen through switchFragment
 * under its own tag. The toolbar shows a fixed title and a back button whose action goes back. The
 * click handlers are tied to the buttons through @OnClick when ButterKnife.bind runs in
 * onCreateView.
 */
package com.garnotor.insights.mobile.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.RelationshipToBainUtil;
import com.garnotor.insights.mobile.utils.ToolbarUtil;

public class PreferencesFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener {
    private static String LOG_TAG = "PreferencesFragment";

    /**
     * Container context from onCreateView, used by onCreateOptionsMenu for the toolbar.
     */
    private Context context;

    public static PreferencesFragment newInstance() {
        PreferencesFragment fragment = new PreferencesFragment();
        // The bundle stays empty; this fragment reads no arguments.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        View v = inflater.inflate(R.layout.fragment_preferences, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.notificationsButton)
    public void onClickNotificationSettings() {
        // Each target screen takes its title from a string resource, and the tag names that screen
        // for switchFragment.
        switchFragment(NotificationPreferencesFragment.newInstance(getString(R.string.notification_settings)),
                "notificationPreferences");
    }

    @OnClick(R.id.feedPreferencesButton)
    public void onClickFeedPreferences() {
        switchFragment(MyFeedPreferencesFragment.newInstance(getString(R.string.my_feed_preferences)),
                "myFeedPreferences");
    }

    @OnClick(R.id.relationshipButton)
    public void onClickRelationship() {
        switchFragment(RelationshipToBainFragment.newInstance(RelationshipToBainUtil.LastScreen.PREFERENCES,
                getString(R.string.relationship_to_bain_title)), "relationshipToBain");
    }

    @OnClick(R.id.languagePreferencesButton)
    public void onClickLanguagePreferences() {
        switchFragment(LanguagePreferencesFragment.newInstance(getString(R.string.language_preferences)),
                "languagePreferences");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem expects settings_action to be in the menu already; if it is absent, findItem
        // returns null and this line throws.
        menu.findItem(R.id.settings_action).setVisible(false);
        ToolbarUtil.updateToScreenTitleOnly(context, menu, "Preferences");
        ToolbarUtil.configureBackButton(getActivity(), true, this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The toolbar back button behaves like the system Back press.
     */
    @Override
    public void onActionClick() {
        getActivity().onBackPressed();
    }
}
