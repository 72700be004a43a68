package com.brilalix.sail.util;

/**
 * Values the app checks report about the running app.
 */
public abstract class AppConstants {
  /**
   * Version name of the running app, sent by the new-version check. The app sets it at start.
   */
  public static String appVersion;
}
