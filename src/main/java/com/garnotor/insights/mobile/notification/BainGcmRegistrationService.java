/*
 * Runs as a queued background job: enqueueWork hands the intent to onHandleWork. That method takes
 * the push token from the fcm_token extra or, when the extra is missing, blocks until the current
 * Firebase instance token arrives. It then saves the token, sends it to the backend through the
 * app's ReaderClient and records success. Any exception along the way is logged and sets the
 * registered flag to false.
 */
package com.garnotor.insights.mobile.notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.garnotor.insights.mobile.BainApplication;
import com.garnotor.insights.mobile.utils.UserPreferencesUtil;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Registers the device's push token with the backend (PUT /notify/register) and stores the token
 * and whether the registration succeeded.
 */
public class BainGcmRegistrationService extends JobIntentService {

    private static final String TAG = BainGcmRegistrationService.class.getSimpleName();

    /**
     * Every enqueueWork call for this service must use this same job id.
     */
    static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BainGcmRegistrationService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            String token = intent.getStringExtra("fcm_token");
            if (token == null) {
                token = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            }
            UserPreferencesUtil.setGcmToken(this, token);
            BainApplication.get().getClient().notifyRegisterPut(token);
            UserPreferencesUtil.setGcmTokenRegisteredWithAws(this, true);
        } catch (Exception e) {
            Log.e(TAG, "Could not register the push token", e);
            UserPreferencesUtil.setGcmTokenRegisteredWithAws(this, false);
        }
    }
}
