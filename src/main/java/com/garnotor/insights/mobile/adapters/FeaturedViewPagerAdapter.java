/*
 * Pages through a list of featured articles, building one FeaturedArticleFragment per position
 * when the pager asks for it; getCount gives the page total and getItem builds each page.
 */
package com.garnotor.insights.mobile.adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.garnotor.insights.mobile.fragments.FeaturedArticleFragment;
import com.garnotor.insights.mobile.model.BainIndexDTOArticlesItem;

import java.util.List;

/**
 * One FeaturedArticleFragment page per featured article of the insights carousel.
 */
public class FeaturedViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<BainIndexDTOArticlesItem> articles;

    public FeaturedViewPagerAdapter(FragmentManager fm, List<BainIndexDTOArticlesItem> articles) {
        super(fm);
        this.articles = articles;
    }

    @Override
    public Fragment getItem(int position) {
        return FeaturedArticleFragment.newInstance(articles.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is then never asked for a position.
        return articles != null ? articles.size() : 0;
    }
}
