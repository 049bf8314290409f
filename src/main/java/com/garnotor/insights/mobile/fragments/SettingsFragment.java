/*
 * Settings screen made of tappable rows. Each row either pushes another fragment through
 * switchFragment, opens a web address outside the app with an ACTION_VIEW intent, or starts a
 * share or feedback email through SharingUtil. Most taps also log an event through AnalyticsUtil.
 * onCreateView stores the container's Context in context, and the click handlers and menu setup
 * use it afterwards. The options menu hides the settings action, titles the toolbar and routes the
 * back button to onActionClick.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.network.AWSMobileClient;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;
import com.garnotor.insights.mobile.utils.SharingUtil;
import com.garnotor.insights.mobile.utils.ToolbarUtil;

public class SettingsFragment extends BaseFragment implements ToolbarUtil.ToolbarActionListener  {

    private static String LOG_TAG = "SettingsFragment";
    @BindView(R.id.cog_id)
    TextView tv_cog_id;
    /**
     * Null until onCreateView runs. The share and feedback handlers cast it to Activity, so the
     * container must belong to an Activity.
     */
    private Context context;

    /**
     * Takes no arguments; the bundle stays empty.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Expects a non-null container; a null one would make getContext throw.
        context = container.getContext();
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this,view);


        setCognitoId();
        return view;
    }

    /**
     * Shows the upper-cased environment name and, on a second line, the identity id only for dev,
     * qa or uat. With environment set to "prod", the else branch runs and the label is hidden.
     */
    private void setCognitoId() {
        String environment = "prod";
        if (environment.equals("dev") || environment.equals("qa") || environment.equals("uat")) {
            tv_cog_id.setText(environment.toUpperCase() + "\n" +
                    AWSMobileClient.defaultMobileClient().getIdentityManager().getCredentialsProvider().getIdentityId());
        } else {
            tv_cog_id.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.preferences_container)
    public void onClickPreferences() {
        switchFragment(PreferencesFragment.newInstance(), "preferencesFragment");
        AnalyticsUtil.trackFollowLink(context, "http://www.company.example/about/contact-us/index.aspx", "settings");
    }

    @OnClick(R.id.contact_us_container)
    public void onClickContactUs() {
        // Each web row opens a WebViewFragment with an address and a title, all under the shared
        // tag "webViewFragment", then logs the address with its own label.
        switchFragment(WebViewFragment.newInstance("http://www.company.example/about/contact-us/index.aspx", "Contact Us"), "webViewFragment");
        AnalyticsUtil.trackFollowLink(context, "http://www.company.example/about/contact-us/index.aspx", "contact us");
    }

    @OnClick(R.id.newsletter_container)
    public void onClickNewsletter() {
        switchFragment(WebViewFragment.newInstance("http://www.company.example/subscribe.aspx", getString(R.string.bain_newsletter)), "webViewFragment");
        AnalyticsUtil.trackFollowLink(context, "http://www.company.example/subscribe.aspx", "newsletter sign-up");
    }

    @OnClick(R.id.about_container)
    public void onClickAbout() {
        switchFragment(AboutBainFragment.newInstance(getString(R.string.about_bain)), "aboutBainFragment");
    }

    @OnClick(R.id.press_container)
    public void onClickPress() {
        switchFragment(WebViewFragment.newInstance("http://www.company.example/about/press/index.aspx", "Press"), "webViewFragment");
        AnalyticsUtil.trackFollowLink(context, "http://www.company.example/about/press/index.aspx", "press");
    }

    @OnClick(R.id.privacy_policy_container)
    public void onClickPrivacyPolicy() {
        switchFragment(WebViewFragment.newInstance("http://www.company.example/privacy.aspx", "Privacy Policy"), "webViewFragment");
        AnalyticsUtil.trackFollowLink(context, "http://www.company.example/privacy.aspx", "privacy policy");
    }

    @OnClick(R.id.terms_of_use_container)
    public void onClickTermsOfUse() {
        switchFragment(WebViewFragment.newInstance("http://www.company.example/terms.aspx", "Terms of Use"), "webViewFragment");
        AnalyticsUtil.trackFollowLink(context, "http://www.company.example/terms.aspx", "terms of use");
    }

    @OnClick(R.id.twitter_container)
    public void onClickTwitter() {
        launchExternalSite("https://twitter.com/example_company");
    }

    @OnClick(R.id.facebook_container)
    public void onClickFacebook() {
        launchExternalSite("https://www.facebook.com/example_company ");
    }

    @OnClick(R.id.linkedin_container)
    public void onClickLinkedIn() {
        launchExternalSite("https://www.linkedin.com/company/example-company");
    }

    @OnClick(R.id.youtube_container)
    public void onClickYoutube() {
        launchExternalSite("https://www.youtube.com/user/examplecompany");
    }

    /**
     * Leaves the app through the system browser or another handling app. startActivity throws
     * ActivityNotFoundException if nothing can handle the address. The event is logged under
     * "settings" only after the launch call returns.
     */
    private void launchExternalSite(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        AnalyticsUtil.trackFollowLink(context, url, "settings");
    }

    /**
     * Starts the share email from the host activity, then logs a share-app event.
     */
    @OnClick(R.id.share_container)
    void onShareApp() {
        SharingUtil.emailApp((Activity) context);
        AnalyticsUtil.trackShareApp(context);
    }

    @OnClick(R.id.send_feedback)
    void onSendFeedback() {
        SharingUtil.emailFeedback((Activity) context);
    }

    /**
     * Expects the menu to contain settings_action; if findItem returns null, setVisible throws.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.settings_action);
        item.setVisible(false);

        ToolbarUtil.updateToScreenTitleOnly(context, menu, "Settings");
        // Taps on the back button reach onActionClick through this fragment as the listener.
        ToolbarUtil.configureBackButton(getActivity(), true, this);

        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Leaves settings through the activity's normal back handling.
     */
    @Override
    public void onActionClick() {
        getActivity().onBackPressed();
    }
}
