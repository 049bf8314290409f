/*
 * Binds the fragment's optional view fields and clears them again. The constructor looks up each
 * id in the source view and leaves a field null when that layout lacks the id, so the picker and
 * feed layouts each fill only the views they contain. unbind nulls every field before handing off
 * to the base class.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.views.VerticalTopicsView;

public class ForYouFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ForYouFragment target;

  @UiThread
  public ForYouFragment_ViewBinding(ForYouFragment target, View source) {
    super(target, source);
    this.target = target;

    // Looked up as optional views and cast to VerticalTopicsView; the quoted field name is used in
    // the error if the view has the wrong type.
    target.industriesView = Utils.findOptionalViewAsType(source, R.id.industries_topics_view, "field 'industriesView'", VerticalTopicsView.class);
    target.businessesView = Utils.findOptionalViewAsType(source, R.id.businesses_topics_view, "field 'businessesView'", VerticalTopicsView.class);
    // A plain lookup returns null when this id is missing from the inflated layout.
    target.bottomActionBar = source.findViewById(R.id.bottom_action_bar);
    target.nextButton = source.findViewById(R.id.next_button);
    target.bottomSpace = source.findViewById(R.id.bottom_space);
    target.userQuestionsHeader = source.findViewById(R.id.header_container);
    target.headerMargin = source.findViewById(R.id.margin_above_header);
    target.personalize = source.findViewById(R.id.lyt_personalize);
    target.dismiss = source.findViewById(R.id.dismiss);
  }

  @Override
  public void unbind() {
    ForYouFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.industriesView = null;
    target.businessesView = null;
    target.bottomActionBar = null;
    target.nextButton = null;
    target.bottomSpace = null;
    target.userQuestionsHeader = null;
    target.headerMargin = null;
    target.personalize = null;
    target.dismiss = null;

    // Clearing the base bindings last means the base class releases its own fields after this
    // class.
    super.unbind();
  }
}
