package com.brilalix.sail.support;

import android.content.Context;

/**
 * The capture's error texts: the platform's generic error text with the code.
 */
public final class MessageHandlerFactory {
    private static final IMessageHandler INSTANCE = new IMessageHandler() {
        @Override
        public String getMessage(Context context, int code) {
            return context.getString(android.R.string.dialog_alert_title) + " " + code;
        }
    };

    private MessageHandlerFactory() {
    }

    public static IMessageHandler getInstance() {
        return INSTANCE;
    }
}
