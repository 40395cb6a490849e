/*
 * Process-wide singleton that relays messages to a JS-call-native bridge. postMessage and
 * dispatchMessage are posted to the handler of a dedicated bridge thread. dispatchMessageSync runs
 * on the caller's thread and wraps a map result in a CALLBACK JSON envelope. Construction picks an
 * IWMLBridge implementation from the static debug and SDK flags, and restart repeats that choice
 * after updating the debug flag.
 */
package com.taobao.windmill.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;

public class WMLBridgeManager implements Handler.Callback {
    private static WMLBridgeManager sInstance;

    /**
     * Read only when the bridge implementation is chosen, in the constructor and in restart, so
     * changing it elsewhere has no effect until restart.
     */
    public static boolean sRemoteDebugMode = false;
    public static boolean isWeexSDKInit = false;

    private Handler mWMLBridgeHandler;
    private BridgeThread mWMLBridgeThread;
    private IWMLBridge mBridgeImpl;
    /**
     * Double-checked lazy creation; the first call also builds the bridge thread and its handler
     * through the constructor.
     */
    public static WMLBridgeManager getInstance() {
        if (sInstance == null) {
            synchronized (WMLBridgeManager.class) {
                if (sInstance == null) {
                    sInstance = new WMLBridgeManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message to the handler's own processing; nothing is
        // consumed here.
        return false;
    }

    private WMLBridgeManager() {
        initWMLBridge(sRemoteDebugMode, isWeexSDKInit);
        mWMLBridgeThread = new BridgeThread("WMLBridgeThread");
        mWMLBridgeHandler = mWMLBridgeThread.getHandler();
    }

    private static Class clazz_debugProxy;
    private Object mDebugServerProxy;

    /**
     * In debug mode the bridge comes from the debug proxy's getWMLBridge method, found by
     * reflection; any failure is swallowed and leaves the previous implementation in place.
     * Outside debug mode a DefaultWMLBridge is created only when no implementation exists yet, so
     * switching back from debug keeps the debug bridge.
     */
    private void initWMLBridge(boolean isDebugPlugin, boolean isWeexSDKInitEd) {
        if (isDebugPlugin) {
            try {
                if (clazz_debugProxy == null) {
                    clazz_debugProxy = Class.forName("com.taobao.weex.devtools.debug.DebugServerProxy");
                }
                if (clazz_debugProxy != null) {
                    Method m = clazz_debugProxy.getMethod("getWMLBridge");
                    if (m != null) {
                        mBridgeImpl = (IWMLBridge) m.invoke(mDebugServerProxy);

                    }

                }
            } catch (Throwable ignored) {
            }
        } else if (mBridgeImpl == null) {
            mBridgeImpl = new DefaultWMLBridge(isWeexSDKInitEd);
        }
    }

    public void restart(boolean isDebugPlugin, Context context) {
        WMLBridgeManager.sRemoteDebugMode = isDebugPlugin;
        initWMLBridge(sRemoteDebugMode, isWeexSDKInit);
    }

    public void dispatchMessage(final String appId, final String clientId, final String message, final String callbackId) {
        // Runs later on the bridge thread; if no JS bridge is set at that moment the message is
        // dropped without logging.
        mWMLBridgeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJsCallNativeBridge != null) {
                    mJsCallNativeBridge.dispatchMessage(appId, clientId, message, callbackId);
                    Log.d("WRuntime-WMLBridgeManager", "dispatchMessage: [" + appId + "#" + clientId + "] params: " + message + ", callback: " + callbackId);
                }
            }
        });
    }

    public byte[] dispatchMessageSync(String appId, String clientId, String message) {
        if (mJsCallNativeBridge == null) {
            return null;
        }
        // A null callback id is passed for the synchronous path. Only a Map result is returned,
        // serialized as {"action":"CALLBACK","result":...} in UTF-8 bytes; any other result gives
        // null.
        Object resultMap = mJsCallNativeBridge.dispatchMessage(appId, clientId, message, null);
        if (resultMap instanceof Map) {
            JSONObject result = new JSONObject();
            result.put("action", "CALLBACK");
            result.put("result", resultMap);
            return result.toJSONString().getBytes(Charset.forName("UTF-8"));
        }
        return null;
    }

    public void postMessage(final String appId, final String message) {
        mWMLBridgeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJsCallNativeBridge != null) {
                    mJsCallNativeBridge.postMessage(appId, message);
                    Log.d("WRuntime-WMLBridgeManager", "postMessage: [" + appId + "] data: " + message);
                }
            }
        });
    }

    private JsCallNativeBridge mJsCallNativeBridge;
}
