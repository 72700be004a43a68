/*
 * Sends and receives named events through an in-process broadcast manager on one fixed action; the
 * event name and an optional Bundle travel as intent extras.
 */
package com.brilalix.sail.authui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brilalix.sail.broadcast.LocalBroadcastManager;
import com.qualevik.sdk.authenticator.util.EventReceiver;

import static strings.StringDecoder.decode;

public class LocalEvents {

    public final LocalBroadcastManager broadcasts;
    /**
     * Created lazily on first use, so later getInstance calls ignore their context.
     */
    public static LocalEvents instance;

    public LocalEvents(final Context context) {
        broadcasts = LocalBroadcastManager.getInstance(context);
    }

    public static LocalEvents getInstance(final Context context) {
        if (instance == null) {
            instance = new LocalEvents(context);
        }
        return instance;
    }

    /**
     * Every receiver shares one filter and so gets every event; it must check the name extra
     * itself.
     */
    public void register(final EventReceiver receiver) {
        if (receiver != null) {
            broadcasts.registerReceiver(receiver, new IntentFilter(decode(18544)));
        }
    }

    /**
     * Null args are simply not attached; returns sendBroadcast's result.
     */
    public boolean send(final String event, final Bundle args) {
        final Intent broadcast = new Intent(decode(18544));
        broadcast.putExtra(decode(18545), event);
        if (args != null) {
            broadcast.putExtra(decode(18546), args);
        }
        return broadcasts.sendBroadcast(broadcast);
    }

    public void unregister(final EventReceiver receiver) {
        if (receiver != null) {
            broadcasts.unregisterReceiver(receiver);
        }
    }
}
