package com.brilalix.sail.util;

import android.util.Log;

/**
 * Static tag-and-message logging of the certificate code.
 */
public abstract class AppLogger {
  public static void info(String tag, String message) {
    Log.i(tag, String.valueOf(message));
  }

  public static void error(String tag, String message) {
    Log.e(tag, String.valueOf(message));
  }
}
