/*
 * Wires an ArticleViewHolder to its row view. The constructor looks up each child by id, stores it
 * in the holder's fields and attaches click listeners that call the holder's handlers; unbind
 * undoes both steps. Required lookups throw when the id is absent. The save label and icon,
 * checkbox, save button and remove button are looked up optionally and may stay null. Views that
 * carry listeners are kept in fields here so unbind can detach exactly what was attached, and
 * unbind may run only once.
 */
package com.garnotor.insights.mobile.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.R;

public class FeedAdapter$ArticleViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private FeedAdapter.ArticleViewHolder target;

  /**
   * Set only when the checkbox exists, so unbind knows whether a listener was attached to it.
   */
  private View checkboxView;

  private View surfaceView;

  private View saveButtonView;

  private View removeButtonView;

  private View shareButtonView;

  @UiThread
  public FeedAdapter$ArticleViewHolder_ViewBinding(final FeedAdapter.ArticleViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A missing required id throws here with the field named in the message, so a layout without
    // it fails when the row is created rather than on first use.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.topics, "field 'topic'", TextView.class);
    target.feedItemImage = Utils.findRequiredViewAsType(source, R.id.feedImage, "field 'feedItemImage'", ImageView.class);
    target.infoGraphicsIndicator = Utils.findRequiredViewAsType(source, R.id.infographicIndicator, "field 'infoGraphicsIndicator'", ImageView.class);
    target.videoIndicator = Utils.findRequiredViewAsType(source, R.id.feedVideoIndicator, "field 'videoIndicator'", ImageView.class);
    target.lytImageContainer = Utils.findRequiredView(source, R.id.lyt_image_content, "field 'lytImageContainer'");
    target.saveButtonLabel = Utils.findOptionalViewAsType(source, R.id.save_button_label, "field 'saveButtonLabel'", TextView.class);
    target.saveButtonIcon = Utils.findOptionalViewAsType(source, R.id.save_button_icon, "field 'saveButtonIcon'", ImageView.class);
    // Plain findViewById lets a layout with no checkbox leave target.checkbox null; the listener
    // below is attached only when the view exists.
    view = source.findViewById(R.id.checkbox);
    target.checkbox = Utils.castView(view, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    if (view != null) {
      checkboxView = view;
      // The debouncing listener guards against rapid repeat clicks before it calls the holder's
      // handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCheckboxClicked();
        }
      });
    }
    // The surface view is required because it carries the row's open-details click; the lookup
    // throws if it is absent.
    surfaceView = Utils.findRequiredView(source, R.id.surface_view, "method 'onItemClicked'");
    surfaceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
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
    view = source.findViewById(R.id.remove_button);
    if (view != null) {
      removeButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRemoveClicked(p0);
        }
      });
    }
    shareButtonView = Utils.findRequiredView(source, R.id.share_button, "method 'onShareClicked'");
    shareButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.ArticleViewHolder target = this.target;
    // Clearing target first makes any second call fail here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.topic = null;
    target.feedItemImage = null;
    target.infoGraphicsIndicator = null;
    target.videoIndicator = null;
    target.lytImageContainer = null;
    target.saveButtonLabel = null;
    target.saveButtonIcon = null;
    target.checkbox = null;

    // Optional views were stored only when found, hence the null checks. Required ones were always
    // set and are cleared directly.
    if (checkboxView != null) {
      checkboxView.setOnClickListener(null);
      checkboxView = null;
    }
    surfaceView.setOnClickListener(null);
    surfaceView = null;
    if (saveButtonView != null) {
      saveButtonView.setOnClickListener(null);
      saveButtonView = null;
    }
    if (removeButtonView != null) {
      removeButtonView.setOnClickListener(null);
      removeButtonView = null;
    }
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
