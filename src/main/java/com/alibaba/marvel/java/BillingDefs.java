/*
 * String constants naming two content types, video and photo, and five shooting or editing
 * functions; the class has no methods or state.
 */
package com.alibaba.marvel.java;

public class BillingDefs {
  public static final String CONTENT_TYPE_VIDEO = "video";
  public static final String CONTENT_TYPE_PHOTO = "photo";
  public static final String FUNCTION_BASE_SHOOT = "base_shoot";
  public static final String FUNCTION_VIDEO_CUT = "video_cut";
  public static final String FUNCTION_TOOL = "tool";
  public static final String FUNCTION_VIDEO_TEMPLATE = "video_template";
  public static final String FUNCTION_ADVANCE_SHOOT = "advance_shoot";
}
