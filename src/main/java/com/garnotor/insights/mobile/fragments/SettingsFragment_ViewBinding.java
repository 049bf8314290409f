/*
 * Connects a SettingsFragment to its inflated view. The constructor looks up the cog_id text view
 * for tv_cog_id and thirteen clickable views. It keeps each clickable view in a field and gives it
 * a DebouncingOnClickListener that calls the matching no-argument handler on the fragment. unbind
 * undoes this: it detaches every listener, drops every reference and then calls the base binding's
 * unbind. unbind works once per binding, because a second call finds target already null and
 * throws.
 */
package com.garnotor.insights.mobile.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnotor.insights.mobile.BaseFragment_ViewBinding;
import com.garnotor.insights.mobile.R;

public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Kept so unbind can clear the fragment's bound field; unbind sets it to null, which also marks
   * the binding as released.
   */
  private SettingsFragment target;

  /**
   * This field and the twelve like it below each hold one clicked view found in the constructor,
   * so that unbind can remove its listener; they stay non-null from construction until unbind.
   */
  private View view7f080128;

  private View view7f080074;

  private View view7f080109;

  private View view7f080006;

  private View view7f080129;

  private View view7f08012b;

  private View view7f080197;

  private View view7f0801d0;

  private View view7f08009d;

  private View view7f0800e9;

  private View view7f0801e7;

  private View view7f08016f;

  private View view7f08016a;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // The base binding is set up before this class's own lookups, and unbind mirrors that by
    // calling super.unbind last.
    super(target, source);

    this.target = target;

    // Throws if the layout has no cog_id view or it is not a TextView, and the message names
    // 'field tv_cog_id', so a layout mismatch shows up at bind time rather than as a null later.
    target.tv_cog_id = Utils.findRequiredViewAsType(source, R.id.cog_id, "field 'tv_cog_id'", TextView.class);
    // One local variable is reused for each lookup; the fields below keep the references.
    View view;
    view = Utils.findRequiredView(source, R.id.preferencesButton, "method 'onClickPreferences'");
    view7f080128 = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap calls onClickPreferences once; every button below uses the same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPreferences();
      }
    });
    view = Utils.findRequiredView(source, R.id.contactUsButton, "method 'onClickContactUs'");
    view7f080074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.newsletterButton, "method 'onClickNewsletter'");
    view7f080109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNewsletter();
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutButton, "method 'onClickAbout'");
    view7f080006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.pressButton, "method 'onClickPress'");
    view7f080129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPress();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyPolicyButton, "method 'onClickPrivacyPolicy'");
    view7f08012b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.termsOfUseButton, "method 'onClickTermsOfUse'");
    view7f080197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermsOfUse();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitterSocialButton, "method 'onClickTwitter'");
    view7f0801d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTwitter();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookSocialButton, "method 'onClickFacebook'");
    view7f08009d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.linkedinSocialButton, "method 'onClickLinkedIn'");
    view7f0800e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLinkedIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.youtubeSocialButton, "method 'onClickYoutube'");
    view7f0801e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickYoutube();
      }
    });
    // Sharing and feedback are wired the same way as the link buttons above, each to its own
    // fragment handler.
    view = Utils.findRequiredView(source, R.id.share_app_link, "method 'onShareApp'");
    view7f08016f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_feedback, "method 'onSendFeedback'");
    view7f08016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendFeedback();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind, or unbind on an already released binding, fails here before anything is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cog_id = null;

    // Each listener is removed before its reference is dropped, so a view that outlives this
    // binding no longer calls into the fragment.
    view7f080128.setOnClickListener(null);
    view7f080128 = null;
    view7f080074.setOnClickListener(null);
    view7f080074 = null;
    view7f080109.setOnClickListener(null);
    view7f080109 = null;
    view7f080006.setOnClickListener(null);
    view7f080006 = null;
    view7f080129.setOnClickListener(null);
    view7f080129 = null;
    view7f08012b.setOnClickListener(null);
    view7f08012b = null;
    view7f080197.setOnClickListener(null);
    view7f080197 = null;
    view7f0801d0.setOnClickListener(null);
    view7f0801d0 = null;
    view7f08009d.setOnClickListener(null);
    view7f08009d = null;
    view7f0800e9.setOnClickListener(null);
    view7f0800e9 = null;
    view7f0801e7.setOnClickListener(null);
    view7f0801e7 = null;
    view7f08016f.setOnClickListener(null);
    view7f08016f = null;
    view7f08016a.setOnClickListener(null);
    view7f08016a = null;

    super.unbind();
  }
}
