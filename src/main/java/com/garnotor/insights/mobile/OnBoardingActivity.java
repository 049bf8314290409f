package com.garnotor.insights.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.garnotor.insights.mobile.fragments.PersonalizeFragment;
import com.garnotor.insights.mobile.utils.AppConstants;

/**
 * First-run screens: interests, notification opt-in, then the relationship questions, whose last
 * step calls startMainActivity.
 */
public class OnBoardingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        if (savedInstanceState == null) {
            switchFragment(PersonalizeFragment.newInstance(), false, AppConstants.FRAGMENT_PERSONALIZE);
        }
    }

    /**
     * MainActivity opens the For You tab when the topics chosen here set navigate_to_personal_feed.
     */
    public void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
