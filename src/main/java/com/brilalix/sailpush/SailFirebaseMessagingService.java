/*
 * Firebase messaging service that logs each incoming message and each new token, then passes them
 * to hooks stored as static fields on PushRegistry. A message is shown as a notification only when
 * a message filter is registered and approves it; with no filter, nothing is shown. A new token
 * goes to the token listener if one is set, and is always reported as success.
 */
package com.brilalix.sailpush;

import com.brilalix.sail.push.NotificationHelper;
import com.brilalix.sail.push.PushRegistry;
import com.brilalix.sail.pushlog.PushLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import protector.StringDecoder;

public class SailFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The raw bytes are turned into a String with the platform default charset, for logging
        // only.
        if (remoteMessage.getRawData() != null) {
            PushLog.getInstance().debug(StringDecoder.decode(9786) + new String(remoteMessage.getRawData()));
        }

        if (remoteMessage.getNotification() != null) {
            PushLog.getInstance().debug(StringDecoder.decode(9786) + remoteMessage.getNotification().getBody());
        }

        if (PushRegistry.messageFilter != null) {
            boolean messageNeedHandle = PushRegistry.messageFilter.shouldHandle(this, remoteMessage);
            if (messageNeedHandle) {
                NotificationHelper.show(this, remoteMessage);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushLog.getInstance().debug(StringDecoder.decode(9787) + token);
        if (PushRegistry.tokenListener != null) {
            PushRegistry.tokenListener.onTokenResult(true, token);
        }
    }
}
