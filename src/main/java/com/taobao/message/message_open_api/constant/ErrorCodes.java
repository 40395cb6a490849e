/*
 * Defines open API error codes as strings counted down from a private base of -10000, plus a log
 * tag. Each code is ERR_CODE minus an offset with an empty string appended. Java evaluates the
 * subtraction before the string concatenation, so ERR_CODE-1 + "" yields "-10001", and the last
 * code, ERR_CODE-14, yields "-10014".
 */
package com.taobao.message.message_open_api.constant;

/**
 * 错误码
 */

public class ErrorCodes {
   /**
    * The base is private, so only the string forms are exported. A new code keeps every value
    * distinct by taking the next offset, 15.
    */
   private static final int ERR_CODE = -10000;
   public static final String TAG = "OpenAPIError";
   public static final String ERR_CODE_DEFAULT                 = ERR_CODE + "";
   public static final String ERR_CODE_TIME_OUT                = ERR_CODE-1 + "";
   public static final String ERR_CODE_CALL_NULL               = ERR_CODE-2 + "";
   public static final String ERR_CODE_LOGIN_FAIL              = ERR_CODE-3 + "";
   public static final String ERR_CODE_BLACK_LIST_API          = ERR_CODE-4 + "";
   public static final String ERR_CODE_RESULT_NULL             = ERR_CODE-5 + "";
   public static final String ERR_CODE_OPENCONTEXT_NULL        = ERR_CODE-6 + "";
   public static final String ERR_CODE_DATA_EVENT_NULL         = ERR_CODE-7 + "";
   public static final String ERR_CODE_EVENT_KEY_NULL          = ERR_CODE-8 + "";
   public static final String ERR_CODE_INVALID_PARAM           = ERR_CODE-9 + "";
   public static final String ERR_CODE_NO_OBSERVER             = ERR_CODE-10 + "";
   public static final String ERR_CODE_INVALID_BIZ_INVOKE      = ERR_CODE-11 + "";
   public static final String ERR_CODE_QUERY_DATA_FAIL         = ERR_CODE-12 + "";
   public static final String ERR_CODE_JSON_ERROR         = ERR_CODE-13 + "";
   public static final String ERR_CODE_WHITE_LIST_CHECK_FAIL         = ERR_CODE-14 + "";


}
