/*
 * Callback that receives an integer error code and message for monitoring.
 */
package com.taobao.msg.messagekit.monitor;

/**
 * 异常监控
 */
public interface ErrorListener {
  void error(int errorCode, String msg);
}
