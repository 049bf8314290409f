/*
 * Binds FeaturedArticleFragment's title and image views and gives each a debouncing click listener
 * that forwards to onItemClicked. It keeps both views in fields so that unbind can remove their
 * listeners and nulls the fragment's fields.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class FeaturedArticleFragment_ViewBinding implements Unbinder {
  private FeaturedArticleFragment target;

  private View featuredTitleView;
  private View featuredImageView;

  @UiThread
  public FeaturedArticleFragment_ViewBinding(FeaturedArticleFragment target, View source) {
    this.target = target;

    View view;
    // One required-view lookup serves both the field and the click binding; castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.featured_title, "field 'articleTitle' and method 'onItemClicked'");
    target.articleTitle = Utils.castView(view, R.id.featured_title, "field 'articleTitle'", TextView.class);
    featuredTitleView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after an earlier one, so a
    // double tap does not open the detail twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.featured_image, "field 'articleImage' and method 'onItemClicked'");
    target.articleImage = Utils.castView(view, R.id.featured_image, "field 'articleImage'", ImageView.class);
    featuredImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeaturedArticleFragment target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleTitle = null;
    target.articleImage = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // classes after unbind.
    featuredTitleView.setOnClickListener(null);
    featuredTitleView = null;
    featuredImageView.setOnClickListener(null);
    featuredImageView = null;
  }
}
