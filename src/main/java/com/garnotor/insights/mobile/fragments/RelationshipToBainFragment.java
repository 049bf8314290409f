/*
 * Shows the relationship-to-Bain questions in one of two modes, chosen by the LastScreen argument.
 * In onboarding mode it shows the header and a bottom bar, whose right and left actions finish or
 * skip onboarding. In any other mode it hides both and shows a toolbar title with a back button.
 * newInstance stores the mode and title in the arguments bundle, and onCreateView and
 * onCreateOptionsMenu read them back. RelationshipToBainUtil builds the lists and handles opening,
 * collapsing and unselecting items; the fragment forwards those listener callbacks to it along
 * with knowBainList and the jobTitleList it returned.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.OnBoardingActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.infterfaces.SelectingItemsAdapterListener;
import com.garnotor.insights.mobile.utils.AnalyticsUtil;
import com.garnotor.insights.mobile.utils.RelationshipToBainUtil;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;

public class RelationshipToBainFragment extends Fragment
        implements AbstractSlideExpandableListAdapter.SecondaryOptionListener, ToolbarUtil.ToolbarActionListener, SelectingItemsAdapterListener {

    /**
     * Bundle keys shared by newInstance and the readers in onCreateView and onCreateOptionsMenu.
     */
    private static final String SCREEN_TITLE = "screenTitle";
    private static final String LAST_SCREEN = "lastScreen";

    @BindView(R.id.header_wrapper)
    View bainQuestionsHeader;
    @BindView(R.id.bottom_action_bar)
    View bottomActionBar;

    @BindView(R.id.right_action_wrapper)
    View rightBottomAction;
    @BindView(R.id.right_action_text)
    TextView rightBottomActionText;
    @BindView(R.id.left_text)
    View leftBottomAction;

    private ListView jobTitleList;
    @BindView(R.id.know_bain_list)
    ListView knowBainList;

    private SlideExpandableListAdapter slideAdapter;
    /**
     * Set from the arguments in onCreateView, then compared in onCreateOptionsMenu and
     * onActionClick to pick the mode's behaviour.
     */
    private RelationshipToBainUtil.LastScreen lastScreen;

    /**
     * LastScreen is stored as a Serializable, so the enum value survives the bundle and is cast
     * back when read.
     */
    public static RelationshipToBainFragment newInstance(RelationshipToBainUtil.LastScreen lastScreen, String screenTitle) {
        RelationshipToBainFragment fragment = new RelationshipToBainFragment();
        Bundle args = new Bundle();
        args.putString(SCREEN_TITLE, screenTitle);
        args.putSerializable(LAST_SCREEN, lastScreen);
        fragment.setArguments(args);
        return fragment;
    }

    public RelationshipToBainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu would not run, and the toolbar title and back
        // button are set up there.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bain_info_main, container, false);

        ButterKnife.bind(this, view);
        // getArguments() is used without a null check, so the fragment has to be created through
        // newInstance.
        lastScreen = (RelationshipToBainUtil.LastScreen) getArguments().getSerializable(LAST_SCREEN);

        if(lastScreen == RelationshipToBainUtil.LastScreen.ON_BOARD) {
            rightBottomActionText.setText(getResources().getText(R.string.done));

            rightBottomAction.setOnClickListener(getOnBoardClickListener(true));
            leftBottomAction.setOnClickListener(getOnBoardClickListener(false));
        } else {
            bottomActionBar.setVisibility(View.GONE);
            bainQuestionsHeader.setVisibility(View.GONE);
        }

        // The returned job-title list is kept because collapsing and unselectItems reset items in
        // both lists.
        jobTitleList = RelationshipToBainUtil.setUpMainView(inflater, container, slideAdapter, knowBainList, this, lastScreen);

        return view;
    }

    /**
     * Both buttons mark onboarding as seen and then open the main screen through
     * OnBoardingActivity. Only skip (isDoneButton false) first clears the saved job title and
     * relationship to Bain. Analytics records 'YES' for skip and 'NO' for done.
     */
    private View.OnClickListener getOnBoardClickListener(boolean isDoneButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to OnBoardingActivity below means onboarding mode works only inside
                // that activity.
                UserPreferencesUtil.setHasSeenOnboard(getActivity());

                if(!isDoneButton) {
                    UserPreferencesUtil.saveUserJobTitle(v.getContext(), null);
                    UserPreferencesUtil.saveRelationshipToBain(v.getContext(), null, null);
                    AnalyticsUtil.trackOnBordingSkipPressed(getActivity(), "YES");
                } else {
                    AnalyticsUtil.trackOnBordingSkipPressed(getActivity(), "NO");
                }
                ((OnBoardingActivity) getActivity()).startMainActivity();
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Onboarding mode leaves the toolbar untouched; other modes show only the title passed to
        // newInstance and a back button whose clicks come to onActionClick.
        if(lastScreen != RelationshipToBainUtil.LastScreen.ON_BOARD) {
            ToolbarUtil.updateToScreenTitleOnly(getActivity(), menu, getArguments().getString(SCREEN_TITLE));
            ToolbarUtil.configureBackButton(getActivity(), true, this);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void opening(View itemView) {
        RelationshipToBainUtil.openingItem(itemView);
    }

    @Override
    public void collapsing(View itemView, boolean isFromAdapterClick) {
        RelationshipToBainUtil.collapsingItem(itemView, isFromAdapterClick, knowBainList, jobTitleList);
    }

    @Override
    public void onActionClick() {
        // One back step leaves this screen; when it was reached from FOR_YOU, a second back step
        // is taken as well.
        getActivity().onBackPressed();

        if(lastScreen == RelationshipToBainUtil.LastScreen.FOR_YOU)
            getActivity().onBackPressed();
    }

    @Override
    public void unselectItems(boolean isFromAdapterClick) {
        // Called from the adapter; isFromAdapterClick is passed through unchanged to the util with
        // both lists.
        RelationshipToBainUtil.unselectItems(isFromAdapterClick, knowBainList, jobTitleList);
    }
}
