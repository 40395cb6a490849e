package com.taobao.live4anchor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taobao.live4anchor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 156;
  public static final String VERSION_NAME = "4.58.1";
  public static final String DK_MTL_INFO = "mtl pid=1037556, bid=38292907";
  public static final String DK_GIT_INFO = "last_commit=f97cdc0";
  public static final String DK_BUILD_TIME = "2024-07-04 16:44:25";
}
