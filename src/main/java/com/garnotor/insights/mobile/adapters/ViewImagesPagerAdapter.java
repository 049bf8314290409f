/*
 * Pages through an array of image files, creating one full-size image fragment per file; a null
 * array gives zero pages. The adapter registers itself as each new fragment's zoom listener. This
 * lets a fragment turn the pager's swiping on or off through enableSwiping.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.garnotor.insights.mobile.fragments.FullsizeImageFragment;
import com.garnotor.insights.mobile.views.NonSwipeableViewPager;

import java.io.File;

public class ViewImagesPagerAdapter extends FragmentStatePagerAdapter implements FullsizeImageFragment.OnZoomListener {

    private File[] imageFiles;
    private NonSwipeableViewPager viewPager;

    public ViewImagesPagerAdapter(FragmentManager fm, NonSwipeableViewPager viewPager, File[] images) {
        super(fm);
        this.viewPager = viewPager;
        this.imageFiles = images;
    }

    @Override
    public int getCount() {
        return ((imageFiles != null) ? imageFiles.length : 0);
    }

    @Override
    public Fragment getItem(int i) {
        FullsizeImageFragment fullsizeImageFragment = FullsizeImageFragment.newInstance(imageFiles[i]);
        fullsizeImageFragment.init(this);
        return fullsizeImageFragment;
    }

    @Override
    public void enableSwiping(boolean enable) {
        viewPager.setSwipingEnabled(enable);
    }
}
