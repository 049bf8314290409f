/*
 * Fills JobTitleToggleButton's background and title fields from the given view tree and clears
 * them on unbind.
 */
package com.garnotor.insights.mobile.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class JobTitleToggleButton_ViewBinding implements Unbinder {
  private JobTitleToggleButton target;

  @UiThread
  public JobTitleToggleButton_ViewBinding(JobTitleToggleButton target) {
    // Without a separate source, the ids are searched for in the button itself.
    this(target, target);
  }

  @UiThread
  public JobTitleToggleButton_ViewBinding(JobTitleToggleButton target, View source) {
    this.target = target;

    target.background = Utils.findRequiredView(source, R.id.pref_background, "field 'background'");
    // Throws if the id is absent or the view is not a TextView.
    target.jobTitle = Utils.findRequiredViewAsType(source, R.id.primary_field, "field 'jobTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobTitleToggleButton target = this.target;
    // Guards against a second unbind, which throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.jobTitle = null;
  }
}
