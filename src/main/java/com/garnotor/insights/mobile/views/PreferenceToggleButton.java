/*
 * Shows one industry or business topic as a button that toggles between a selected and an
 * unselected look. init stores the container, which must implement PreferenceToggledListener, and
 * asks it which preference list to check. A title that is already preferred is toggled on at once.
 * Each prefToggle flips isSelected, repaints the button, and reports the new state back to the
 * container, including the call made from init.
 */
package com.garnotor.insights.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

public class PreferenceToggleButton extends FrameLayout {
    @BindView(R.id.topic_title) TextView topicTitle;
    @BindView(R.id.select_state_image) ImageView selectStateImage;
    @BindView(R.id.pref_background) View background;

    /**
     * Holds the listener that is cast on every toggle; it is null until init runs.
     */
    private View containerView;
    private boolean isSelected = false;

    public PreferenceToggleButton(@NonNull final Context context) {
        super(context);
    }

    public PreferenceToggleButton(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceToggleButton(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(String title, final View container) {
        containerView = container;

        View parent = inflate(getContext(), R.layout.preference_toggle_button, null);
        addView(parent);
        ButterKnife.bind(this, parent);

        topicTitle.setText(title);

        //Check if they are already preferred and toggle them if they are

        UserPreferencesUtil.ListType listType = ((PreferenceToggledListener)container).isIndustry() ? UserPreferencesUtil.ListType.INDUSTRIES : UserPreferencesUtil.ListType.BUSINESSES;
        // isIndustry decides which saved list, INDUSTRIES or BUSINESSES, is searched for the
        // title.
        if (UserPreferencesUtil.isPreferred(container.getContext(), title, listType)) {
            //toggle the topic!
            prefToggle();
        }
    }

    /**
     * Example: starting unselected, the first call shows the red background, white title and
     * following check, and reports true. The next call restores the grey look and plus icon and
     * reports false.
     */
    public void prefToggle() {
        //check if it's already selected
        if (!isSelected) {
            loadSelectedUi();
            isSelected = true;
        } else {
            // undo the selection
            loadUnselectedUi();
            isSelected = false;
        }

        ((PreferenceToggledListener)containerView).prefToggled(topicTitle.getText().toString(), isSelected);
    }

    private void loadSelectedUi() {
        background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_button_selected_red));
        topicTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        selectStateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.check_following));
    }

    private void loadUnselectedUi() {
        background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_button_grey));
        topicTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.button_text_color_dark_grey));
        selectStateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.plus));
    }

    /**
     * Implemented by the container passed to init: prefToggled receives each new state, and
     * isIndustry selects the preference list.
     */
    public interface PreferenceToggledListener {
        void prefToggled(String title, boolean isSelected);
        boolean isIndustry();
    }
}
