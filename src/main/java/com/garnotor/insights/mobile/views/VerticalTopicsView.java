package com.garnotor.insights.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import java.util.ArrayList;

/**
 * Every industry (or every business capability) as toggle buttons, laid out in centred rows.
 * Keeps the names of the toggled-on topics; topics already preferred start toggled on.
 */
public class VerticalTopicsView extends LinearLayout implements PreferenceToggleButton.PreferenceToggledListener {

    private boolean isIndustry;
    private final ArrayList<String> topicsSelected = new ArrayList<>();

    public VerticalTopicsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public VerticalTopicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setUp(boolean isIndustry) {
        this.isIndustry = isIndustry;
        removeAllViews();
        topicsSelected.clear();

        ArrayList<String> topics = isIndustry ? UserPreferencesUtil.getAllIndustries(getContext())
                : UserPreferencesUtil.getAllBusinesses(getContext());
        if (topics == null) {
            return;
        }
        HorizontalTopicsRow row = null;
        for (String topic : topics) {
            // A topic that does not fit starts a new row.
            if (row == null || !row.addTopic(topic)) {
                row = new HorizontalTopicsRow(getContext());
                row.init(this);
                addView(row);
                row.addTopic(topic);
            }
        }
    }

    public ArrayList<String> getTopicsSelected() {
        return new ArrayList<>(topicsSelected);
    }

    @Override
    public void prefToggled(String title, boolean isSelected) {
        topicsSelected.remove(title);
        if (isSelected) {
            topicsSelected.add(title);
        }
    }

    @Override
    public boolean isIndustry() {
        return isIndustry;
    }
}
