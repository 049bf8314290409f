/*
 * A Follow/Following toggle for one topic that keeps the on-screen state and the stored user
 * preference in step. init inflates and binds the layout, then reads the stored preference.
 * prefToggle flips the state, updates the text and icon, and saves or removes the topic in the
 * industry or business list chosen by isIndustry. Analytics events fire only when a topic is
 * selected with tracking on, as toggledButton does. init must run first, since prefToggle needs
 * the bound views and the topic.
 */
package com.garnotor.insights.mobile.views;

import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.fragments.MyFeedPreferencesFragment;
import com.garnotor.insights.mobile.utils.FirebaseAnalyticsUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import java.util.Locale;

public class FollowToggleButton extends FrameLayout implements MyFeedPreferencesFragment.PreferenceToggleListener {

    /**
     * Starts false, so the first prefToggle call always selects.
     */
    private boolean isSelected = false;
    private boolean isIndustry = false;

    @BindView(R.id.pref_background) View background;
    @BindView(R.id.topic_title) TextView topicTitle;
    @BindView(R.id.select_state_image) ImageView selectStateImage;

    Fragment containingFragment = null;

    private String topic = null;

    public FollowToggleButton(Context context) {
        super(context);

    }

    public FollowToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(String topic, Fragment containingFragment, boolean isIndustry) {
        this.containingFragment = containingFragment;
        this.isIndustry = isIndustry;
        this.topic = topic;
        View v = inflate(getContext(), R.layout.my_feed_toggle_button, null);
        addView(v);
        // Fills the three @BindView fields from the inflated view; prefToggle and the UI helpers
        // depend on them.
        ButterKnife.bind(this, v);

        UserPreferencesUtil.ListType type = isIndustry
                ? UserPreferencesUtil.ListType.INDUSTRIES
                : UserPreferencesUtil.ListType.BUSINESSES;
        // A stored preference is restored by toggling from unselected to selected with tracking
        // off, which also saves the topic again. Otherwise only the label is set, and the icon
        // keeps the layout's default.
        if (UserPreferencesUtil.isPreferred(getContext(), topic, type)) {
            prefToggle(false);
        } else {
            topicTitle.setText("Follow");
        }
    }

    /**
     * Flips isSelected first and then stores the new state, so the stored list follows the button.
     * shouldTrack matters only when selecting; deselecting removes the topic without any analytics
     * call.
     */
    public void prefToggle(boolean shouldTrack) {
        if (!isSelected) {
            loadSelectedUi();
            isSelected = true;
        } else {
            loadUnselectedUi();
            isSelected = false;
        }

        if (isIndustry) {
            if (isSelected) {
                UserPreferencesUtil.saveIndustryPref(getContext(), topic);
                if (shouldTrack){
                    // Each analytics call gets the topic upper-cased with the device's default
                    // locale.
                    FirebaseAnalyticsUtil.eventIndustry(topic.toUpperCase(Locale.getDefault()));
                    FirebaseAnalyticsUtil.eventSelectContentForIndustry(topic.toUpperCase(Locale.getDefault()));

                    FirebaseAnalyticsUtil.userPropIndustry(topic.toUpperCase(Locale.getDefault()));
                }
            } else {
                UserPreferencesUtil.removeIndustryPref(getContext(), topic);
            }
        } else {
            if (isSelected) {
                UserPreferencesUtil.saveBusinessPref(getContext(), topic);
                if (shouldTrack){
                    FirebaseAnalyticsUtil.eventTopic(topic.toUpperCase(Locale.getDefault()));
                    FirebaseAnalyticsUtil.eventSelectContentForTopic(topic.toUpperCase(Locale.getDefault()));

                    FirebaseAnalyticsUtil.userPropTopic(topic.toUpperCase(Locale.getDefault()));
                }
            } else {
                UserPreferencesUtil.removeBusinessPref(getContext(), topic);
            }

        }
    }

    private void loadSelectedUi() {
        topicTitle.setText("Following");
        selectStateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.check_following));
    }

    private void loadUnselectedUi() {
        topicTitle.setText("Follow");
        selectStateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.plus));
    }

    /**
     * Toggles with tracking on, unlike the restore in init.
     */
    @Override
    public void toggledButton() {
        prefToggle(true);
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public String getTopic() {
        return topic;
    }
}
