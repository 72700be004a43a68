/*
 * Prints a tag and message through Log.w, using decoded fallback text when the message is null.
 */
package com.brilalix.sail.util4;

import android.util.Log;

import strings.StringDecoder;

public final class WarnPrinter implements Logger2.Printer {

    @Override
    public void print(String tag, String msg) {
        String text;
        if (msg == null) {
            text = StringDecoder.decode(13722);
        } else {
            text = msg;
        }
        Log.w(tag, text);
    }
}
