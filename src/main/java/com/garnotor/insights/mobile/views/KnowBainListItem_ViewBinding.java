/*
 * Connects KnowBainListItem's annotated fields to views in its layout and clears them again. The
 * two-argument constructor looks up each view by ID inside the given source and throws if one is
 * absent. unbind nulls the fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.garnotor.insights.mobile.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class KnowBainListItem_ViewBinding implements Unbinder {
  private KnowBainListItem target;

  @UiThread
  public KnowBainListItem_ViewBinding(KnowBainListItem target) {
    // Uses the item itself as the root to search.
    this(target, target);
  }

  @UiThread
  public KnowBainListItem_ViewBinding(KnowBainListItem target, View source) {
    this.target = target;

    target.currentPrimaryField = Utils.findRequiredViewAsType(source, R.id.primary_field, "field 'currentPrimaryField'", TextView.class);
    target.expandableView = Utils.findRequiredViewAsType(source, R.id.expandable, "field 'expandableView'", ExpandableView.class);
    target.background = Utils.findRequiredView(source, R.id.list_item_container, "field 'background'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowBainListItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentPrimaryField = null;
    target.expandableView = null;
    target.background = null;
  }
}
