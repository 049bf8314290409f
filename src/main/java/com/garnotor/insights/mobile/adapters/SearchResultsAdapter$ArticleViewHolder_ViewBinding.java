/*
 * Wires an ArticleViewHolder to the views of one inflated row and later undoes that wiring. The
 * constructor looks up each view by id from source and stores the text, image and container views
 * on the holder's fields. It also attaches debounced click listeners that forward taps to the
 * holder's onItemClicked, onSaveClicked, onRemoveClicked and onShareClicked. The save label, save
 * icon and the save and remove buttons may be missing from the layout, while the other views are
 * required. unbind may run only once: it nulls the holder fields and detaches the listeners it
 * attached.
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

public class SearchResultsAdapter$ArticleViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, and a second unbind detects that and throws.
   */
  private SearchResultsAdapter.ArticleViewHolder target;

  /**
   * The clickable views are kept only so unbind can detach the listeners that the constructor set
   * on them.
   */
  private View surfaceView;

  private View saveButton ;

  private View removeButton;

  private View shareButton;

  @UiThread
  public SearchResultsAdapter$ArticleViewHolder_ViewBinding(final SearchResultsAdapter.ArticleViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.topic = Utils.findRequiredViewAsType(source, R.id.topics, "field 'topic'", TextView.class);
    target.feedItemImage = Utils.findRequiredViewAsType(source, R.id.feedImage, "field 'feedItemImage'", ImageView.class);
    target.infoGraphicsIndicator = Utils.findRequiredViewAsType(source, R.id.infographicIndicator, "field 'infoGraphicsIndicator'", ImageView.class);
    target.videoIndicator = Utils.findRequiredViewAsType(source, R.id.feedVideoIndicator, "field 'videoIndicator'", ImageView.class);
    target.lytImageContainer = Utils.findRequiredView(source, R.id.lyt_image_content, "field 'lytImageContainer'");
    // Optional lookups leave the field null when the layout has no such view instead of failing,
    // so holder code must null-check these two fields.
    target.saveButtonLabel = Utils.findOptionalViewAsType(source, R.id.save_button_label, "field 'saveButtonLabel'", TextView.class);
    target.saveButtonIcon = Utils.findOptionalViewAsType(source, R.id.save_button_icon, "field 'saveButtonIcon'", ImageView.class);
    // The description names the holder method this view drives, and a required lookup fails with
    // that text when the id is missing from the layout.
    surfaceView = Utils.findRequiredView(source, R.id.surface_view, "method 'onItemClicked'");
    surfaceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
    // Plain findViewById is used because this button is optional. A null result means no listener
    // is attached, and unbind then skips this view.
    saveButton = source.findViewById(R.id.save_button);
    if (saveButton != null) {
      saveButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSaveClicked(p0);
        }
      });
    }
    // Same optional handling as the save button, so a layout may have either button, both or
    // neither.
    removeButton = source.findViewById(R.id.remove_button);
    if (removeButton != null) {
      removeButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRemoveClicked(p0);
        }
      });
    }
    shareButton = Utils.findRequiredView(source, R.id.share_button, "method 'onShareClicked'");
    shareButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultsAdapter.ArticleViewHolder target = this.target;
    // Reading target and then nulling it makes a second unbind fail instead of clearing the fields
    // twice.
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

    // Surface and share views came from required lookups, so they are cleared without a null
    // check, unlike the optional buttons below.
    surfaceView.setOnClickListener(null);
    surfaceView = null;
    if (saveButton != null) {
      saveButton.setOnClickListener(null);
      saveButton = null;
    }
    if (removeButton != null) {
      removeButton.setOnClickListener(null);
      removeButton = null;
    }
    shareButton.setOnClickListener(null);
    shareButton = null;
  }
}
