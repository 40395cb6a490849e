package com.alibaba.security.client.smart.core.core;

import android.util.Pair;

import com.alibaba.security.client.smart.core.wukong.action.BaseWuKongActionPerform;

/**
 * Java side of the security core's native library (decryption and the wukong rule engine). The
 * library is loaded by the SDK's native loader; until it is, each call fails with
 * UnsatisfiedLinkError.
 */
public class CoreNative {

    /** @return (result code, decrypted bytes) */
    public native Pair<Integer, byte[]> decryptData(byte[] data, int length);

    public native boolean registerWuKongActionPerform(BaseWuKongActionPerform actionPerform);

    public native void unRegisterWuKongActionPerform(BaseWuKongActionPerform actionPerform);

    /** @return (result, response) of the event's data as JSON */
    public native Pair<String, String> processWuKongData(String eventCode, String dataJson);

    public native boolean doWuKongRegisterEvent(String exp);

    public native void doWuKongRegisterFeature(String eventCode, String feature);

    public native String doWuKongGetStatistics();

    public native boolean doWuKongInit();
}
