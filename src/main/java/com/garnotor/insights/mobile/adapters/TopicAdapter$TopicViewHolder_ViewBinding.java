/*
 * Connects a topic article row's view holder to its layout views. The constructor finds each
 * required view by id and assigns it to the holder's field. It attaches debounced click listeners
 * to the title and to the image container, and both call onItemClicked with the tapped view.
 * References to these two clickable views are kept here so that unbind can remove their listeners
 * after clearing the holder's fields. A second unbind throws.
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

public class TopicAdapter$TopicViewHolder_ViewBinding implements Unbinder {
  private TopicAdapter.TopicViewHolder target;

  private View titleView;

  private View lytImageContainerView;

  @UiThread
  public TopicAdapter$TopicViewHolder_ViewBinding(TopicAdapter.TopicViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field if the id is absent from the inflated
    // layout, so a layout without any of these ids cannot be bound.
    view = Utils.findRequiredView(source, R.id.title, "field 'title'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    // Views without click handlers are looked up and cast in one step, so no reference to them is
    // kept here.
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.feedItemImage = Utils.findRequiredViewAsType(source, R.id.feedImage, "field 'feedItemImage'", ImageView.class);
    target.infoGraphicsIndicator = Utils.findRequiredViewAsType(source, R.id.infographicIndicator, "field 'infoGraphicsIndicator'", ImageView.class);
    target.videoIndicator = Utils.findRequiredViewAsType(source, R.id.feedVideoIndicator, "field 'videoIndicator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lyt_image_content, "field 'lytImageContainer'");
    target.lytImageContainer = view;
    lytImageContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicAdapter.TopicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.feedItemImage = null;
    target.infoGraphicsIndicator = null;
    target.videoIndicator = null;
    target.lytImageContainer = null;

    titleView.setOnClickListener(null);
    titleView = null;
    lytImageContainerView.setOnClickListener(null);
    lytImageContainerView = null;
  }
}
