package com.brilalix.sail.util;

/**
 * Values the app checks report about the running app.
 */
public abstract class AppConstants {
  /**
   * Version name of the running app, sent by the new-version check. Empty until the app sets it,
   * so an unset version counts as older than any release.
   */
  public static String appVersion = "";
}
