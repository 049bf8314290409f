/*
 * Fills DiscoverPreferencesAdapter's title and follow-button fields from a given row view, and
 * clears them on unbind.
 */
package com.garnotor.insights.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.views.FollowToggleButton;

public class DiscoverPreferencesAdapter_ViewBinding implements Unbinder {
  private DiscoverPreferencesAdapter target;

  @UiThread
  public DiscoverPreferencesAdapter_ViewBinding(DiscoverPreferencesAdapter target, View source) {
    this.target = target;

    target.preferenceTitle = Utils.findRequiredViewAsType(source, R.id.preference_title, "field 'preferenceTitle'", TextView.class);
    target.followButton = Utils.findRequiredViewAsType(source, R.id.follow_button, "field 'followButton'", FollowToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverPreferencesAdapter target = this.target;
    // Unbind may run only once; after the first call target is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preferenceTitle = null;
    target.followButton = null;
  }
}
