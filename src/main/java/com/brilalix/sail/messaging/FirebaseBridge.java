package com.brilalix.sail.messaging;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Collections;
import java.util.List;

/**
 * Reach into Firebase for the notification token. No Firebase app is set up in this build, so
 * there are no token sources.
 */
public final class FirebaseBridge {
    public static Object instanceIdClass = FirebaseInstanceId.class;

    private FirebaseBridge() {
    }

    public static List tokens(Context context) {
        return Collections.emptyList();
    }
}
