/*
 * Looks up the three views FollowToggleButton declares with @BindView, assigns them into its
 * fields, and clears them again on unbind.
 */
package com.garnotor.insights.mobile.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class FollowToggleButton_ViewBinding implements Unbinder {
  private FollowToggleButton target;

  @UiThread
  public FollowToggleButton_ViewBinding(FollowToggleButton target) {
    // The button itself serves as the root view under which the ids are searched.
    this(target, target);
  }

  @UiThread
  public FollowToggleButton_ViewBinding(FollowToggleButton target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source; the quoted text names the field in
    // that error.
    target.background = Utils.findRequiredView(source, R.id.pref_background, "field 'background'");
    target.topicTitle = Utils.findRequiredViewAsType(source, R.id.topic_title, "field 'topicTitle'", TextView.class);
    target.selectStateImage = Utils.findRequiredViewAsType(source, R.id.select_state_image, "field 'selectStateImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowToggleButton target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.topicTitle = null;
    target.selectStateImage = null;
  }
}
