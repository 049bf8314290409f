/*
 * Builds a vertical list for one answer: a header view followed by one SecondaryOptionView per
 * supporting string, each wired to the shared KnowBainListItem. init fills the layout once.
 * unselectChildren and hasChild later walk the child views and skip anything that is not a
 * SecondaryOptionView, such as the header.
 */
package com.garnotor.insights.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItemAnswersItem;

import java.util.List;

public class ExpandableView extends LinearLayout {

    private KnowBainListItem listItem;
    /**
     * Set only when init found no supporting strings, in which case the view holds no children at
     * all.
     */
    private boolean isEmpty = false;

    public ExpandableView(Context context) {
        super(context);
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Stores parent before any option is added, because addSecondaryOption hands listItem to each
     * option. With a null or empty supporting list nothing is added, not even the header.
     */
    public void init(KnowBainListItem parent, BainQuestionsDTOUserquestionsItemAnswersItem item) {
        listItem = parent;
        if (item.getSupporting() == null || item.getSupporting().isEmpty()){
            isEmpty = true;
            return;
        }

        addHeader(item.getPrimary());

        List<String> supporting = item.getSupporting();
        for (int i = 0; i < supporting.size(); i++) {
            // Only the final entry is flagged: for three supporting strings the flags are false,
            // false, true.
            boolean isLastOption = (i == supporting.size() - 1);
            addSecondaryOption(supporting.get(i), isLastOption);
        }
    }


    public void addHeader(String text) {
        View headerLayout = inflate(getContext(), R.layout.expandable_list_header_underline, null);
        addView(headerLayout);
    }

    public void addSecondaryOption(String text, boolean isLastOption) {
        SecondaryOptionView secondaryOption = new SecondaryOptionView(getContext());
        secondaryOption.init(listItem, text, isLastOption);

        addView(secondaryOption);
    }

    public void unselectChildren() {
        if (isEmpty)
            return;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SecondaryOptionView){
                ((SecondaryOptionView)getChildAt(i)).unselect();
            }
        }
    }

    public boolean hasChild(String title) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SecondaryOptionView) {
                SecondaryOptionView view = ((SecondaryOptionView)getChildAt(i));
                // Exact, case-sensitive match against each option's text; the header is never
                // compared.
                if (view.getOptionText().equals(title))
                    return true;
            }
        }
        return false;
    }

}
