/*
 * A process-wide singleton facade over one CoreNative instance. Every public method except
 * getInstance forwards to that instance, so decryption and all WuKong calls (init, action
 * registration, event and feature registration, data processing, statistics) share one native-side
 * object. The only translation done here is in wuKongProcessData, which serializes its map to JSON
 * before the native call.
 */
package com.alibaba.security.client.smart.core.core;

import android.util.Pair;

import com.alibaba.security.client.smart.core.wukong.action.BaseWuKongActionPerform;
import com.alibaba.security.common.util.JsonUtils;

import java.util.HashMap;

public class LrcCoreManager {

    private CoreNative mCoreNative = new CoreNative();

    public static LrcCoreManager getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily and
     * JVM class initialization makes that happen once.
     */
    private static final class HOLDER {
        private static final LrcCoreManager INSTANCE = new LrcCoreManager();
    }

    private LrcCoreManager() {
    }

    //解密
    public Pair<Integer, byte[]> decrypt(byte[] in, int length_in) {
        return mCoreNative.decryptData(in, length_in);
    }

    //Wukong接口
    public boolean wuKongRegisterActionPerform(BaseWuKongActionPerform actionPerform) {
        return mCoreNative.registerWuKongActionPerform(actionPerform);
    }

    public void wuKongUnRegisterActionPerform(BaseWuKongActionPerform actionPerform) {
        mCoreNative.unRegisterWuKongActionPerform(actionPerform);
    }

    public Pair<String, String> wuKongProcessData(String eventCode, HashMap<String, Object> data) {
        // The map becomes a JSON string because the native call takes a String; the Pair from the
        // native layer is returned unchanged.
        return mCoreNative.processWuKongData(eventCode, JsonUtils.toJSONString(data));
    }

    /**
     * Forwards to doWuKongRegisterEvent and passes its boolean back unchanged.
     */
    public boolean wuKongUpdateExp(String exp) {
        return mCoreNative.doWuKongRegisterEvent(exp);
    }

    public void wuKongRegisterFeature(String type, String configStr) {
        mCoreNative.doWuKongRegisterFeature(type, configStr);
    }

    public String wuKongGetStatistics() {
        return mCoreNative.doWuKongGetStatistics();
    }

    public boolean wuKongInit(){
        return mCoreNative.doWuKongInit();
    }

}
