/*
 * Lets the user pick industries and business topics from two topic lists and store them. Both
 * toolbar actions share one click listener: save stores the current selections, while the other
 * action stores null for both lists. Either way the lists go to analytics and a SavePrefsToAWS
 * task starts with this fragment as its listener. On success the screen switches to notification
 * landing and setupPersonalized records whether any preference list exists; on failure a short
 * toast is shown.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.network.SavePrefsToAWS;
import com.garnotor.insights.mobile.utils.FirebaseAnalyticsUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.garnotor.insights.mobile.views.VerticalTopicsView;

import java.util.ArrayList;

public class PersonalizeFragment extends BaseFragment implements SavePrefsToAWS.SavePrefsToAwsListener {

    @BindView(R.id.industries_topics_view)
    VerticalTopicsView industriesView;

    @BindView(R.id.businesses_topics_view)
    VerticalTopicsView businessesView;

    @BindView(R.id.right_action_wrapper)
    View saveInterestsBtn;

    @BindView(R.id.left_text)
    View leftAction;


    public static PersonalizeFragment newInstance() {
        return new PersonalizeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personalize, container, false);
        ButterKnife.bind(this, v);

        industriesView.setUp(true);
        businessesView.setUp(false);

        saveInterestsBtn.setOnClickListener(getClickListener(this, true));
        leftAction.setOnClickListener(getClickListener(this, false));

        return v;
    }

    /**
     * isSave picks the lists. When it is false, null is saved locally and sent to every analytics
     * call.
     */
    private View.OnClickListener getClickListener(final SavePrefsToAWS.SavePrefsToAwsListener listener,
                                                  final boolean isSave) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> industryList = null, businessList = null;

                if (isSave) {
                    industryList = industriesView.getTopicsSelected();
                    businessList = businessesView.getTopicsSelected();
                }

                UserPreferencesUtil.saveIndustriesPrefList(v.getContext(), industryList);
                UserPreferencesUtil.saveBusinessesPrefList(v.getContext(), businessList);

                FirebaseAnalyticsUtil.eventTopic(businessList);
                FirebaseAnalyticsUtil.eventSelectContentForTopic(businessList);
                FirebaseAnalyticsUtil.eventIndustry(industryList);
                FirebaseAnalyticsUtil.eventSelectContentForIndustry(industryList);

                // Starts only after both local saves, so local preferences are already changed
                // even if the remote save then fails.
                new SavePrefsToAWS(getActivity(), listener).execute();

            }
        };
    }

    /**
     * The personal-feed flag is false only when both stored lists are null. For example,
     * industries stored and businesses null gives true, and an empty but non-null list also gives
     * true.
     */
    public static void setupPersonalized(Activity activity) {
        ArrayList<String> industryList = UserPreferencesUtil.getIndustryPrefList(activity),
                businessList = UserPreferencesUtil.getBusinessPrefList(activity);

        if (industryList == null && businessList == null) {
            UserPreferencesUtil.setNavigateToPersonalFeed(activity, false);
        } else {
            UserPreferencesUtil.setNavigateToPersonalFeed(activity, true);
        }
    }

    @Override
    public void onPrefsSavedSuccessful() {
        // The screen switches first; setupPersonalized then uses getActivity.
        switchFragment(NotificationLandingFragment.newInstance(), "notificationLandingFragment");
        setupPersonalized(getActivity());
    }

    @Override
    public void onPrefsSavedFailure() {
        Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does not call super either, so nothing at all is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //no save
    }
}
