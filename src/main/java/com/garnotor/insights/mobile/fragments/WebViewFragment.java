/*
 * Shows a page in a WebView with JavaScript on and titles the shared toolbar from the arguments;
 * the URL comes from the arguments or from a subclass's getUrl. Link clicks go through
 * SharingUtil.sentMail. The page loads only when NetworkUtils reports a connection, otherwise an
 * offline dialog is shown. Back, from the toolbar button or the hardware key, reaches the
 * activity's onBackPressed, which in MainActivity asks handleBackButton first, so the WebView's
 * history is walked before the screen is left.
 */
package com.garnotor.insights.mobile.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.SharingUtil;
import com.garnotor.insights.mobile.utils.ToolbarUtil;

/**
 * Shows a web page under a toolbar title. Links open inside the same WebView, and back steps
 * through its history before leaving the screen.
 */
public class WebViewFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener {

    /**
     * Argument keys: arguments() writes them, and getUrl and onCreateOptionsMenu read them back.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "screenTitle";

    WebView webView;

    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(arguments(url, title));
        return fragment;
    }

    /**
     * Package-visible so subclasses such as AboutBainFragment can pass a null url and supply the
     * page through getUrl instead.
     */
    static Bundle arguments(String url, String title) {
        Bundle arguments = new Bundle(2);
        arguments.putString(KEY_URL, url);
        arguments.putString(KEY_TITLE, title);
        return arguments;
    }

    /**
     * Subclasses override this to load a fixed page; the base version reads the url argument set
     * by newInstance.
     */
    protected String getUrl() {
        return getArguments().getString(KEY_URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu here, so neither the title
        // nor the back button would be set.
        setHasOptionsMenu(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this WebView, hands mailto links to a mail app, and shows the
                // offline dialog when there is no connection.
                return SharingUtil.sentMail(getActivity(), view, url);
            }
        });

        // The check runs only when the view is built, so a screen opened offline stays blank until
        // its view is built again.
        if (NetworkUtils.isUserConnected(getActivity())) {
            webView.loadUrl(getUrl());
        } else {
            NetworkUtils.createOfflineDialog(getActivity());
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarUtil.updateToScreenTitleOnly(getActivity(), menu, getArguments().getString(KEY_TITLE));
        ToolbarUtil.configureBackButton(getActivity(), true, this);
        ToolbarUtil.displayToolbar(getActivity(), true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActionClick() {
        // Sends the toolbar back button down the same path as the hardware key, so
        // handleBackButton gets the first chance to step back in history.
        getActivity().onBackPressed();
    }

    @Override
    protected boolean handleBackButton() {
        // webView is null before onCreateView runs, so back then falls through to leaving the
        // screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
