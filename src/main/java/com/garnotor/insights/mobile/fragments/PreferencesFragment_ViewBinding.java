/*
 * Wires the four buttons of PreferencesFragment to its click methods and detaches them again. The
 * constructor finds each required view, keeps it in a field, and sets a DebouncingOnClickListener
 * that calls the matching method on the fragment. unbind clears each listener and field and then
 * the base class's bindings; it works once per binding, and a second call throws.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class PreferencesFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PreferencesFragment target;

  /**
   * The views are kept so unbind can remove the listeners it set.
   */
  private View notificationsButton;
  private View feedPreferencesButton;
  private View relationshipButton;
  private View languagePreferencesButton;

  @UiThread
  public PreferencesFragment_ViewBinding(final PreferencesFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks this id; the quoted text names the method that needed the view.
    view = Utils.findRequiredView(source, R.id.notificationsButton, "method 'onClickNotificationSettings'");
    notificationsButton = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not switch fragments
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotificationSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedPreferencesButton, "method 'onClickFeedPreferences'");
    feedPreferencesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFeedPreferences();
      }
    });
    view = Utils.findRequiredView(source, R.id.relationshipButton, "method 'onClickRelationship'");
    relationshipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRelationship();
      }
    });
    view = Utils.findRequiredView(source, R.id.languagePreferencesButton, "method 'onClickLanguagePreferences'");
    languagePreferencesButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLanguagePreferences();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Removing each listener drops the views' references to the fragment through target.
    notificationsButton.setOnClickListener(null);
    notificationsButton = null;
    feedPreferencesButton.setOnClickListener(null);
    feedPreferencesButton = null;
    relationshipButton.setOnClickListener(null);
    relationshipButton = null;
    languagePreferencesButton.setOnClickListener(null);
    languagePreferencesButton = null;

    super.unbind();
  }
}
