/*
 * Binds FontZoomDialog's two zoom buttons and seek bar and routes button clicks to its zoom
 * handlers. unbind clears the fields and detaches the click listeners from the views kept for that
 * purpose.
 */
package com.garnotor.insights.mobile.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class FontZoomDialog_ViewBinding implements Unbinder {
  private FontZoomDialog target;

  /**
   * Kept so that unbind can remove the minus button's click listener.
   */
  private View view7f0801a1;

  private View view7f0801a2;

  @UiThread
  public FontZoomDialog_ViewBinding(FontZoomDialog target) {
    // A dialog's views live in its window, so the decor view is the search root; the content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FontZoomDialog_ViewBinding(final FontZoomDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_minus, "field 'textMinus' and method 'onDecreseFontSize'");
    target.textMinus = Utils.castView(view, R.id.text_minus, "field 'textMinus'", ImageView.class);
    view7f0801a1 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, then forwards to doClick, which
    // calls the dialog's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDecreseFontSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_plus, "field 'textPlus' and method 'onIncreaseFontSize'");
    target.textPlus = Utils.castView(view, R.id.text_plus, "field 'textPlus'", ImageView.class);
    view7f0801a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIncreaseFontSize();
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.brightness_seekbar, "field 'seekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontZoomDialog target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textMinus = null;
    target.textPlus = null;
    target.seekBar = null;

    // The listeners are removed so the views no longer point back to the dialog.
    view7f0801a1.setOnClickListener(null);
    view7f0801a1 = null;
    view7f0801a2.setOnClickListener(null);
    view7f0801a2 = null;
  }
}
