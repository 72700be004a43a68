package com.brilalix.sail.support;

import android.content.Context;

/**
 * Text for a capture error code.
 */
public interface IMessageHandler {
    String getMessage(Context context, int code);
}
