package com.garnotor.insights.mobile;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garnotor.insights.mobile.fragments.LoadingFragment;
import com.garnotor.insights.mobile.fragments.WhatIsNewFragment;

/**
 * Common base of the app's screens: navigation through the hosting BaseActivity, the unread
 * count for the toolbar badge, keyboard helpers and back handling.
 */
public class BaseFragment extends Fragment {

    /**
     * Registered by screens for connectivity changes; the toolbar actions are rebuilt for the new
     * state.
     */
    protected BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateOptionsMenu();
        }
    };

    protected void switchFragment(Fragment fragment) {
        ((BaseActivity) getActivity()).switchFragment(fragment);
    }

    protected void switchFragment(Fragment fragment, String tag) {
        ((BaseActivity) getActivity()).switchFragment(fragment, tag);
    }

    /**
     * LoadingFragment pops itself at once, so the screen below is rebuilt with fresh data.
     */
    protected void displayLoadingFragment() {
        switchFragment(LoadingFragment.newInstance(), "loadingFragment");
    }

    /**
     * Number of stored new articles whose status is "new".
     */
    protected int getUnreadNotificationCount() {
        return WhatIsNewFragment.getNewArticleList(getActivity()).size();
    }

    protected void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    protected void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called by the activity on back; true when this screen has handled it.
     */
    protected boolean handleBackButton() {
        return false;
    }
}
