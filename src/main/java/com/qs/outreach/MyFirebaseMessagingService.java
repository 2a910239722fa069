/*
 * Receives new Firebase Cloud Messaging registration tokens, logs each one and passes the
 * application context to FCMToken.sendTokenToQS.
 */
package com.qs.outreach;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingServ";

    UserDefaults user = new UserDefaults();

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);

        // Only the context is passed, not the token string itself.
        FCMToken.sendTokenToQS(getApplicationContext());
    }
}
