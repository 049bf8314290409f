/*
 * Shows a placeholder layout whose title comes from the screen title given to newInstance. It also
 * sets the toolbar to that title with settings and notification actions. The context is captured
 * in onCreateView and used later in onCreateOptionsMenu, so the menu step depends on the view
 * having been created first.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.ToolbarUtil;

public class PlaceHolderFragment extends Fragment {

    /**
     * One argument key, read both for the layout title and for the toolbar title.
     */
    private static final String SCREEN_TITLE_KEY = "screen_title_key";

    Context context;

    public static PlaceHolderFragment newInstance(String screenTitle) {
        PlaceHolderFragment fragment = new PlaceHolderFragment();
        Bundle arguments = new Bundle(1);
        arguments.putString(SCREEN_TITLE_KEY, screenTitle);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_place_holder, container, false);
        ButterKnife.bind(this, v);
        String screenTitle = getArguments().getString(SCREEN_TITLE_KEY);
        TextView title = v.findViewById(R.id.place_holder_title);
        title.setText(screenTitle);
        // Kept for onCreateOptionsMenu, which has no container to take a context from.
        context = container.getContext();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows the toolbar with the same screen title as the layout.
        ToolbarUtil.updateToShowSettingsAndNotification(context, menu, getArguments().getString(SCREEN_TITLE_KEY), 0);
        ToolbarUtil.displayToolbar(context, true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
