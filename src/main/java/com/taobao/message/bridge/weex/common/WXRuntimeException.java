/*
 * Unchecked exception type that carries only a message, passed straight to RuntimeException.
 */
package com.taobao.message.bridge.weex.common;

/**
 * Runtime exceptions
 */
public class WXRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 5732315311747521491L;

  public WXRuntimeException(String e) {
    super(e);
  }
}
