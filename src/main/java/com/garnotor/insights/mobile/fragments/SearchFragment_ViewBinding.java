/*
 * Binds SearchFragment's view fields to the views of an inflated layout and later releases them.
 * The constructor runs the base binding first. It then looks up a heading, two lists and a divider
 * by id; Utils reports the field name if a view is absent or of the wrong type. unbind nulls the
 * same fields before calling the base unbind.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class SearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recentHeading = Utils.findRequiredViewAsType(source, R.id.recent_heading, "field 'recentHeading'", TextView.class);
    target.recentList = Utils.findRequiredViewAsType(source, R.id.list_recent, "field 'recentList'", ListView.class);
    target.recommendedList = Utils.findRequiredViewAsType(source, R.id.list_recommended, "field 'recommendedList'", ListView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // Only one unbind is allowed: target is nulled on the first call, so a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recentHeading = null;
    target.recentList = null;
    target.recommendedList = null;
    target.divider = null;

    super.unbind();
  }
}
