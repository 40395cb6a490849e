/*
 * Formats and routes log messages. In debuggable builds each tlog call captures a stack trace,
 * stores file, method and line in shared static fields, and prints "[file-method:line]message" via
 * Android Log; otherwise the raw message goes to the TLog adapter unprefixed. A null tag becomes
 * TAG.
 */
package com.taobao.avplayer.utils;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class TBDWLogUtils {
  public static final String TAG = "TBDWInstance";
  /**
   * Written by getMethodNames and read right after by createLog; these are shared by all callers,
   * so they hold the latest capture.
   */
  private static String className = "";
  private static String methodName = "";
  private static int lineNumber = 0;

  public static boolean isDebuggable() {
    return DWSystemUtils.isApkDebuggable();
  }

  private static String createLog(String log) {
    StringBuffer log_msg = new StringBuffer();
    log_msg.append("[");
    log_msg.append(className);
    log_msg.append("-");
    log_msg.append(methodName);
    log_msg.append(":");
    log_msg.append(lineNumber);
    log_msg.append("]");
    log_msg.append(log);

    return log_msg.toString();
  }

  // Records file, method and line of stack frame 3 for the log prefix.
  private static void getMethodNames(StackTraceElement[] sts) {
    // With three or fewer frames the fields keep their old values and the prefix repeats the
    // previous location.
    if (sts != null && sts.length > 3) {
      className = sts[3].getFileName();
      methodName = sts[3].getMethodName();
      lineNumber = sts[3].getLineNumber();
    }

  }

  public static void tlogE(String tag, String content) {
    if (isDebuggable()) {
      getMethodNames(new Throwable().getStackTrace());
      Log.e(tag == null ? TAG : tag, createLog(content));
    } else {
      AdapterForTLog.loge(tag == null ? TAG : tag, content);
    }
  }

  public static void tlogI(String tag, String content) {
    if(isDebuggable()){
      getMethodNames(new Throwable().getStackTrace());
      Log.i(tag == null ? TAG : tag, createLog(content));
    }else {
      AdapterForTLog.logi(tag == null ? TAG : tag, content);
    }
  }
  public static void tlogD(String tag, String content) {
    if(isDebuggable()){
      getMethodNames(new Throwable().getStackTrace());
      Log.d(tag == null ? TAG : tag, createLog(content));
    }else {
      AdapterForTLog.logd(tag == null ? TAG : tag, content);
    }
  }
}
