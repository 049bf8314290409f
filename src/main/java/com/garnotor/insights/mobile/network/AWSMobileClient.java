// Stand-in for the AWS Mobile Hub helper and its Cognito sign-in (identity) service: no identity
// pool is contacted; the identity id is generated on this device once and kept in its preferences.
package com.garnotor.insights.mobile.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnotor.insights.mobile.BainApplication;

import java.util.UUID;

/**
 * A single, lazily created holder of an IdentityManager. Its CredentialsProvider hands out an
 * identity id that is made on this device and kept in the app's private preferences, with no
 * network call.
 */
public class AWSMobileClient {

    private static AWSMobileClient instance;

    private final IdentityManager identityManager;

    private AWSMobileClient(Context context) {
        identityManager = new IdentityManager(new CredentialsProvider(context));
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. It reads
     * BainApplication.get(), which is null until the application's onCreate has run; a call before
     * that stores a null context, and getIdentityId then fails.
     */
    public static synchronized AWSMobileClient defaultMobileClient() {
        if (instance == null) {
            instance = new AWSMobileClient(BainApplication.get());
        }
        return instance;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }

    public static class IdentityManager {
        private final CredentialsProvider credentialsProvider;

        IdentityManager(CredentialsProvider credentialsProvider) {
            this.credentialsProvider = credentialsProvider;
        }

        public CredentialsProvider getCredentialsProvider() {
            return credentialsProvider;
        }
    }

    public static class CredentialsProvider {
        private static final String PREFS_FILE = "aws_identity";
        private static final String IDENTITY_ID = "identity_id";

        private final Context context;

        CredentialsProvider(Context context) {
            this.context = context;
        }

        /**
         * Synchronized so two first calls cannot each create and store a different id. The id is
         * "local:" followed by a random UUID; it is made on the first call and returned unchanged
         * after that, and clearing the app's data yields a new one.
         */
        public synchronized String getIdentityId() {
            SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String identityId = preferences.getString(IDENTITY_ID, null);
            if (identityId == null) {
                identityId = "local:" + UUID.randomUUID();
                preferences.edit().putString(IDENTITY_ID, identityId).apply();
            }
            return identityId;
        }
    }
}
