package com.garnotor.insights.mobile.fragments;

import com.garnotor.insights.mobile.R;

/**
 * The about page, shown like any other web page under the given title.
 */
public class AboutBainFragment extends WebViewFragment {

    public static AboutBainFragment newInstance(String title) {
        AboutBainFragment fragment = new AboutBainFragment();
        fragment.setArguments(arguments(null, title));
        return fragment;
    }

    @Override
    protected String getUrl() {
        return getString(R.string.about_url);
    }
}
