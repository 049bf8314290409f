/*
 * Binds a FooterViewHolder to its row. The single searchFooter view is stored on the holder as a
 * TextView and also gets a debounced click listener that calls the holder's onItemClicked. unbind
 * reverses both steps and throws if the bindings were already cleared.
 */
package com.garnotor.insights.mobile.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class SearchResultsAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private SearchResultsAdapter.FooterViewHolder target;

  private View searchFooterView;

  @UiThread
  public SearchResultsAdapter$FooterViewHolder_ViewBinding(final SearchResultsAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One required lookup serves both the field and the click handler, so the view is found once
    // and then cast separately. If the id is missing, the lookup fails with the combined
    // description.
    view = Utils.findRequiredView(source, R.id.searchFooter, "field 'searchFooter' and method 'onItemClicked'");
    target.searchFooter = Utils.castView(view, R.id.searchFooter, "field 'searchFooter'", TextView.class);
    // Kept so that unbind can remove the listener after the holder field is cleared.
    searchFooterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultsAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchFooter = null;

    searchFooterView.setOnClickListener(null);
    searchFooterView = null;
  }
}
