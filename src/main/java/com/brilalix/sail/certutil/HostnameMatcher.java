package com.brilalix.sail.certutil;

/**
 * Matches a host against a stored key that may be a wildcard name ("*.example.org"): the wildcard
 * stands for exactly one leading label.
 */
public abstract class HostnameMatcher {
  public static boolean matches(String hostname, String key) {
    if (hostname == null || key == null) {
      return false;
    }
    if (!key.startsWith("*.")) {
      return hostname.equalsIgnoreCase(key);
    }
    int dot = hostname.indexOf('.');
    return dot > 0 && hostname.substring(dot).equalsIgnoreCase(key.substring(1));
  }
}
