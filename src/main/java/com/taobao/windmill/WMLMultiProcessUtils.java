/*
 * Holds shared constants: a dimension key, a process name, a phone-class key, a phone-class enum
 * and five process-name suffixes.
 */
package com.taobao.windmill;

public class WMLMultiProcessUtils {

  public static final String DIMENSION_MULTI_PROCESS = "InSubProcess";
  public static final String PROCESS_TAOBAO_NAME = "com.taobao.taobao";
  public static final String KEY_PHONE_CLASS = "PhoneClass";

  enum PhoneClass {
    UNKNOWN,
    A,
    B,
    C,
    D,
    E
  }

  static final String[] processSuffixes = {":wml1", ":wml2", ":wml3", ":wml4", ":wml5"};

  private static int currentProcessIndex = -1;

}
