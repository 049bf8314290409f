package com.garnotor.insights.mobile;

import android.app.Fragment;
import android.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's activities. Screens are framework fragments shown one at a time in
 * R.id.fragment_container.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the fragment in place of the current one; back returns to the current one.
     */
    public void switchFragment(Fragment fragment) {
        switchFragment(fragment, null);
    }

    public void switchFragment(Fragment fragment, String tag) {
        switchFragment(fragment, true, tag);
    }

    /**
     * @param addToBackStack false only for a screen that starts the activity, so back leaves it
     */
    public void switchFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Back returns to the previous screen; the framework's back handling would leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
