/*
 * Wires the follow-button header row's view holder to its layout. The constructor looks up the
 * required button, stores it on the holder, and routes the button's debounced clicks to the
 * holder's onClick. unbind removes the listener and clears the button field. The binding keeps its
 * own reference to the clicked view so that unbind can detach the listener.
 */
package com.garnotor.insights.mobile.adapters;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class TopicAdapter$FollowButtonViewHolder_ViewBinding implements Unbinder {
  private TopicAdapter.FollowButtonViewHolder target;

  private View followButtonView;

  @UiThread
  public TopicAdapter$FollowButtonViewHolder_ViewBinding(TopicAdapter.FollowButtonViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.follow_button, "field 'followButton' and method 'onClick'");
    target.followButton = Utils.castView(view, R.id.follow_button, "field 'followButton'", Button.class);
    followButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAdapter.FollowButtonViewHolder target = this.target;
    // Clearing target first makes a second unbind fail fast instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.followButton = null;

    followButtonView.setOnClickListener(null);
    followButtonView = null;
  }
}
