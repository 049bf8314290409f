/*
 * Connects LanguageItemView's language text and check image fields to views found by ID in a
 * source view, throwing if either is missing, and nulls them on unbind. Unbinding clears the
 * stored target first, so a second call throws IllegalStateException.
 */
package com.garnotor.insights.mobile.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class LanguageItemView_ViewBinding implements Unbinder {
  private LanguageItemView target;

  @UiThread
  public LanguageItemView_ViewBinding(LanguageItemView target) {
    // With one argument, the view searches its own children.
    this(target, target);
  }

  @UiThread
  public LanguageItemView_ViewBinding(LanguageItemView target, View source) {
    this.target = target;

    target.languageView = Utils.findRequiredViewAsType(source, R.id.language, "field 'languageView'", TextView.class);
    target.checkImage = Utils.findRequiredViewAsType(source, R.id.check, "field 'checkImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languageView = null;
    target.checkImage = null;
  }
}
