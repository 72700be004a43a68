package com.brilalix.sail;

import decoder.StringDecoder;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = null;
  public static final String BUILD_TYPE = null;
  public static final String VERSIONNAME = null;
  static {StringDecoder.init(BuildConfig.class, 229);}
}
