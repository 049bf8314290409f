/*
 * Binds the languages ListView of LanguagePreferencesFragment to its field on creation, and on
 * unbind clears that field before the parent binding is released.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class LanguagePreferencesFragment_ViewBinding extends BaseFragment_ViewBinding {
  private LanguagePreferencesFragment target;

  @UiThread
  public LanguagePreferencesFragment_ViewBinding(LanguagePreferencesFragment target, View source) {
    super(target, source);

    this.target = target;

    target.languagesList = Utils.findRequiredViewAsType(source, R.id.list_languages, "field 'languagesList'", ListView.class);
  }

  @Override
  public void unbind() {
    LanguagePreferencesFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languagesList = null;

    super.unbind();
  }
}
