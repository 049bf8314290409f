/*
 * Binds the sheet's four share rows to the matching ShareSheetDialog methods when constructed, and
 * unbind detaches all four listeners and drops every reference. Unbind may run only once; the
 * target field doubles as the bound-or-cleared marker.
 */
package com.garnotor.insights.mobile.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

/**
 * Wires the four share rows of the sheet to their handlers.
 */
public class ShareSheetDialog_ViewBinding implements Unbinder {
  private ShareSheetDialog target;

  /**
   * Each view field keeps its row so that unbind can remove the click listener set on it.
   */
  private View view7f0801c4;

  private View view7f0801c7;

  private View view7f0801c5;

  private View view7f0801c6;

  @UiThread
  public ShareSheetDialog_ViewBinding(ShareSheetDialog target) {
    // The root is the window's decor view, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareSheetDialog_ViewBinding(final ShareSheetDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout lacks this id, and the quoted method name goes into
    // that error's message.
    view = Utils.findRequiredView(source, R.id.twitterLayout, "method 'onShareToTwitter'");
    view7f0801c4 = view;
    // ButterKnife's debouncing listener receives the click and passes it on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareToTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyLinkLayout, "method 'onCopyLink'");
    view7f0801c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookLayout, "method 'onShareToFacebook'");
    view7f0801c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareToFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.emailLayout, "method 'onShareViaEmail'");
    view7f0801c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareViaEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws here, before any view field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listeners stops the rows from calling the target after unbinding.
    view7f0801c4.setOnClickListener(null);
    view7f0801c4 = null;
    view7f0801c7.setOnClickListener(null);
    view7f0801c7 = null;
    view7f0801c5.setOnClickListener(null);
    view7f0801c5 = null;
    view7f0801c6.setOnClickListener(null);
    view7f0801c6 = null;
  }
}
