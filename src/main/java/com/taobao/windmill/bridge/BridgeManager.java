/*
 * A lazily created singleton that picks a WMLBridge implementation and owns a dedicated handler
 * thread for asynchronous messages. The bridge is the native-backed default unless debugMode is
 * on, in which case it is fetched by reflection from a devtools class. dispatchMessage and
 * postMessage hop onto the bridge thread, while handleSyncMessage runs on the caller's thread. The
 * static debugMode and jscPreloaded flags must be set before the first getInstance call if they
 * are to affect construction.
 */
package com.taobao.windmill.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;

public class BridgeManager implements Handler.Callback {

  /**
   * Read during construction and rewritten by setDebugMode.
   */
  public static boolean debugMode = false;
  public static boolean jscPreloaded = false;

  private WMLBridge bridge;
  private Object debugServerProxy;
  private BridgeMessageHandler messageHandler;
  private BridgeThread thread;
  private Handler handler;
  private static Class debugServerClass;
  private static BridgeManager instance;

  /**
   * Creates the instance on the first call under the class lock; construction builds the bridge
   * and starts the thread.
   */
  public static BridgeManager getInstance() {
    if (instance == null) {
      synchronized (BridgeManager.class) {
        if (instance == null) {
          instance = new BridgeManager();
        }
      }
    }
    return instance;
  }

  private BridgeManager() {
    // The bridge is built before the thread starts, so the native libraries load on the thread
    // that first calls getInstance.
    initBridge(debugMode, jscPreloaded);
    thread = new BridgeThread("WMLBridgeThread");
    handler = thread.getHandler();
  }

  /**
   * In debug mode the bridge comes from getWMLBridge on the devtools class, invoked with
   * debugServerProxy as the receiver; any failure is swallowed and the earlier bridge is kept. In
   * normal mode an existing bridge is reused, so turning debug off does not replace a bridge
   * obtained in debug mode.
   */
  private void initBridge(boolean enable, boolean jscPreloaded) {
    if (enable) {
      try {
        if (debugServerClass == null) {
          debugServerClass = Class.forName("com.taobao.weex.devtools.debug.DebugServerProxy");
        }
        if (debugServerClass != null) {
          Method getterMethod = debugServerClass.getMethod("getWMLBridge");
          if (getterMethod != null) {
            bridge = (WMLBridge) getterMethod.invoke(debugServerProxy);
          }
        }
      } catch (Throwable e) {

      }
    } else {
      if (bridge == null) {
        // jscPreloaded lets the default bridge skip loading two of its three native libraries.
        bridge = new DefaultWMLBridge(jscPreloaded);
      }
    }
  }

  /**
   * Rebuilds the bridge from the new flag; see initBridge for the cases that keep the current
   * bridge.
   */
  public void setDebugMode(boolean enable, Context context) {
    debugMode = enable;
    initBridge(debugMode, jscPreloaded);
  }

  public void dispatchMessage(final String namespace, final String action, final String params, final String callbackId){
    // Deferred to the bridge thread so the caller returns at once.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if(messageHandler != null){
          BridgeMessageHandler currentHandler = messageHandler;
          String message = "dispatchMessage: [" + namespace + "#" + action + "] params: " + params + ", callback: " + callbackId;
        }
      }
    });
  }

  public byte[] handleSyncMessage(String namespace, String action, String params) {
    // Runs on the caller's thread and returns null when no handler is set; only Map
    // results produce a reply.
    if (messageHandler == null) {
      return null;
    }
    Object result = messageHandler.call(namespace, action, params, null);
    // Example: a result of {a:1} yields the UTF-8 bytes of a JSON object with action CALLBACK and
    // result {a:1}.
    if (result instanceof Map) {
      JSONObject msg = new JSONObject();
      msg.put("action", "CALLBACK");
      msg.put("result", result);
      return msg.toJSONString().getBytes(Charset.forName("UTF-8"));
    }
    return null;
  }

  public void postMessage(final String name, final String data){
    handler.post(new Runnable() {
      @Override
      public void run() {
        if(messageHandler != null){
          BridgeMessageHandler currentHandler = messageHandler;
          String message = "postMessage: [" + name + "] data: " + data;
        }
      }
    });
  }

  /**
   * Returning false tells the Handler these messages are not consumed here.
   */
  @Override
  public boolean handleMessage(Message msg) {
    return false;
  }
}
