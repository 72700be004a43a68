/*
 * Stand-in for Firebase Cloud Messaging's service base class: the push service delivers
 * messages to onMessageReceived and new registration tokens to onNewToken. No Firebase back end
 * runs here; callers (and tests) deliver messages by calling these methods.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
