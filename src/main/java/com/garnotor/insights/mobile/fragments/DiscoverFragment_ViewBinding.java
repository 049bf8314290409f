/*
 * Binds DiscoverFragment's four view fields to views in the inflated layout and clears them again
 * on unbind. Utils.findRequiredViewAsType throws if a view id is missing or has the wrong type, so
 * a layout change surfaces at bind time.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class DiscoverFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DiscoverFragment target;

  @UiThread
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    // The parent binding handles BaseFragment's own fields before this class sets the subclass
    // fields.
    super(target, source);

    this.target = target;

    target.listContentType = Utils.findRequiredViewAsType(source, R.id.list_content_type, "field 'listContentType'", ListView.class);
    target.businessesList = Utils.findRequiredViewAsType(source, R.id.list_businesses_topics, "field 'businessesList'", ListView.class);
    target.industriesList = Utils.findRequiredViewAsType(source, R.id.list_industries, "field 'industriesList'", ListView.class);
    target.discoverScrollView = Utils.findRequiredViewAsType(source, R.id.discoverScrollView, "field 'discoverScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listContentType = null;
    target.businessesList = null;
    target.industriesList = null;
    target.discoverScrollView = null;

    // The parent unbinds after this class, so the subclass fields are cleared first.
    super.unbind();
  }
}
