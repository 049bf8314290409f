/*
 * Connects PreferenceToggleButton's background, title and state image fields to views found by ID
 * in a source view, and clears them on unbind. Each lookup throws when its ID is absent, and the
 * type-checked lookups also fail when the view has another class.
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

public class PreferenceToggleButton_ViewBinding implements Unbinder {
  private PreferenceToggleButton target;

  @UiThread
  public PreferenceToggleButton_ViewBinding(PreferenceToggleButton target) {
    this(target, target);
  }

  @UiThread
  public PreferenceToggleButton_ViewBinding(PreferenceToggleButton target, View source) {
    this.target = target;

    target.background = Utils.findRequiredView(source, R.id.pref_background, "field 'background'");
    target.topicTitle = Utils.findRequiredViewAsType(source, R.id.topic_title, "field 'topicTitle'", TextView.class);
    target.selectStateImage = Utils.findRequiredViewAsType(source, R.id.select_state_image, "field 'selectStateImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceToggleButton target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.topicTitle = null;
    target.selectStateImage = null;
  }
}
