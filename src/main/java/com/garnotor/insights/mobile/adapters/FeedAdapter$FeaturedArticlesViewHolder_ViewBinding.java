/*
 * Binds the featured-articles holder to its view by fetching the pager and its circle indicator.
 * Both lookups are required, so a layout missing either view throws at construction. unbind clears
 * the two fields and fails if called a second time. No click listeners are attached, so there is
 * nothing else to detach.
 */
package com.garnotor.insights.mobile.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;
import com.viewpagerindicator.CirclePageIndicator;

public class FeedAdapter$FeaturedArticlesViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.FeaturedArticlesViewHolder target;

  @UiThread
  public FeedAdapter$FeaturedArticlesViewHolder_ViewBinding(
      FeedAdapter.FeaturedArticlesViewHolder target, View source) {
    this.target = target;

    target.featuredViewPager = Utils.findRequiredViewAsType(source, R.id.featured_article_viewpager, "field 'featuredViewPager'", ViewPager.class);
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.circle_indicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.FeaturedArticlesViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featuredViewPager = null;
    target.circlePageIndicator = null;
  }
}
