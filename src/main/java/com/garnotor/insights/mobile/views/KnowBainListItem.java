/*
 * Renders one answer row of a relationship question and keeps the saved relationship preference
 * and the row's look in step. After init binds the views, the row takes one of two paths. An
 * answer with supporting options hands itself to the ExpandableView, whose choices come back
 * through selectSecondaryChoice. A plain answer selects itself on click. A chosen secondary option
 * replaces the row's text, and unselecting restores the text kept in originalPrimaryField.
 */
package com.garnotor.insights.mobile.views;

import android.app.Fragment;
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
import com.garnotor.insights.mobile.infterfaces.SelectingItemsAdapterListener;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItemAnswersItem;
import com.garnotor.insights.mobile.utils.FirebaseAnalyticsUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.Locale;

public class KnowBainListItem extends FrameLayout implements SecondaryOptionView.SelectSecondaryChoiceListener {
    @BindView(R.id.expandable) ExpandableView expandableView;
    @BindView(R.id.primary_field) TextView currentPrimaryField;
    @BindView(R.id.list_item_container) View background;

    /**
     * Text as first shown, kept so an unselected row can drop a secondary choice that replaced it.
     * It is set only while null, so a second init keeps the first value.
     */
    private String originalPrimaryField = null;
    private boolean hasExpandable = false;

    public KnowBainListItem(@NonNull final Context context) {
        super(context);
    }

    public KnowBainListItem(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KnowBainListItem(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Must run before the other methods, since the bound fields are null until ButterKnife.bind.
     * For a plain answer, each tap casts containingFragment to SelectingItemsAdapterListener, so
     * the fragment must implement that interface.
     */
    public void init(final Fragment containingFragment, BainQuestionsDTOUserquestionsItemAnswersItem bainQuestionDTO) {
        View parent = inflate(getContext(), R.layout.list_item_know_bain, null);
        addView(parent);
        ButterKnife.bind(this, parent);

        currentPrimaryField.setText(bainQuestionDTO.getPrimary());

        if (bainQuestionDTO.getSupporting() != null && !bainQuestionDTO.getSupporting().isEmpty()) {
            expandableView.init(this, bainQuestionDTO);
            hasExpandable = true;
        } else {
            // Other rows are cleared through the fragment before this one turns red. The choice is
            // then saved with no secondary part, and its uppercased text is sent to both analytics
            // calls.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((SelectingItemsAdapterListener) containingFragment).unselectItems(true);
                    updatePrimaryUI(true);
                    UserPreferencesUtil.saveRelationshipToBain(getContext(), currentPrimaryField.getText().toString(), null);
                    FirebaseAnalyticsUtil.eventRelationShip(currentPrimaryField.getText().toString().toUpperCase(Locale.getDefault()));
                    FirebaseAnalyticsUtil.userPropRelationShip(currentPrimaryField.getText().toString().toUpperCase(Locale.getDefault()));
                }
            });
        }

        // Check to see if a relationship has already been set and load it accordingly
        if (originalPrimaryField == null) {
            // Captured before the restore below, because selectSecondaryChoice replaces the
            // displayed text.
            originalPrimaryField = currentPrimaryField.getText().toString();
        }
        ArrayList<String> relationship = UserPreferencesUtil.getRelationshipToBain(getContext());
        // Element 0 of the saved list is matched against this row's text, and element 1, when
        // present, is the secondary choice. A two-entry match reselects that choice, which saves
        // and reports it again. A one-entry match only paints the row as selected.
        if (relationship != null && relationship.get(0).equals(getPrimaryText())) {
            if (relationship.size() > 1) {
                selectSecondaryChoice(relationship.get(1));
            } else {
                updatePrimaryUI(true);
            }
        }
    }

    public String getPrimaryText() {
        return currentPrimaryField.getText().toString();
    }

    public boolean getHasExpandable() {
        return hasExpandable;
    }

    public ExpandableView getExpandable() {
        if (hasExpandable) {
            return expandableView;
        }

        return null;
    }

    public void unselect(boolean isExpandable) {
        updatePrimaryUI(false, isExpandable);
        expandableView.unselectChildren();
    }

    public void updatePrimaryUI(boolean isSelected) {
        updatePrimaryUI(isSelected, false, null);
    }

    public void updatePrimaryUI(boolean isSelected, boolean isExpandable) {
        updatePrimaryUI(isSelected, isExpandable, null);
    }

    /**
     * Selected rows get the red background, white text, and newPrimaryText when it is non-null.
     * Unselected rows clear their expandable children and restore originalPrimaryField. Example:
     * unselected with isExpandable true gives a white background and header grey text; otherwise
     * the row gets a grey background and dark grey text.
     */
    public void updatePrimaryUI(boolean isSelected, boolean isExpandable, String newPrimaryText) {
        if (isSelected) {
            background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_button_selected_red));
            currentPrimaryField.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            if (newPrimaryText != null) {
                currentPrimaryField.setText(newPrimaryText);
            }
        } else {
            int backgroundRes = isExpandable ? R.drawable.bg_button_white : R.drawable.bg_button_grey;
            background.setBackground(ContextCompat.getDrawable(getContext(), backgroundRes));
            int textColorRes = isExpandable ? R.color.expandable_header_grey : R.color.button_text_color_dark_grey;

            currentPrimaryField.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
            expandableView.unselectChildren();
            if (originalPrimaryField != null) {
                currentPrimaryField.setText(originalPrimaryField);
            }
        }
    }

    @Override
    public void selectSecondaryChoice(String choice) {
        // The preference is saved with getPrimaryText before updatePrimaryUI swaps the text for
        // the choice. Reversing these two lines would store the choice in place of the primary
        // answer.
        UserPreferencesUtil.saveRelationshipToBain(getContext(), getPrimaryText(), choice);
        updatePrimaryUI(true, false, choice);
        FirebaseAnalyticsUtil.eventRelationShip(choice.toUpperCase(Locale.getDefault()));
        FirebaseAnalyticsUtil.userPropRelationShip(choice.toUpperCase(Locale.getDefault()));
    }
}
