/*
 * Shows the onboarding screen about push notifications. The layout changes with the stored
 * wants-notifications flag. If the user already opted in, instructions appear with a single Next
 * action. Otherwise a start message appears with a notify-me action and a left action. Every path
 * ends by switching to RelationshipToBainFragment in ON_BOARD mode. Only the notify-me path first
 * checks for Google Play services, queues the registration service, and saves the opt-in.
 */
package com.garnotor.insights.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.notification.BainGcmRegistrationService;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.RelationshipToBainUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;

public class NotificationLandingFragment extends BaseFragment {

    @BindView(R.id.right_action_wrapper) View rightAction;
    @BindView(R.id.right_action_text) TextView rightActionText;
    @BindView(R.id.left_text) View leftAction;
    @BindView(R.id.notification_start_message_wrapper) View startMessageWrapper;
    @BindView(R.id.lightBulbImage) View lightBubleImage;
    @BindView(R.id.notifications_instructions_wrapper) View notificiationsWrapper;

    public static NotificationLandingFragment newInstance() {
        return new NotificationLandingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_landing, container, false);
        ButterKnife.bind(this, view);
        // The UI choice depends only on the stored flag, so a user who opted in earlier skips
        // straight to the instructions.
        if (UserPreferencesUtil.getWantsNotifications(container.getContext())) {
            loadInstructionsUi();
        }else {
            loadStartUi();
        }
        return view;
    }

    /**
     * One factory serves both kinds of button; only when isNotifyMeButton is true does a click
     * register for push and save the preference before moving on.
     */
    public View.OnClickListener getOnClickListener(final boolean isNotifyMeButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNotifyMeButton) {
                    // If Play services are unavailable, the click returns without registering,
                    // saving or navigating, so the user stays on this screen.
                    if (!NetworkUtils.checkForGooglePlayServices(getActivity())) {
                        return;
                    }
                    registerGCMService();
                    // isNotifyMeButton is always true inside this branch, so this stores an
                    // opt-in.
                    UserPreferencesUtil.saveWantsNotifcations(v.getContext(), isNotifyMeButton);
                }
                // Both buttons reach this switch; for the notify-me button it happens only after
                // the Play services check has passed.
                switchFragment(RelationshipToBainFragment.newInstance(RelationshipToBainUtil.LastScreen.ON_BOARD, null),
                        "userQuestionsFragment");
            }
        };
    }

    private void loadInstructionsUi() {
        startMessageWrapper.setVisibility(View.GONE);
        rightActionText.setText(getResources().getString(R.string.next));
        // In this layout the Next listener is attached to the text view itself, while loadStartUi
        // attaches its listener to the surrounding wrapper.
        rightActionText.setOnClickListener(getOnClickListener(false));
        leftAction.setVisibility(View.GONE);
        lightBubleImage.setVisibility(View.GONE);
        notificiationsWrapper.setVisibility(View.VISIBLE);

    }

    private void loadStartUi() {
        startMessageWrapper.setVisibility(View.VISIBLE);
        rightActionText.setText(getResources().getString(R.string.notify_me_button));
        // The notify-me action registers for push; the left action below passes false and only
        // moves on to the next screen.
        rightAction.setOnClickListener(getOnClickListener(true));
        leftAction.setVisibility(View.VISIBLE);
        leftAction.setOnClickListener(getOnClickListener(false));
        lightBubleImage.setVisibility(View.VISIBLE);
        notificiationsWrapper.setVisibility(View.GONE);
    }

    private void registerGCMService() {
        // Unlike the settings screen, this intent carries no token extra; it simply queues work on
        // the registration service.
        Intent intent = new Intent(getActivity(), BainGcmRegistrationService.class);
        BainGcmRegistrationService.enqueueWork(getActivity(), intent);
    }
}
