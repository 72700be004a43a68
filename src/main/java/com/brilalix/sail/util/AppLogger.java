package com.brilalix.sail.util;

import android.util.Log;

/**
 * Static tag-and-message logging of the certificate code; the splash screen logs through INSTANCE.
 */
public final class AppLogger {
  public static final AppLogger INSTANCE = new AppLogger();

  private AppLogger() {
  }

  public void logInfo(String tag, String message) {
    info(tag, message);
  }

  public void logVerbose(String tag, String message) {
    Log.v(tag, String.valueOf(message));
  }

  public static void info(String tag, String message) {
    Log.i(tag, String.valueOf(message));
  }

  public static void error(String tag, String message) {
    Log.e(tag, String.valueOf(message));
  }
}
