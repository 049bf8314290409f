/*
 * Binds a HeaderViewHolder by storing its required searchHeader text view. unbind clears that
 * field and throws if the bindings were already cleared.
 */
package com.garnotor.insights.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class SearchResultsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SearchResultsAdapter.HeaderViewHolder target;

  @UiThread
  public SearchResultsAdapter$HeaderViewHolder_ViewBinding(SearchResultsAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.searchHeader = Utils.findRequiredViewAsType(source, R.id.searchHeader, "field 'searchHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking target and then nulling it makes any repeated unbind call fail, because the null
    // check catches it.
    SearchResultsAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHeader = null;
  }
}
