/*
 * Fills ViewImagesActivity's three bound view fields by looking up their ids in a view tree, and
 * clears them again on unbind.
 */
package com.garnotor.insights.mobile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.views.NonSwipeableViewPager;

public class ViewImagesActivity_ViewBinding implements Unbinder {
  private ViewImagesActivity target;

  @UiThread
  public ViewImagesActivity_ViewBinding(ViewImagesActivity target) {
    // Searches from the window's decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewImagesActivity_ViewBinding(ViewImagesActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has the wrong
    // type; the quoted field name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageGalleryTitle = Utils.findRequiredViewAsType(source, R.id.image_gallery_title, "field 'imageGalleryTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NonSwipeableViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewImagesActivity target = this.target;
    // Unbind may run only once; a second call throws, because target is nulled on the line below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imageGalleryTitle = null;
    target.viewPager = null;
  }
}
