/*
 * Holds the ButterKnife view binding for NotificationLandingFragment: the constructor finds the
 * six views the fragment uses and assigns them, and unbind nulls them before the base binding
 * clears its own. The fragment obtains it through ButterKnife.bind in onCreateView.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class NotificationLandingFragment_ViewBinding extends BaseFragment_ViewBinding {
  private NotificationLandingFragment target;

  @UiThread
  public NotificationLandingFragment_ViewBinding(NotificationLandingFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredView returns a plain View and throws if the id is missing; only rightActionText
    // is fetched with a type check, as a TextView.
    target.rightAction = Utils.findRequiredView(source, R.id.right_action_wrapper, "field 'rightAction'");
    target.rightActionText = Utils.findRequiredViewAsType(source, R.id.right_action_text, "field 'rightActionText'", TextView.class);
    target.leftAction = Utils.findRequiredView(source, R.id.left_text, "field 'leftAction'");
    target.startMessageWrapper = Utils.findRequiredView(source, R.id.notification_start_message_wrapper, "field 'startMessageWrapper'");
    target.lightBubleImage = Utils.findRequiredView(source, R.id.lightBulbImage, "field 'lightBubleImage'");
    target.notificiationsWrapper = Utils.findRequiredView(source, R.id.notifications_instructions_wrapper, "field 'notificiationsWrapper'");
  }

  @Override
  public void unbind() {
    NotificationLandingFragment target = this.target;
    // A second unbind finds target already cleared and throws instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the destroyed view hierarchy.
    target.rightAction = null;
    target.rightActionText = null;
    target.leftAction = null;
    target.startMessageWrapper = null;
    target.lightBubleImage = null;
    target.notificiationsWrapper = null;

    super.unbind();
  }
}
