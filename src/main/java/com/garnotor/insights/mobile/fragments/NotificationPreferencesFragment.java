/*
 * Runs a settings screen whose single checkbox mirrors the stored wants-notifications flag.
 * Checking it clears the stored token, saves the opt-in and asks Firebase for an instance ID
 * token. That token then goes to the registration service. Unchecking it runs
 * DisableNotificationsTask, which shows a progress dialog and turns push off on the server through
 * the client in the background. It also clears the local token and flags, and on failure restores
 * the checkbox from the stored flag. A missing Play services or network connection reverts the
 * checkbox at once.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.ReaderDevClient;
import com.garnotor.insights.mobile.model.BainNotifyDTO;
import com.garnotor.insights.mobile.notification.BainGcmRegistrationService;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.garnotor.insights.mobile.views.CustomDialogProgressBar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class NotificationPreferencesFragment extends BaseFragment
        implements ToolbarUtil.ToolbarActionListener {

    private static final String TAG = "NotificationFragment";
    /**
     * Argument key shared by newInstance and onCreateOptionsMenu for the toolbar title.
     */
    private static final String SCREEN_TITLE = "screen_title";

    @BindView(R.id.notificationToggle) CheckBox notificationToggle;

    public static NotificationPreferencesFragment newInstance(String screenTitle) {
        NotificationPreferencesFragment fragment = new NotificationPreferencesFragment();
        Bundle args = new Bundle();
        args.putString(SCREEN_TITLE, screenTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_preferences, container, false);
        ButterKnife.bind(this, view);
        setupUI();

        return view;
    }

    /**
     * The checkbox state is set before the listener is attached, so that initial setChecked does
     * not trigger enabling or disabling.
     */
    private void setupUI() {
        setupSwitchState();
        notificationToggle.setOnCheckedChangeListener(getOnCheckedListener());
    }

    /**
     * The checkbox always reflects the stored flag, which is also how every revert path restores
     * it.
     */
    private void setupSwitchState() {
        if (UserPreferencesUtil.getWantsNotifications(getActivity())
                ) {
            notificationToggle.setChecked(true);
        }else {
            notificationToggle.setChecked(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ToolbarUtil.updateToScreenTitleOnly(getActivity(), menu, getArguments().getString(
                SCREEN_TITLE));
        ToolbarUtil.configureBackButton(getActivity(), true, this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActionClick() {
        getActivity().onBackPressed();
    }

    private CompoundButton.OnCheckedChangeListener getOnCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reverting re-enters this listener once, because the listener is still attached
                // and setChecked reports a changed state. For example, a user checks the box while
                // the flag is false, the check fails, and setChecked(false) fires the listener
                // again with false. That second call fails the same check, and setChecked(false)
                // now changes nothing, so the chain stops.
                if(!NetworkUtils.checkForGooglePlayServices(getActivity())) {
                    setupSwitchState();
                    return;
                }
                if (!NetworkUtils.isUserConnected(getActivity())) {
                    Toast.makeText(getActivity(),
                            getString(R.string.standard_internet_connectivity_msg),
                            Toast.LENGTH_SHORT)
                            .show();
                    setupSwitchState();
                    return;
                }
                // isChecked is the new state the user chose; only this branch reaches the network
                // or Firebase.
                if (isChecked) {
                    enableNotifications();
                } else {
                    disableNotifications();
                }
            }
        };
    }

    private void disableNotifications() {
        new DisableNotificationsTask().execute();
    }

    private void enableNotifications() {
        // The token is cleared and the opt-in saved before the token request, so both hold even if
        // getInstanceId later fails.
        UserPreferencesUtil.setGcmToken(getActivity(), "");
        UserPreferencesUtil.saveWantsNotifcations(getActivity(), true);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure only a log line is written; the checkbox stays checked and
                        // the stored flag stays true.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // The application context, since the user may have left this screen.
                        Intent gcmIntent = new Intent(BainApplication.get(), BainGcmRegistrationService.class);
                        // The service reads the token under the "fcm_token" key.
                        gcmIntent.putExtra("fcm_token", token);
                        BainGcmRegistrationService.enqueueWork(BainApplication.get(), gcmIntent);
                    }
                });
    }

    /**
     * Runs on the task's background thread. It fetches the notify settings, marks userpush false
     * and sends them back, then clears the local token, the registered-with-AWS flag and the
     * opt-in. If notifyGet returns null, the server update is skipped but local state is still
     * cleared. Any exception from the client calls happens before the local writes, so those
     * preferences are left as they were, and the method returns false.
     */
    private boolean disableAwsPush() {
        try {
            ReaderDevClient client = BainApplication.get().getClient();
            BainNotifyDTO bainNotifyDTO = client.notifyGet();
            if(bainNotifyDTO != null) {
                bainNotifyDTO.setUserpush("false");
                client.notifyPut("false", bainNotifyDTO);
            }
            // The application context, since the activity may be recreated while this runs.
            UserPreferencesUtil.setGcmToken(BainApplication.get(), "");
            UserPreferencesUtil.setGcmTokenRegisteredWithAws(BainApplication.get(), false);
            UserPreferencesUtil.saveWantsNotifcations(BainApplication.get(), false);
            return true;
        }catch (Exception e) {
            Log.d(TAG, "exception", e);
            return false;
        }


    }


    /**
     * Inner class so that onPostExecute can reach notificationToggle and setupUI on the enclosing
     * fragment.
     */
    private class DisableNotificationsTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Each task run creates its own dialog, which is shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        final DialogFragment customDialogBar = new CustomDialogProgressBar();

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (!disableAwsPush()) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, which keeps the user waiting until the background
            // call ends.
            customDialogBar.setCancelable(false);
            // Kept across a recreated activity, so onPostExecute can still dismiss it.
            customDialogBar.setRetainInstance(true);
            customDialogBar.show(getActivity().getFragmentManager(), "spinnerDlg");
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The dialog is dismissed only if it is still attached to a fragment manager.
            if (customDialogBar.isAdded()) {
                customDialogBar.dismiss();
            }
            if (!success) {
                // Restored with the listener off, so the revert does not enable notifications anew.
                notificationToggle.setOnCheckedChangeListener(null);
                // After a failure the stored flag is still true, so setupSwitchState checks the
                // box again, and setupUI then reattaches the listener.
                setupUI();
            }
        }
    }



}
