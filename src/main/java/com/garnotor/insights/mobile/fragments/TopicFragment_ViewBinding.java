/*
 * Assigns TopicFragment's recyclerView from the recycler_view view when constructed. unbind clears
 * that field, then calls the base binding's unbind, and throws if the binding was already
 * released.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class TopicFragment_ViewBinding extends BaseFragment_ViewBinding {
  private TopicFragment target;

  @UiThread
  public TopicFragment_ViewBinding(TopicFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws at bind time if the layout lacks recycler_view or that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
