package com.garnotor.insights.mobile;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.garnotor.insights.mobile.fragments.MainFragment;
import com.garnotor.insights.mobile.fragments.SettingsFragment;
import com.garnotor.insights.mobile.fragments.WhatIsNewFragment;
import com.garnotor.insights.mobile.utils.AppConstants;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

/**
 * Hosts the tabs (MainFragment) and every screen opened from them, under one shared toolbar whose
 * menu the screens show, hide and handle.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The screens write their titles into the toolbar's own screen_title view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (savedInstanceState == null) {
            // Extras come from a push notification (SplashActivity). Without them the For You tab
            // opens once the user has chosen topics, otherwise the insights tab.
            String articleId = getIntent().getStringExtra(AppConstants.NOTIFICATION_ARTICLE_ID);
            boolean insight = getIntent().getBooleanExtra(AppConstants.NOTIFICATION_DEFAULT_INSIGHTS_TAB,
                    !UserPreferencesUtil.getNavigateToPersonalFeed(this));
            String selectedTab = insight ? AppConstants.FRAGMENT_INSIGHTS : AppConstants.FRAGMENT_FOR_YOU;
            switchFragment(MainFragment.newInstance(selectedTab, articleId), false, AppConstants.FRAGMENT_MAIN);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Settings and notifications are opened here; the other items are handled by the screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings_action:
                switchFragment(SettingsFragment.newInstance(), AppConstants.FRAGMENT_SETTINGS);
                return true;
            case R.id.notification_action:
                switchFragment(WhatIsNewFragment.newInstance(), AppConstants.FRAGMENT_WHAT_IS_NEW);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hides the toolbar while a video plays fullscreen.
     */
    public void setToolbarVisible(boolean visible) {
        ToolbarUtil.displayToolbar(this, visible);
    }

    @Override
    public void onBackPressed() {
        // The screen on top may consume back itself (web history, fullscreen video, What's New).
        Fragment top = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (top instanceof BaseFragment && ((BaseFragment) top).handleBackButton()) {
            return;
        }
        super.onBackPressed();
    }
}
