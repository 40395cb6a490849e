/*
 * Java binding to a native library, which is loaded when the class is initialised. Its instance
 * methods pass engine construction, initialisation, configuration, frame submission and callback
 * registration straight to native code.
 */
package com.taobao.live.iqdengine;

import java.io.Serializable;
import java.util.HashMap;

public final class IQDEngine {
    private static IqdObserverCallback defaultObserver;

    public static class IqdObserveStruct implements Serializable {
        public int iqdType;
        public String iqdMsg;

        public IqdObserveStruct(int type, String msg) {
            this.iqdType = type;
            this.iqdMsg = msg;
        }
    }

    public interface IqdLogCallback extends Serializable {
        void onLog(int level, String message);
    }

    public interface IqdObserverCallback extends Serializable {
        void onObserver(IqdObserveStruct iqdObserveStruct);
    }

    static {
        // Runs once, during class initialisation; if the library cannot be loaded, the JVM throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("IQDEngine");
        new IqdObserveStruct(0, "");
        // Observer that prints each observation's type and message to standard output.
        defaultObserver = new IqdObserverCallback() {
            @Override
            public void onObserver(IqdObserveStruct iqdOb) {
                System.out.println("Received observation: Type=" + iqdOb.iqdType + ", Message=" + iqdOb.iqdMsg);
            }
        };
    }

    /**
     * Thin wrapper that hands the callback unchanged to the native registration method.
     */
    public void setLogCallback(IqdLogCallback callback) {
        iqdEngineSetLogCallback(callback);
    }

    public native void construct();

    public native void iqdEngineInit(String networkStatus, int width, int height);

    public native boolean iqdEngineParseConfig(HashMap<String, Object> config);

    public native void iqdEngineSendImage(byte[][] frameData, int[] lineSizes, int width, int height);

    public native void iqdEngineSetLogCallback(IqdLogCallback iqdLogCallback);

    public native void iqdEngineSetObserver(IqdObserverCallback iqdObserverCallback);
}
