/*
 * Connects RelationshipToBainFragment's annotated view fields to the views in an inflated layout,
 * and clears them again. The constructor looks up each id under source and writes the view
 * straight into the fragment's field, failing if a view is missing or has the wrong type. unbind
 * nulls the same six fields and may be called only once.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class RelationshipToBainFragment_ViewBinding implements Unbinder {
  /**
   * Held between construction and unbind; null marks the bindings as cleared.
   */
  private RelationshipToBainFragment target;

  @UiThread
  public RelationshipToBainFragment_ViewBinding(RelationshipToBainFragment target, View source) {
    this.target = target;

    target.knowBainList = Utils.findRequiredViewAsType(source, R.id.know_bain_list, "field 'knowBainList'", ListView.class);
    target.bainQuestionsHeader = Utils.findRequiredView(source, R.id.header_wrapper, "field 'bainQuestionsHeader'");
    target.bottomActionBar = Utils.findRequiredView(source, R.id.bottom_action_bar, "field 'bottomActionBar'");
    target.rightBottomAction = Utils.findRequiredView(source, R.id.right_action_wrapper, "field 'rightBottomAction'");
    target.rightBottomActionText = Utils.findRequiredViewAsType(source, R.id.right_action_text, "field 'rightBottomActionText'", TextView.class);
    target.leftBottomAction = Utils.findRequiredView(source, R.id.left_text, "field 'leftBottomAction'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RelationshipToBainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above and throws instead of
    // running twice.
    this.target = null;

    target.knowBainList = null;
    target.bainQuestionsHeader = null;
    target.bottomActionBar = null;
    target.rightBottomAction = null;
    target.rightBottomActionText = null;
    target.leftBottomAction = null;
  }
}
