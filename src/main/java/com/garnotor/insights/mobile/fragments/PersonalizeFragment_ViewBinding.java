/*
 * Binds the four views of PersonalizeFragment from its inflated layout and clears them again. The
 * constructor finds each id in the source view and assigns the fragment's field. unbind nulls
 * those fields and works once per binding: a second call finds target cleared and throws.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.views.VerticalTopicsView;

public class PersonalizeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PersonalizeFragment target;

  @UiThread
  public PersonalizeFragment_ViewBinding(PersonalizeFragment target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the view is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.industriesView = Utils.findRequiredViewAsType(source, R.id.industries_topics_view, "field 'industriesView'", VerticalTopicsView.class);
    target.businessesView = Utils.findRequiredViewAsType(source, R.id.businesses_topics_view, "field 'businessesView'", VerticalTopicsView.class);
    target.saveInterestsBtn = Utils.findRequiredView(source, R.id.right_action_wrapper, "field 'saveInterestsBtn'");
    target.leftAction = Utils.findRequiredView(source, R.id.left_text, "field 'leftAction'");
  }

  @Override
  public void unbind() {
    PersonalizeFragment target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.industriesView = null;
    target.businessesView = null;
    target.saveInterestsBtn = null;
    target.leftAction = null;

    super.unbind();
  }
}
