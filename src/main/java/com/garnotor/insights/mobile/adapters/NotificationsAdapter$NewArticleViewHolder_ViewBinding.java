/*
 * Connects a NotificationsAdapter.NewArticleViewHolder to the views of one row. The constructor
 * looks up each view by id, stores it in the holder's fields, and attaches click listeners that
 * call the holder's handlers. unbind reverses all of that. Views fetched with the required lookups
 * must exist in the layout. The save label, save icon, bubble, checkbox, save button and remove
 * button may be absent and are then left null. unbind may run only once per binding.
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
import com.daimajia.swipe.SwipeLayout;

public class NotificationsAdapter$NewArticleViewHolder_ViewBinding implements Unbinder {
  private NotificationsAdapter.NewArticleViewHolder target;

  /**
   * Clickable views are kept so unbind can detach their listeners. A field stays null when its
   * optional view was missing.
   */
  private View view7f080189;

  private View view7f080064;

  private View view7f080144;

  private View view7f08013a;

  @UiThread
  public NotificationsAdapter$NewArticleViewHolder_ViewBinding(
      final NotificationsAdapter.NewArticleViewHolder target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an IllegalStateException naming the field when the id is not found
    // in the row.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
    target.handle = Utils.findRequiredView(source, R.id.handle, "field 'handle'");
    target.saveButtonLabel = Utils.findOptionalViewAsType(source, R.id.save_button_label, "field 'saveButtonLabel'", TextView.class);
    target.saveButtonIcon = Utils.findOptionalViewAsType(source, R.id.save_button_icon, "field 'saveButtonIcon'", ImageView.class);
    // The checkbox is looked up directly and may be null; the listener is attached only when it
    // exists.
    view = source.findViewById(R.id.checkbox);
    target.checkbox = Utils.castView(view, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    if (view != null) {
      view7f080064 = view;
      // Debouncing listeners ignore clicks arriving in quick succession, so a double tap does not
      // run the handler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCheckboxClicked();
        }
      });
    }
    target.bubble = Utils.findOptionalViewAsType(source, R.id.bubble, "field 'bubble'", ImageView.class);
    // The surface view is required and always gets a listener, which is why unbind clears it
    // without a null check.
    view = Utils.findRequiredView(source, R.id.surface_view, "method 'onItemClicked'");
    view7f080189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    view = source.findViewById(R.id.save_button);
    if (view != null) {
      view7f080144 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSaveClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.remove_button);
    if (view != null) {
      view7f08013a = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRemoveClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsAdapter.NewArticleViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.title = null;
    target.subTitle = null;
    target.timestamp = null;
    target.handle = null;
    target.saveButtonLabel = null;
    target.saveButtonIcon = null;
    target.checkbox = null;
    target.bubble = null;

    if (view7f080064 != null) {
      view7f080064.setOnClickListener(null);
      view7f080064 = null;
    }
    view7f080189.setOnClickListener(null);
    view7f080189 = null;
    if (view7f080144 != null) {
      view7f080144.setOnClickListener(null);
      view7f080144 = null;
    }
    if (view7f08013a != null) {
      view7f08013a.setOnClickListener(null);
      view7f08013a = null;
    }
  }
}
