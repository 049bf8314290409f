/*
 * Connects SearchResultsFragment's bound fields to views in its layout and routes taps on the four
 * filter chips to onItemClicked. The constructor runs the base binding, then looks up each view by
 * id through Utils, which names the field if a view is absent or of the wrong type. Each chip is
 * also kept in its own view7f field so unbind can remove its listener later. unbind nulls the
 * fragment's fields, detaches the four listeners, then calls the base unbind.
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

public class SearchResultsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchResultsFragment target;

  /**
   * Holds a chip view whose click listener unbind must remove; the next three fields do the same
   * for the other chips.
   */
  private View view7f0800a9;

  private View view7f0800ac;

  private View view7f0800aa;

  private View view7f0800ab;

  @UiThread
  public SearchResultsFragment_ViewBinding(final SearchResultsFragment target, View source) {
    super(target, source);

    this.target = target;

    // Reused as a holder for each chip, which is looked up once and then both cast into the
    // fragment field and given a listener.
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lytNoRecords = Utils.findRequiredView(source, R.id.lyt_no_records, "field 'lytNoRecords'");
    target.lytFilter = Utils.findRequiredView(source, R.id.lyt_filter, "field 'lytFilter'");
    view = Utils.findRequiredView(source, R.id.filterArticles, "field 'filterArticles' and method 'onItemClicked'");
    target.filterArticles = Utils.castView(view, R.id.filterArticles, "field 'filterArticles'", TextView.class);
    view7f0800a9 = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks before passing one
    // on to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a TextView before handing it to onItemClicked,
        // naming both methods in its error.
        target.onItemClicked(Utils.castParam(p0, "doClick", 0, "onItemClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.filterVideo, "field 'filterVideo' and method 'onItemClicked'");
    target.filterVideo = Utils.castView(view, R.id.filterVideo, "field 'filterVideo'", TextView.class);
    view7f0800ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(Utils.castParam(p0, "doClick", 0, "onItemClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.filterInfographics, "field 'filterInfographics' and method 'onItemClicked'");
    target.filterInfographics = Utils.castView(view, R.id.filterInfographics, "field 'filterInfographics'", TextView.class);
    view7f0800aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(Utils.castParam(p0, "doClick", 0, "onItemClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.filterInteractive, "field 'filterInteractive' and method 'onItemClicked'");
    target.filterInteractive = Utils.castView(view, R.id.filterInteractive, "field 'filterInteractive'", TextView.class);
    view7f0800ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(Utils.castParam(p0, "doClick", 0, "onItemClicked", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    SearchResultsFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.lytNoRecords = null;
    target.lytFilter = null;
    target.filterArticles = null;
    target.filterVideo = null;
    target.filterInfographics = null;
    target.filterInteractive = null;

    // Removing the listeners stops the chips from calling back into the fragment after unbinding.
    view7f0800a9.setOnClickListener(null);
    view7f0800a9 = null;
    view7f0800ac.setOnClickListener(null);
    view7f0800ac = null;
    view7f0800aa.setOnClickListener(null);
    view7f0800aa = null;
    view7f0800ab.setOnClickListener(null);
    view7f0800ab = null;

    super.unbind();
  }
}
