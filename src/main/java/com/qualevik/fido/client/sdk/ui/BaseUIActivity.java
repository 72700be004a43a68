/*
 * Base activity for SDK screens that finishes itself when a local event matching a decoded name
 * arrives. The receiver is registered in onCreate and removed in onDestroy, so it only hears
 * events while the activity exists.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalix.sail.authui.LocalEvents;
import com.qualevik.sdk.authenticator.util.EventReceiver;

import strings.StringDecoder;

public abstract class BaseUIActivity extends AppCompatActivity {

    public static final String EVENT_CANCEL_SDK_UI = null;

    public final EventReceiver eventReceiver = new EventReceiver() {
        @Override
        public void onEvent(String event, Bundle details) {
            if (event.equals(StringDecoder.decode(8659))) {
                finish();
            }
        }
    };

    static {
        // Sets up the encoded strings of this class
        StringDecoder.init(BaseUIActivity.class, 425);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalEvents.getInstance(this).register(eventReceiver);
    }

    @Override
    public void onDestroy() {

        // Pairs with the registration in onCreate, so events no longer reach this receiver once
        // the activity is destroyed.
        LocalEvents.getInstance(this).unregister(eventReceiver);

        super.onDestroy();
    }
}
