/*
 * A job-title button whose selected look is tied to the stored user job title. init inflates and
 * binds the layout, shows the title, and selects the button if it matches the stored one.
 * setIsSelectedState restyles the button and, when selecting, stores the title and sends
 * analytics.
 */
package com.garnotor.insights.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.FirebaseAnalyticsUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.Locale;

public class JobTitleToggleButton extends FrameLayout {
    @BindView(R.id.pref_background) View background;
    @BindView(R.id.primary_field) TextView jobTitle;

    boolean isSelected = false;

    public JobTitleToggleButton(Context context) {
        super(context);
    }

    public JobTitleToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JobTitleToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(String title) {
        View v = inflate(getContext(), R.layout.list_item_bain_info, null);
        addView(v);
        ButterKnife.bind(this, v);

        jobTitle.setText(title);
        // Restoring goes through setIsSelectedState, so the title is saved again and the analytics
        // events fire on every init of a stored title.
        if (UserPreferencesUtil.isUserJobTitle(getContext(), title))
            setIsSelectedState(true);
    }

    /**
     * Deselecting only restyles; the stored title is left as it is.
     */
    public void setIsSelectedState(boolean selected) {
        if (selected) {
            background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_button_selected_red));
            jobTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            saveJobTitle(jobTitle.getText().toString());
        } else {
            background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_button_grey));
            jobTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.button_text_color_dark_grey));
        }
        isSelected = selected;
    }

    private void saveJobTitle(String title) {
        // Passes the preference store a one-element list holding just this title.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(title);
        UserPreferencesUtil.saveUserJobTitle(getContext(), titles);

        // Both analytics values use the title upper-cased in the device's default locale.
        FirebaseAnalyticsUtil.eventJobTitle(title.toUpperCase(Locale.getDefault()));
        FirebaseAnalyticsUtil.userPropJobTitle(title.toUpperCase(Locale.getDefault()));
    }

}
