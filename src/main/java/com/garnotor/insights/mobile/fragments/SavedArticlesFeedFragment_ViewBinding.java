/*
 * Binds SavedArticlesFeedFragment's empty container, RecyclerView and remove button on top of the
 * BaseFragment bindings, and routes clicks on the remove button to onRemoveClicked. unbind clears
 * these fields, detaches the click listener and then lets the base class clear its own.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class SavedArticlesFeedFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SavedArticlesFeedFragment target;

  /**
   * Kept so that unbind can still reach the button to remove its click listener after the
   * fragment's field is nulled.
   */
  private View view7f080139;

  @UiThread
  public SavedArticlesFeedFragment_ViewBinding(final SavedArticlesFeedFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mEmptyContainer = Utils.findRequiredView(source, R.id.emptyContainer, "field 'mEmptyContainer'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.removeButton, "field 'mRemoveButton' and method 'onRemoveClicked'");
    target.mRemoveButton = view;
    view7f080139 = view;
    // DebouncingOnClickListener ignores repeat clicks that come in before the first one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SavedArticlesFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyContainer = null;
    target.mRecyclerView = null;
    target.mRemoveButton = null;

    view7f080139.setOnClickListener(null);
    view7f080139 = null;

    // The base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
