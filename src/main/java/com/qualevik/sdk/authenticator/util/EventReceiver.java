/*
 * Turns each broadcast into an onEvent call with an event id string and a bundle taken from two
 * intent extras. Either value is null when its extra is absent.
 */
package com.qualevik.sdk.authenticator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import support.StringDecoder;

public abstract class EventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onEvent(intent.getStringExtra(StringDecoder.decode(18545)), intent.getBundleExtra(StringDecoder.decode(18546)));
    }

    public abstract void onEvent(String eventId, Bundle bundle);
}
