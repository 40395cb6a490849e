/*
 * Extends IWMLBridge with three native-to-Java message callbacks and the 0/1 integer flag
 * constants.
 */
package com.taobao.windmill.bridge;

public interface WMLBridge extends IWMLBridge {

  int FALSE = 0;
  int TRUE = 1;

  void postMessage(String clientId, byte[] jsonMessage);

  void dispatchMessage(String clientId, String jsonMessage, byte[] bytes, String callbackId);

  byte[] dispatchMessageSync(String clientId, String jsonMessage, byte[] bytes);

}
