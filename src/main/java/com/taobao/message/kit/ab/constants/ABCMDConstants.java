/*
 * Shared keys and values for the A/B module; DIVIDER joins names in getDividerCantKey and VALUE_B
 * marks the B result.
 */
package com.taobao.message.kit.ab.constants;

public class ABCMDConstants {
  public static final String AB_KEY_COMPONENT_NAME = "componentName";
  public static final String AB_KEY_MODULE_NAME = "moduleName";
  public static final String AB_KEY_CASE_NAME = "caseName";
  public static final String AB_KEY_OPEN_NAME = "open";

  public static final String VALUE_B="B";

  public static final String DIVIDER = "_";
}
