package com.brilalix.sail.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Where the app registers for push: the token listener gets each new device token, and the
 * message filter decides for each message whether the push service shows it as a notification.
 */
public final class PushRegistry {

    public interface TokenListener {
        void onTokenResult(boolean isSuccess, String deviceToken);
    }

    public interface MessageFilter {
        boolean shouldHandle(Context context, RemoteMessage remoteMessage);
    }

    public static volatile TokenListener tokenListener;
    public static volatile MessageFilter messageFilter;
    public static volatile boolean debugMode;

    private PushRegistry() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setTokenListener(TokenListener listener) {
        tokenListener = listener;
    }

    public static void setMessageListener(MessageFilter filter) {
        messageFilter = filter;
    }
}
