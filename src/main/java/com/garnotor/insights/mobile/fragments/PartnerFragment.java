/*
 * Shows a web page inside the app in a WebView, with a partner-style toolbar header, an optional
 * script run after each page load, and full-screen playback of videos the page asks to show.
 * newInstance packs the URL, title and script into the arguments, and onCreateView loads the URL
 * and wires a chrome client, a page client and a key listener. onCreateOptionsMenu, and initHeader
 * on later resumes, swap the toolbar's plain title for the partner layout, and onStop swaps it
 * back. Full-screen state lives in videoFullscreen and webviewCallback, which showVideoFullscreen
 * sets and hideVideoFullscreen clears, and the orientation listener acts only while that flag is
 * true.
 */
package com.garnotor.insights.mobile.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.SharingUtil;
import com.garnotor.insights.mobile.utils.ToolbarUtil;

public class PartnerFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener {
    private static final String TAG = PartnerFragment.class.getSimpleName();

    /**
     * Argument key for the script run after each page load; the value may be null, and then
     * onPageFinished runs nothing.
     */
    private static final String KEY_JAVASCRIPT = "javascript";

    WebView webView;
    ProgressBar progressBar;
    ViewGroup fullscreenPanel;
    /**
     * Created in onCreateView, enabled in onResume and disabled in onPause, each only when the
     * sensor can detect orientation.
     */
    private OrientationEventListener orientationListener;
    private WebChromeClient webChromeClient;
    /**
     * True from showVideoFullscreen until hideVideoFullscreen; handleBackButton and the
     * orientation listener read it.
     */
    private boolean videoFullscreen;
    /**
     * Non-null only while a video is full screen; hideVideoFullscreen treats null as "nothing to
     * hide".
     */
    private WebChromeClient.CustomViewCallback webviewCallback;

    /**
     * Container context set in onCreateView; the toolbar code casts it to MainActivity, so those
     * paths expect the container to belong to a MainActivity.
     */
    Context context;

    /**
     * With no script, onPageFinished has nothing to evaluate.
     */
    public static PartnerFragment newInstance(String url, String screenTitle) {
        return newInstance(url, screenTitle, null);
    }

    public static PartnerFragment newInstance(String url, String screenTitle, String javascript) {
        PartnerFragment fragment = new PartnerFragment();
        Bundle arguments = new Bundle(1);
        arguments.putString("url", url);
        arguments.putString("screenTitle", screenTitle);
        arguments.putString(KEY_JAVASCRIPT, javascript);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Saved by onCreateOptionsMenu; until then onResume skips rebuilding the header.
     */
    Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        fullscreenPanel = view.findViewById(R.id.fullscreen);

        // Arguments come from newInstance; a fragment built another way has none, and this line
        // throws.
        String url = getArguments().getString("url");

        // JavaScript must be on for the page itself and for the script evaluated in
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.loadUrl(url);
        // Subclasses the inner WebViewChromeClient, so progress updates still drive the bar while
        // full-screen requests are routed to this fragment.
        webChromeClient = new WebViewChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showVideoFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideVideoFullscreen();
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new InAppWebViewClient());
        // The Back key steps back through web history while any remains; returning false passes
        // the key on to the default handling.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        orientationListener = new OrientationListener();

        return view;
    }

    /**
     * Puts the page's video view in the full-screen panel above the WebView and hides the activity
     * toolbar. The state is set before the activity check, so Back and the orientation listener
     * still see full-screen mode even when the fragment is detached.
     */
    private void showVideoFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        webviewCallback = callback;
        fullscreenPanel.addView(view);
        fullscreenPanel.setVisibility(View.VISIBLE);
        fullscreenPanel.bringToFront();
        videoFullscreen = true;

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        mainActivity.setToolbarVisible(false);
    }

    private void hideVideoFullscreen() {
        // Makes repeated calls harmless: after Back has already hidden the video, a later
        // onHideCustomView finds the callback null and returns.
        if (webviewCallback == null) {
            return;
        }
        // remove the video from the screen
        fullscreenPanel.removeAllViews();
        fullscreenPanel.setVisibility(View.GONE);

        // call to let the webviewcore know that the video is now hidden
        webviewCallback.onCustomViewHidden();
        // Cleared so the WebView callback is never notified twice for one video.
        webviewCallback = null;
        videoFullscreen = false;

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        // Returns to portrait, undoing any landscape that the orientation listener requested
        // during playback.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mainActivity.setToolbarVisible(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reverses the header swap from onCreateOptionsMenu: the plain title shows again and the
        // partner layout is hidden.
        final Toolbar toolbar = ((MainActivity) context).findViewById(R.id.toolbar);
        final TextView headerText = toolbar.findViewById(R.id.screen_title);
        headerText.setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.lyt_partner).setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title goes into partner_header, while the plain screen_title view is hidden and
        // emptied.
        ToolbarUtil.updateToScreenTitleOnly(context, menu, getArguments().getString("screenTitle"));
        ToolbarUtil.configureBackButton(getActivity(), true, this);
        final Toolbar toolbar = ((MainActivity) context).findViewById(R.id.toolbar);
        final TextView headerText = toolbar.findViewById(R.id.screen_title);
        headerText.setVisibility(View.GONE);
        toolbar.findViewById(R.id.lyt_partner).setVisibility(View.VISIBLE);
        TextView partnerHeader = toolbar.findViewById(R.id.partner_header);
        partnerHeader.setText(getArguments().getString("screenTitle"));
        headerText.setText("");
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Rebuilds the partner header after onStop has restored the plain title; onResume calls it,
     * and so does each mailto link. After layout, a posted check shrinks the plain title to the
     * reduced text size if it wraps onto more than one line.
     */
    private void initHeader(Menu menu) {
        ToolbarUtil.updateToScreenTitleOnly(context, menu, getArguments().getString("screenTitle"));
        ToolbarUtil.configureBackButton(getActivity(), true, this);
        final Toolbar toolbar = ((MainActivity) context).findViewById(R.id.toolbar);
        final TextView headerText = toolbar.findViewById(R.id.screen_title);
        headerText.setVisibility(View.GONE);
        headerText.post(new Runnable() {
            @Override
            public void run() {
                if (headerText.getLineCount() > 1) {
                    headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().
                            getDimensionPixelSize(R.dimen.app_bar_text_reduced_text_size));
                }
            }
        });
        toolbar.findViewById(R.id.lyt_partner).setVisibility(View.VISIBLE);
        TextView partnerHeader = toolbar.findViewById(R.id.partner_header);
        partnerHeader.setText(getArguments().getString("screenTitle"));
    }

    /**
     * The toolbar back action first walks back through web history and leaves the screen only when
     * there is none.
     */
    @Override
    public void onActionClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Shows the progress bar while loading is below 100 and hides it at 100.
     */
    private class WebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.incrementProgressBy(newProgress);

            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume menu is still null and onCreateOptionsMenu sets up the header; on
        // later resumes this restores what onStop undid.
        if (menu != null) {
            initHeader(menu);
        }

        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

        // Resume the webview.
        try {
            // The no-argument WebView.onResume is looked up and invoked by reflection; any failure
            // is logged, not thrown.
            Class.forName("android.webkit.WebView")
                    .getMethod("onResume", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, "Error on webkit resume", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.disable();
        }

        // Pause the webview.
        try {
            // Same reflective call for onPause; failures are logged only.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, "Could not stop player", e);
        }
    }

    /**
     * While a video is full screen, Back closes the video instead of leaving the screen; true
     * consumes the press.
     */
    @Override
    protected boolean handleBackButton() {
        if (videoFullscreen) {
            hideVideoFullscreen();
            return true;
        }

        // let default behavior deal with back button
        return false;
    }

    /**
     * Maps the sensor angle to a requested orientation while a video is full screen, using bands
     * of about ten degrees: 260–280 gives landscape, 80–100 reverse landscape, above 350 or below
     * 10 portrait, and 170–190 reverse portrait. For example, 265 requests landscape and 45
     * changes nothing. An unknown reading of -1 is below 10, so it requests portrait.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener() {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int i) {
            if (videoFullscreen) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                if (i >= 260 && i <= 280) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                if (i >= 80 && i <= 100) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }

                if (i > 350 || i < 10) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                if (i >= 170 && i <= 190) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        }
    }

    /**
     * Sends every link load through SharingUtil and runs the optional script after each page
     * finishes.
     */
    private class InAppWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // A mailto link restores the partner header first. SharingUtil.sentMail loads the link
            // itself, hands a mailto link to a mail app or shows the offline dialog, and always
            // returns true, which cancels the WebView's own load.
            if (url.startsWith("mailto:")) {
                initHeader(menu);
            }
            return SharingUtil.sentMail(getActivity(), view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("mailto:")) {
                initHeader(menu);
            }
            return SharingUtil.sentMail(getActivity(), view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished page, including later navigations inside the WebView, not
            // only the first URL.
            String js = getArguments().getString(KEY_JAVASCRIPT);
            if (js != null) {
                webView.evaluateJavascript(js, null);
            }
        }
    }
}
