/*
 * A JNI-backed WMLBridge. The constructor loads the native libraries, and each app-lifecycle
 * method (inject or init the framework, create a context, run JS, destroy a context) wraps one
 * native call and logs its wall-clock time at error level. Arguments are packed into WMLJSObject
 * arrays where the native signature takes them. Messages coming back from native code are decoded
 * as UTF-8 and forwarded to the BridgeManager singleton. The static sInit flag records whether
 * library loading finished.
 */
package com.taobao.windmill.bridge;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.taobao.windmill.ServiceManager;
import com.taobao.windmill.basic.BasicGlobalHolder;
import com.taobao.windmill.service.JSExceptionService;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultWMLBridge implements WMLBridge, Serializable {

  public static final int TYPE_EXECJS_ERROR = 1;
  public static final int TYPE_NATIVE_CRASH = 2;
  private static final String TAG = "WRuntime-DefaultWMLBrid";

  public static void init() {

  }

  /**
   * Loads the two engine libraries first unless they are already preloaded, then the runtime
   * library. Any Throwable from loading is logged and leaves sInit unchanged, so a failed load
   * shows only through isBridgeInit.
   */
  public DefaultWMLBridge(boolean jscPreLoaded) {
    try {
        if(!jscPreLoaded) {
          loadLocalLib("WTF");
          loadLocalLib("JavaScriptCore");
        }
        loadLocalLib("localjscruntime");
        // sInit is static, so once any instance loads successfully it stays true for later
        // instances.
        sInit = true;
        return;
    } catch (Throwable e) {
      Log.e(TAG, "DefaultWMLBridge init fail:", e);
      return;
    }
  }

  /**
   * 自己加载lib，调用System.load加载从findLibxxx找到的文件
   * @param libName lib名字
   */
  private static void loadLocalLib(String libName) {
    // Tries System.load first with the absolute path found next to the cache directory. If the
    // lookup yields null or the load fails, it falls back to System.loadLibrary by name, and a
    // failure there propagates to the constructor.
    try {
      Log.e(TAG, "Ready to load " + libName);
      String libJscPath = BasicGlobalHolder.getLibJscRealPath(libName);
      System.load(libJscPath);
      return;
    } catch (Throwable e) {
      try {
        Log.e(TAG, "Load " + libName + " exception:", e);
        System.loadLibrary(libName);
        return;
      } catch (Throwable ee) {
        throw  ee;
      }
    }
  }

  private native int nativeInjectAppFramework(long instance, String path, String eventBridge);

  public int injectAppFramework(long instance, String appId, String appFramework, String appEventBridge, BridgeCallback2 callback) {
    // Times the native call in wall-clock milliseconds; the log line includes the native result
    // code.
    long start = System.currentTimeMillis();
    int result = nativeInjectAppFramework(instance, appId, appFramework);

    long end = System.currentTimeMillis();
    Log.e(TAG, "DefaultWMLBridge:injectAppFramework time:" + (end - start) + " " + result);
    return result;
  }

  private native int nativeInitAppFramework(String path, String eventBridge, WMLJSObject[] options);

  public int initAppFramework(String path, String eventBridge, String brigingScript, @Nullable Map<String, Object> options, BridgeCallback2 callback) {
    long start = System.currentTimeMillis();
    // The options map is converted entry by entry into keyed WMLJSObjects, and null options pass
    // null.
    int result = nativeInitAppFramework(path, eventBridge, fromMapToWMLJSObjects(options));

    long end = System.currentTimeMillis();
    Log.e(TAG, "DefaultWMLBridge:initAppFramework time:" + (end - start) + " " + result);
    return result;
  }

  private native int nativeCreateAppContext(String instance, String path, @Nullable Map<String, Object> options);

  public int createAppContext(String wmlId, String instanceId, @Nullable Map<String, Object> options, BridgeCallback2 callback) {
    long start = System.currentTimeMillis();
    // The options map is handed to native code as is, unlike initAppFramework, which converts it
    // first.
    int result = nativeCreateAppContext(wmlId, instanceId, options);

    long end = System.currentTimeMillis();
    Log.e(TAG, "DefaultWMLBridge:createContext time:" + (end - start));
    return result;
  }

  private native int nativeExecJsOnApp(String instanceId, String methodName, WMLJSObject[] args);

  public int execJsOnApp(String instanceId, String libPath, String eventName, String dataStr, BridgeCallback2 callback) {
    long start = System.currentTimeMillis();
    int result = -1;

    WMLJSObject[] argArray;
    // Example: the event "onmessage" with dataStr "{}" sends a single JSON argument, while any
    // other event, say "onShow", sends [libPath as String, dataStr as JSON].
    if ("onmessage".equals(eventName)) {
      argArray = new WMLJSObject[] {new WMLJSObject(WMLJSObject.JSON_2, dataStr)};
    } else {
      argArray = new WMLJSObject[] {new WMLJSObject(WMLJSObject.String, libPath), new WMLJSObject(WMLJSObject.JSON_2, dataStr)};
    }
    result = nativeExecJsOnApp(instanceId, eventName, argArray);

    long end = System.currentTimeMillis();
    Log.e(TAG, "DefaultWMLBridge:execJsOnApp function:" + eventName +" time:" + ((end - start)));
    return result;
  }

  private native byte[] nativeExecJsOnAppWithResult(String libName, String methodName, @Nullable Map<String, Object> param);

  public byte[] execJsOnAppWithResult(String instanceId, String methodName, @Nullable Map<String, Object> param, BridgeCallback2 callback) {
    // A one-element array holds the result. Any Exception from the native call is printed and null
    // is returned.
    final byte[][] resultArrayBox = {null};
    try {
      long start = System.currentTimeMillis();
      byte[] result = null;
      result = nativeExecJsOnAppWithResult(instanceId, methodName, param);

      long end = System.currentTimeMillis();
      Log.e(TAG, "DefaultWMLBridge:execJsOnAppWithResult time:" + (end - start));
      if (result != null) {
        resultArrayBox[0] = result;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return resultArrayBox[0];
  }

  private native int nativeDestoryAppContext(String appName, int appId);

  public int destroyAppContext(String path, BridgeCallback2 callback, int statistic) {
    long start = System.currentTimeMillis();

    int result = nativeDestoryAppContext(path, statistic);

    long end = System.currentTimeMillis();
    Log.e(TAG, "DefaultWMLBridge:destroyAppContext time:" + ((end - start)));

    return 0;
  }

  @Override
  public void postMessage(String name, byte[] data) {
    // Native-to-Java callbacks decode the payload bytes as UTF-8 and forward them to the
    // BridgeManager singleton.
    BridgeManager.getInstance().postMessage(name, new String(data, Charset.forName("UTF-8")));
  }

  @Override
  public void dispatchMessage(String clientId, String name, byte[] data, String callbackId) {
    // name becomes the BridgeManager namespace and clientId becomes its action; this call returns
    // before the bridge thread processes it.
    BridgeManager.getInstance().dispatchMessage(name, clientId, new String(data, Charset.forName("UTF-8")), callbackId);
  }

  @Override
  public byte[] dispatchMessageSync(String name, String clientId, byte[] data) {
    // Uses the same argument mapping as dispatchMessage; the reply bytes, or null, go straight
    // back to the native caller.
    return BridgeManager.getInstance().handleSyncMessage(clientId, name, new String(data, Charset.forName("UTF-8")));
  }

  static boolean sInit;
  public boolean isBridgeInit() {
    Log.e(TAG, "isBridgeInit : "+sInit);
    return sInit;
  }


  public boolean canRunCurrentApp(String wmlId) {
    return true;
  }

  public void reportJSException(int type, String instanceId, String func, String exception, String stack) {
    // exception must be non-null, because its length is read for this log line.
    Log.e(TAG, exception.length() + " reportJSException instanceId:" + instanceId + "func: " + func + "exception: " + exception.length());
    JSExceptionService sService = ServiceManager.getService(JSExceptionService.class);
  }

  /**
   * Example: {"w":3} becomes one WMLJSObject with key "w", type NUMBER and data 3.0, since the
   * Integer is widened to Double. A null map returns null, and an empty map returns an empty
   * array.
   */
  private WMLJSObject[] fromMapToWMLJSObjects(Map<String, Object> param) {
    if (param == null) {
      return null;
    }
    List<WMLJSObject> objs = new ArrayList<>();
    for (Map.Entry<String, Object> entry : param.entrySet()) {
      WMLJSObject js = new WMLJSObject(entry.getValue());
      js.key = entry.getKey();
      objs.add(js);
    }
    return objs.toArray(new WMLJSObject[objs.size()]);
  }

  /**
   * Builds <public Documents dir>/<package name>/windmill_jsc_crash/crash_dump.log and creates the
   * folder if it is absent; returns "" when no context is set.
   */
  static String getCrashFilePath() {
    Context context = BasicGlobalHolder.getContext();
    if (context == null) {
      return "";
    }
    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            + File.separator + context.getPackageName() + File.separator + "windmill_jsc_crash";
    File file = new File(filePath);
    if (!file.exists()) {
      file.mkdirs();
    }
    return filePath + File.separator + "crash_dump.log";
  }
}
