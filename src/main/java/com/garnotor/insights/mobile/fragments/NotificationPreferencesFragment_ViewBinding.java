/*
 * Holds the ButterKnife view binding for NotificationPreferencesFragment: it assigns the
 * fragment's checkbox on construction and nulls it on unbind, before the base binding clears its
 * own.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class NotificationPreferencesFragment_ViewBinding extends BaseFragment_ViewBinding {
  private NotificationPreferencesFragment target;

  @UiThread
  public NotificationPreferencesFragment_ViewBinding(NotificationPreferencesFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws at bind time if the layout lacks notificationToggle or that view is not a CheckBox.
    target.notificationToggle = Utils.findRequiredViewAsType(source, R.id.notificationToggle, "field 'notificationToggle'", CheckBox.class);
  }

  @Override
  public void unbind() {
    NotificationPreferencesFragment target = this.target;
    // Unbinding twice is rejected with an exception rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationToggle = null;

    super.unbind();
  }
}
