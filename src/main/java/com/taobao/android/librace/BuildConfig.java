package com.taobao.android.librace;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.taobao.android.librace";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.1.11.1-pelrerix-android";
  // Fields from build type: release
  public static final String COMMIT_ID = "334942fe2";
  public static final String BUILD_ID = "1";
  public static final Boolean BllingEnable = true;
  public static final String BizType = "PelreRix";
  public static final long BUILD_TIMESTAMP = 1742443399508L;
}
