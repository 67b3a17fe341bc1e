package com.obdera.jianshe.gujiashi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obdera.med66.nmgzyys";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nmgzyys";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.5";
  // Fields from the variant
  public static final boolean isIgnoreUpdate = false;
  public static final boolean isNotKick = false;
  public static final boolean isMonkeyApk = false;
  public static final boolean isShowDebugUi = false;
}
