/*
 * Shows one secondary option under an expandable relationship answer and passes a selection up to
 * the KnowBainListItem given in init. select hands the option text to that row, which saves it and
 * repaints itself. unselect only resets this option's text, underline and background colours.
 */
package com.garnotor.insights.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.R;

public class SecondaryOptionView extends FrameLayout {

    @BindView(R.id.secondary_option_container) View container;
    @BindView(R.id.primary_field) TextView option;
    @BindView(R.id.underline) View underline;

    /**
     * The row that receives the choice; it is null until init, so calling select before init
     * throws NullPointerException.
     */
    private KnowBainListItem listItem;

    public interface SelectSecondaryChoiceListener {
        void selectSecondaryChoice(String choice);
    }

    public SecondaryOptionView(@NonNull final Context context) {
        super(context);
    }

    public SecondaryOptionView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondaryOptionView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(final KnowBainListItem listItem, String secondaryOption, boolean hideUnderLine) {
        this.listItem = listItem;
        View parent = inflate(getContext(), R.layout.secondary_option_item_know_bain_list, null);
        addView(parent);
        ButterKnife.bind(this, parent);

        option.setText(secondaryOption);
        // GONE removes the underline from the layout and not just from view, so a hidden underline
        // takes no space.
        if (hideUnderLine) {
            underline.setVisibility(View.GONE);
        }
    }

    public String getOptionText() {
        return option.getText().toString();
    }

    /**
     * Does not restyle this option; the row replaces its own text with the choice.
     */
    public void select() {
        listItem.selectSecondaryChoice(getOptionText());
    }

    public void unselect() {
        option.setTextColor(ContextCompat.getColor(getContext(), R.color.button_text_color_dark_grey));
        underline.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bottom_underline));
        container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }
}
