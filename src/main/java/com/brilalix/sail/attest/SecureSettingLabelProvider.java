package com.brilalix.sail.attest;

import android.content.Context;
import android.provider.Settings;

import strings.StringDecoder;

/**
 * Provides a value from {@link android.provider.Settings.Secure} as a device label.
 */
public class SecureSettingLabelProvider implements ContextLabelProvider {
  /**
   * Returns the value of the named secure setting, or null when that setting is absent.
   */
  @Override public String labelFor(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(20106));
  }
}
