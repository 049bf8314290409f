/*
 * Holds the ButterKnife view binding for MyFeedPreferencesFragment: on construction it looks up
 * the two list views in the inflated layout and assigns them to the fragment's fields. On unbind
 * it nulls those fields and then lets the base binding clear its own.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class MyFeedPreferencesFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MyFeedPreferencesFragment target;

  @UiThread
  public MyFeedPreferencesFragment_ViewBinding(MyFeedPreferencesFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
    // ListView, so a layout change surfaces at bind time.
    target.businessesList = Utils.findRequiredViewAsType(source, R.id.list_businesses_topics, "field 'businessesList'", ListView.class);
    target.industriesList = Utils.findRequiredViewAsType(source, R.id.list_industries, "field 'industriesList'", ListView.class);
  }

  @Override
  public void unbind() {
    MyFeedPreferencesFragment target = this.target;
    // Binding can be cleared only once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.businessesList = null;
    target.industriesList = null;

    super.unbind();
  }
}
