/*
 * Prints a tag and message through Log.e, using decoded fallback text when the message is null.
 */
package com.brilalix.sail.util4;

import android.util.Log;

import strings.StringDecoder;

public final class ErrorPrinter implements Logger2.Printer {

    @Override
    public void print(String tag, String msg) {
        String text;
        if (msg == null) {
            text = StringDecoder.decode(13705);
        } else {
            text = msg;
        }
        Log.e(tag, text);
    }
}
