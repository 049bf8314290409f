/*
 * Binds the @BindView fields of ArticleDetailFragment from the inflated view by id, after the base
 * binding has handled the parent's fields. unbind nulls the same fields and then calls the base
 * unbind; the target field serves as the bound flag, so a second unbind throws
 * IllegalStateException.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class ArticleDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArticleDetailFragment target;

  @UiThread
  public ArticleDetailFragment_ViewBinding(ArticleDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup names its field, so a layout that lacks one of these ids, or has the
    // wrong view type, fails when binding with a message naming that field.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.footerContainer = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footerContainer'", ViewGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.relatedInsightsView = Utils.findRequiredView(source, R.id.relatedinsights, "field 'relatedInsightsView'");
    target.topicsText = Utils.findRequiredViewAsType(source, R.id.topics, "field 'topicsText'", TextView.class);
    target.relatedInsightsLabel = Utils.findRequiredViewAsType(source, R.id.relatedinsightsLabel, "field 'relatedInsightsLabel'", TextView.class);
    target.fullscreenPanel = Utils.findRequiredViewAsType(source, R.id.fullscreen, "field 'fullscreenPanel'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ArticleDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.footerContainer = null;
    target.scrollView = null;
    target.relatedInsightsView = null;
    target.topicsText = null;
    target.relatedInsightsLabel = null;
    target.fullscreenPanel = null;

    super.unbind();
  }
}
