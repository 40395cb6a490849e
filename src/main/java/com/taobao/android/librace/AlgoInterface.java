/*
 * Java front end for native backend algorithm groups bound to one engine. The constructor gets a
 * native handle from nInit, and each instance method forwards to a native call with that handle
 * plus the caller's group id or numeric id, adding no checks of its own. The listener given at
 * construction goes to nInit, and its @Keep methods keep their names so native code can find them.
 * The static config methods need no instance. releaseHandle frees the native side before the base
 * RaceHandle cleanup.
 */
package com.taobao.android.librace;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//后端算法接口
public class AlgoInterface extends RaceHandle {

    public interface CallBackListener {
        @Keep
        void onCallBack(String groupId, int nodeId, Object data);

        @Keep
        void onCallBack(String groupId, int nodeId, String data);

        @Keep
        void onStatusCallback(String groupId, int nodeId, String data);
    }

    public AlgoInterface(long enginePtr, CallBackListener callBackListener) {
        this.engineHandle = enginePtr;
        this.callBackListener = callBackListener;
        this.nativeHandle = nInit(enginePtr, this.callBackListener);
    }

    /**
     * Makes one native call per map entry, in HashMap iteration order, which is unspecified. An
     * empty map makes no call, a null map throws NullPointerException, and a null value throws
     * when it is unboxed to int.
     */
    public void setIntParams(String groupId, HashMap<Integer, Integer> map)
    {
        for (Map.Entry<Integer, Integer> item : map.entrySet()) {
            nSetIntParams(nativeHandle, groupId, item.getKey(), item.getValue());
        }
    }

    /**
     * Same per-entry forwarding as setIntParams, with each Float value unboxed to float.
     */
    public void setFloatParams(String groupId, HashMap<Integer, Float> map)
    {
        for (Map.Entry<Integer, Float> item : map.entrySet()) {
            nSetFloatParams(nativeHandle, groupId, item.getKey(), item.getValue());
        }
    }

    public void setConfig(int type, int key, int value){
        nSetConfig(nativeHandle,type,key,value);
    }

    /**
     * Static, so the key and value go to native code without an engine pointer or handle.
     */
    public static void setGlobalConfig(int key, int value){
        nSetGlobalConfig(key,value);
    }

    /**
     * Hands both lists straight to native code, with no length or pairing check in Java.
     */
    public static void setGlobalKVConfig(int key, List<String> keyList, List<String> valueList){
        nSetGlobalKVConfig(key,keyList,valueList);
    }

    public void setWaitMilliSec(int id, int milliSec) {
        nSetWaitMilliSec(nativeHandle, id, milliSec);
    }

    public void setAlgRunSync(int id, boolean isSync) {
        nSetAlgRunSync(nativeHandle, id, isSync);
    }

    @Override
    public void releaseHandle() {
        // The native release runs only while isValid() holds; the base cleanup runs regardless.
        if (isValid()) {
            nRelease(nativeHandle);
        }
        super.releaseHandle();
    }

    /**
     * Returns whatever int nOpen reports; the Java side does not interpret it.
     */
    public int open(List<String> graphList) {
       return nOpen(nativeHandle, graphList);
    }

    public int close(int type) {
        return nClose(nativeHandle, type);
    }

    /**
     * Every argument, including the offset and length into data, is forwarded unchecked, so
     * keeping them in bounds is up to the caller and native code.
     */
    public void updateAlgInputData(int id, byte[] data, int offset, int length, int w, int h, int format, String tag, int frameIndex, int inWidth, int inHeight) {
        nUpdateAlgInputData(nativeHandle, id, data, offset, length, w, h, format, tag, frameIndex, inWidth, inHeight);
    }

    public void runAlg(int id) {
        nRunAlg(nativeHandle, id);
    }

    /**
     * Starts or stops the algorithm group opened by open(); an inactive group takes no frames.
     */
    public void setGroupActive(int id, boolean active) {
        nSetGroupActive(nativeHandle, id, active);
    }

    private native void nSetIntParams(long AlgoInterfacePtr, String groupId, int key, int value);

    private native void nSetFloatParams(long AlgoInterfacePtr, String groupId, int key, float value);

    private native void nSetConfig(long AlgoInterfacePtr, int id, int key, int value);

    private native void nSetKVConfig(long AlgoInterfacePtr, int id, int key, List<String> keyList, List<String> valueList);

    private native void nSetParams(long AlgoInterfacePtr, String groupId, String key, String value);

    private native void nSetWaitMilliSec(long AlgoInterfacePtr, int illusionId, int milliSec);

    private native void nSetAlgRunSync(long AlgoInterfacePtr, int illusionId, boolean isSync);

    private static native void nSetGlobalConfig(int key, int value);

    private static native void nSetGlobalKVConfig(int key, List<String> keyList, List<String> valueList);

    private native int nInitHandle(long AlgoInterfacePtr, List<String> list);

    private native void nRelease(long AlgoInterfacePtr);

    private native long nInit(long enginePtr, Object oKCallBack);

    private native int nOpen(long AlgoInterfacePtr, List<String> graphList);

    private native int nClose(long AlgoInterfacePtr, int illusionId);

    private native int nRegister(long AlgoInterfacePtr, int algorithmSchema);

    private native void nUpdateAlgInputData(long AlgoInterfacePtr, int illusionId, byte[] data, int offset, int length, int w, int h, int format, String tag, int frameIndex, int inWidth, int inHeight);

    private native void nRunAlg(long AlgoInterfacePtr, int illusionId);

    private native void nSetGroupActive(long AlgoInterfacePtr, int illusionId, boolean active);

    private CallBackListener callBackListener;
}
