/*
 * Checked exception type that carries only a message, passed straight to Exception.
 */
package com.taobao.message.bridge.weex.common;

/**
 * Represents a global exception.
 */
public class WXException extends Exception {
  private static final long serialVersionUID = 7265837506862157379L;

  public WXException(String msg) {
    super(msg);
  }
}
