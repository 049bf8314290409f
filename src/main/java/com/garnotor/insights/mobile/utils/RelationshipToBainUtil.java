/*
 * Builds and drives the relationship questionnaire list. setUpMainView fills a list view with a
 * header, a slide-expandable list of answer items and a footer holding a separate job-title list;
 * the other helpers clear selections and react when an answer item expands or collapses. The
 * listener passed to setUpMainView must also be a Fragment, because it is cast to one and handed
 * to both adapters. The job-title list view that setUpMainView returns is what unselectItems and
 * collapsingItem later expect as jobTitleListView.
 */
package com.garnotor.insights.mobile.utils;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.adapters.ExpandableListAdapter;
import com.garnotor.insights.mobile.adapters.JobTitleAdapter;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItem;
import com.garnotor.insights.mobile.model.BainQuestionsDTOUserquestionsItemAnswersItem;
import com.garnotor.insights.mobile.views.JobTitleToggleButton;
import com.garnotor.insights.mobile.views.KnowBainListItem;
import com.garnotor.insights.mobile.views.SecondaryOptionView;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RelationshipToBainUtil {

    private RelationshipToBainUtil() {}

    /**
     * Job titles come from the preference store, or from the fixed list when none are saved. The
     * header and footer are added before setAdapter, which older platform versions require.
     */
    public static ListView setUpMainView(LayoutInflater inflater, ViewGroup container,
                                           SlideExpandableListAdapter listAdapter, ListView listView,
                                           AbstractSlideExpandableListAdapter.SecondaryOptionListener listener,
                                         LastScreen caller) {

        ArrayList<String> jobTitles = UserPreferencesUtil.getJobTitles(container.getContext());
        if (jobTitles == null) jobTitles = (ArrayList<String>) MockDataUtil.loadMockJobList();

        //set the job title data
        View footer = inflater.inflate(R.layout.footer_know_bain_list, null);
        ListView jobTitleList = footer.findViewById(R.id.job_title_list);
        Fragment fragment = (Fragment) listener;
        JobTitleAdapter adapter = new JobTitleAdapter(container.getContext(), R.layout.list_item_bain_info_custom_wrapper,
                jobTitles, fragment);
        jobTitleList.setAdapter(adapter);
        listView.addFooterView(footer);

        //set the header
        View header = inflater.inflate(R.layout.header_know_bain_list, null);
        // FOR_YOU and PREFERENCES show the top margin. PREFERENCES also hides the customize header
        // and shows extra space, and ON_BOARD keeps the header as inflated.
        if (caller == LastScreen.FOR_YOU || caller == LastScreen.PREFERENCES) {
            header.findViewById(R.id.margin_above_header).setVisibility(View.VISIBLE);
            if (caller == LastScreen.PREFERENCES) {
                header.findViewById(R.id.customize_header).setVisibility(View.GONE);
                header.findViewById(R.id.additional_header_space_for_preferences).setVisibility(View.VISIBLE);
            }
        }
        listView.addHeaderView(header);

        //set the know bain data
        List<BainQuestionsDTOUserquestionsItem> userQuestions = UserPreferencesUtil.getUserQuestions();
        // Answers come from the first user question only. A null or empty question list gives an
        // empty answer list rather than the fixed data; the fixed data is used only when that
        // first question's answers are null.
        List<BainQuestionsDTOUserquestionsItemAnswersItem> items = userQuestions == null || userQuestions.isEmpty() ?
                Collections.<BainQuestionsDTOUserquestionsItemAnswersItem>emptyList()
                : userQuestions.get(0).getAnswers();
        if (items == null) items = MockDataUtil.loadMockKnowBainData();
        ExpandableListAdapter knowBainAdapter = new ExpandableListAdapter(container.getContext(),
                R.layout.list_item_know_bain_wrapper, items, fragment);
        // primary_field is passed as the view that toggles a row, and expandable as the view it
        // opens or closes.
        SlideExpandableListAdapter slideAdapter = new SlideExpandableListAdapter(knowBainAdapter, R.id.primary_field,
                R.id.expandable);
        listView.setAdapter(slideAdapter);
        slideAdapter.setSecondaryOptionListener(listener);
        return jobTitleList;
    }

    //clears the selection in either the know bain list or the job title list
    public static void unselectItems(boolean knowBainList, ListView knowBainListView, ListView jobTitleListView) {

        if (knowBainList) {
            // getChildAt indexes only the child views currently attached, so positions past them
            // return null and are skipped.
            for (int i = 0 ; i < knowBainListView.getCount() ; i++) {
                View view = knowBainListView.getChildAt(i);
                if (view != null && view instanceof KnowBainListItem) {
                    KnowBainListItem item = (KnowBainListItem) view;
                    String primaryFieldText = item.getPrimaryText();

                    if ((!item.getHasExpandable()) || (item.getExpandable().hasChild(primaryFieldText))) {
                        //You can only uncheck the ones without secondary or with secondary selected
                        item.updatePrimaryUI(false);
                    }
                }
            }
        } else {
            for (int j = 0 ; j < jobTitleListView.getCount() ; j++) {
                View view = jobTitleListView.getChildAt(j);
                if (view != null && view instanceof JobTitleToggleButton) {
                    ((JobTitleToggleButton) view).setIsSelectedState(false);
                }
            }
        }
    }

    /**
     * The clicked view sits three levels below its list row. When that ancestor is an answer row,
     * it is unselected with true.
     */
    public static void openingItem(View argument) {
        if (argument.getParent().getParent().getParent() instanceof  KnowBainListItem) {
            ((KnowBainListItem)argument.getParent().getParent().getParent()).unselect(
                        true);
        }
    }

    /**
     * A collapse from a TextView unselects its row three levels up with false, and that ancestor
     * must be an answer row or the cast throws. A secondary option first clears every answer row
     * that can be cleared, then marks itself selected.
     */
    public static void collapsingItem(View argument, boolean isLast,
                                   ListView knowBainListView, ListView jobTitleListView) {

        if ((argument instanceof TextView) ){
            ((KnowBainListItem) argument.getParent().getParent().getParent()).unselect(false);
        } else if (argument instanceof SecondaryOptionView) {
            unselectItems(true, knowBainListView, jobTitleListView);
            ((SecondaryOptionView) argument).select();
        }
    }

    /**
     * Records which screen opened the list. setUpMainView uses it only to set header visibility.
     */
    public enum LastScreen {ON_BOARD, FOR_YOU, PREFERENCES}
}
