/*
 * Inflates a loading layout and, as soon as its view exists, pops the top entry off the activity's
 * fragment back stack.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.garnotor.insights.mobile.R;

public class LoadingFragment extends Fragment {
    Context context;

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // popBackStack is asynchronous, so the pop runs after this call returns, and whichever
        // transaction is on top at that time is the one removed.
        getActivity().getFragmentManager().popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loading, container, false);
        ButterKnife.bind(this, rootView);
        context = container.getContext();
        return rootView;
    }
}
