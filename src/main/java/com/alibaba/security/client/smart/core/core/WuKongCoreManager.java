/*
 * Thin facade over a CoreNative instance: each public method forwards exactly one call to it. The
 * only conversion is in wuKongProcessData, which turns the data map into a JSON string first.
 * Every manager creates its own CoreNative in the constructor. wuKongInit reports success as a
 * boolean, but this class enforces no call order around it.
 */
package com.alibaba.security.client.smart.core.core;

import android.util.Pair;

import com.alibaba.security.client.smart.core.wukong.action.BaseWuKongActionPerform;
import com.alibaba.security.common.util.JsonUtils;

import java.util.HashMap;

/**
 * 日志采集分析Manager
 */

public class WuKongCoreManager {


    private CoreNative mCoreNative;

    public WuKongCoreManager() {
        mCoreNative = new CoreNative();
    }


    /**
     * 解密数据
     */
    public Pair<Integer, byte[]> decrypt(byte[] data, int length) {
        return mCoreNative.decryptData(data, length);
    }

    /**
     * 注册行为触发器Action
     *
     * @param actionPerform 行为触发器Action
     */
    public boolean wuKongRegisterActionPerform(BaseWuKongActionPerform actionPerform) {
        return mCoreNative.registerWuKongActionPerform(actionPerform);
    }

    /**
     * 反注册行为触发器Action
     *
     * @param actionPerform 行为触发器Action
     */
    public void wuKongUnRegisterActionPerform(BaseWuKongActionPerform actionPerform) {
        mCoreNative.unRegisterWuKongActionPerform(actionPerform);
    }

    /**
     * 数据交互
     *
     * @param type   事件type
     * @param dataMap 事件data
     * @return (result, response)
     */
    public Pair<String, String> wuKongProcessData(String type, HashMap<String, Object> dataMap) {
        // The map is serialized with JsonUtils before handing it over, so its values must be
        // JSON-serializable; the returned pair is (result, response) exactly as the native side
        // produces it.
        return mCoreNative.processWuKongData(type, JsonUtils.toJSONString(dataMap));
    }

    /**
     * 动态更新表达式
     *
     * @param expStr 表达式
     */
    public boolean wuKongUpdateExp(String expStr) {
        // Hands the expression string over unchanged and returns the native side's boolean
        // outcome.
        return mCoreNative.doWuKongRegisterEvent(expStr);
    }

    /**
     * 注册特征
     *
     * @param eventCode 事件code
     * @param feature   特征
     */
    public void wuKongRegisterFeature(String eventCode, String feature) {
        mCoreNative.doWuKongRegisterFeature(eventCode, feature);
    }

    /**
     * 返回事件统计
     */
    public String wuKongGetStatistics() {
        return mCoreNative.doWuKongGetStatistics();
    }

    /**
     * 初始化
     *
     * @return 是否成功
     */
    public boolean wuKongInit() {
        return mCoreNative.doWuKongInit();
    }
}
