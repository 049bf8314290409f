/*
 * Connects WhatIsNewFragment's view fields and click handlers to its inflated layout and undoes
 * the connection on unbind. The constructor looks up each required view by id, assigns it to the
 * fragment's field, and wraps three of them in debouncing click listeners that call the fragment's
 * handlers. unbind clears those fields and listeners and may only be called once.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class WhatIsNewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WhatIsNewFragment target;

  /**
   * Kept only so unbind can detach the click listener: view2131230862 holds the edit-notifications
   * button, view2131231033 the remove button, and view2131230860 the edit-feed button.
   */
  private View view2131230862;

  private View view2131231033;

  private View view2131230860;

  @UiThread
  public WhatIsNewFragment_ViewBinding(final WhatIsNewFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails, with the given description in its message, when the id is missing
    // from the layout.
    target.mEmptyContainer = Utils.findRequiredView(source, R.id.emptyContainer, "field 'mEmptyContainer'");
    view = Utils.findRequiredView(source, R.id.editNotificationsButton, "field 'mEditNotificationsButton' and method 'onClickNotificationPreferences'");
    target.mEditNotificationsButton = view;
    view2131230862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotificationPreferences();
      }
    });
    target.mEditNotificationsText = Utils.findRequiredView(source, R.id.editNotificationsText, "field 'mEditNotificationsText'");
    target.mNotificationsLayout = Utils.findRequiredView(source, R.id.notificationsLayout, "field 'mNotificationsLayout'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.removeButton, "field 'mRemoveButton' and method 'onClickRemove'");
    // The remove button is also checked to be a TextView before it is assigned.
    target.mRemoveButton = Utils.castView(view, R.id.removeButton, "field 'mRemoveButton'", TextView.class);
    view2131231033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRemove();
      }
    });
    target.mNotificationFeedButtonContainer = Utils.findRequiredView(source, R.id.notificationFeedButtonContainer, "field 'mNotificationFeedButtonContainer'");
    // The edit-feed button has no field; it is looked up only to attach its click handler.
    view = Utils.findRequiredView(source, R.id.editFeedButton, "method 'onClickFeedPreferences'");
    view2131230860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFeedPreferences();
      }
    });
  }

  @Override
  public void unbind() {
    WhatIsNewFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyContainer = null;
    target.mEditNotificationsButton = null;
    target.mEditNotificationsText = null;
    target.mNotificationsLayout = null;
    target.mRecyclerView = null;
    target.mRemoveButton = null;
    target.mNotificationFeedButtonContainer = null;

    view2131230862.setOnClickListener(null);
    view2131230862 = null;
    view2131231033.setOnClickListener(null);
    view2131231033 = null;
    view2131230860.setOnClickListener(null);
    view2131230860 = null;

    // The base class releases its own bindings last, after this fragment's bindings are cleared.
    super.unbind();
  }
}
