/*
 * Wires a HeaderViewHolder to the hero header view. The hero image, title and subtitle are stored
 * in the holder and made clickable, and all three call the same onItemClicked handler. The share
 * button and the optional save button get their own handlers. Text and icon fields use required
 * lookups, except the save icon and label, which may stay null. Views carrying listeners are kept
 * here so unbind can detach them, and unbind may run only once.
 */
package com.garnotor.insights.mobile.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class FeedAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private FeedAdapter.HeaderViewHolder target;

  private View heroImageView;

  private View titleView;

  private View subtitleView;

  private View shareButtonView;

  private View saveButtonView;

  @UiThread
  public FeedAdapter$HeaderViewHolder_ViewBinding(final FeedAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click listener, so the description names both; it
    // throws if the hero image is missing.
    view = Utils.findRequiredView(source, R.id.hero_Image, "field 'heroImage' and method 'onItemClicked'");
    target.heroImage = Utils.castView(view, R.id.hero_Image, "field 'heroImage'", ImageView.class);
    heroImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onItemClicked'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subtitle, "field 'subtitle' and method 'onItemClicked'");
    target.subtitle = Utils.castView(view, R.id.subtitle, "field 'subtitle'", TextView.class);
    subtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    target.topics = Utils.findRequiredViewAsType(source, R.id.topics, "field 'topics'", TextView.class);
    target.inforgraphicsIcon = Utils.findRequiredViewAsType(source, R.id.infographic_icon, "field 'inforgraphicsIcon'", ImageView.class);
    target.saveButtonIcon = Utils.findOptionalViewAsType(source, R.id.save_button_icon, "field 'saveButtonIcon'", ImageView.class);
    target.saveButtonLabel = Utils.findOptionalViewAsType(source, R.id.save_button_label, "field 'saveButtonLabel'", TextView.class);
    // The share button is required but not stored in the holder; only this binding keeps it, so
    // its listener can be detached later.
    shareButtonView = Utils.findRequiredView(source, R.id.share_button, "method 'onShareClicked'");
    shareButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked(p0);
      }
    });
    // The save button is looked up optionally, so a header layout without it simply gets no save
    // listener.
    view = source.findViewById(R.id.save_button);
    if (view != null) {
      saveButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSaveClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.HeaderViewHolder target = this.target;
    // target doubles as the already-unbound marker, since it is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heroImage = null;
    target.title = null;
    target.subtitle = null;
    target.topics = null;
    target.inforgraphicsIcon = null;
    target.saveButtonIcon = null;
    target.saveButtonLabel = null;

    // These four listener views were set unconditionally in the constructor, so they need no null
    // check, unlike the save button below.
    heroImageView.setOnClickListener(null);
    heroImageView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    subtitleView.setOnClickListener(null);
    subtitleView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    if (saveButtonView != null) {
      saveButtonView.setOnClickListener(null);
      saveButtonView = null;
    }
  }
}
