/*
 * Connects SecondaryOptionView's container, option text and underline fields to views found by ID
 * within a source view, then clears them on unbind. The option text is looked up as
 * R.id.primary_field inside this view's own layout, so the search stays within the source given.
 */
package com.garnotor.insights.mobile.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class SecondaryOptionView_ViewBinding implements Unbinder {
  private SecondaryOptionView target;

  @UiThread
  public SecondaryOptionView_ViewBinding(SecondaryOptionView target) {
    this(target, target);
  }

  @UiThread
  public SecondaryOptionView_ViewBinding(SecondaryOptionView target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.secondary_option_container, "field 'container'");
    target.option = Utils.findRequiredViewAsType(source, R.id.primary_field, "field 'option'", TextView.class);
    target.underline = Utils.findRequiredView(source, R.id.underline, "field 'underline'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecondaryOptionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind throws IllegalStateException.
    this.target = null;

    target.container = null;
    target.option = null;
    target.underline = null;
  }
}
