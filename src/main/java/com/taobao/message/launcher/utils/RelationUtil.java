/*
 * Reads a JSON map from the config center whose keys each hold a list of bizType strings, and
 * offers lookups on it. Every call reads and parses the config again; nothing is cached between
 * calls.
 */
package com.taobao.message.launcher.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationUtil {

    public static final String RELATION_BIZTYPE_ROLE_KEY = "relationBizTypeRule";

    /**
     * Reads the relation biz type rules from the config center.
     */
    public static Map<String, List<String>> getOrangeRelationBizType() {
        // Starts as an empty map, so an empty config value returns an empty map rather than null.
        Map<String, List<String>> bizTypeMap = new HashMap<>();
        String bizTypeJson = ConfigCenterManager.getBusinessConfig(RELATION_BIZTYPE_ROLE_KEY, "");
        MessageLog.e("RelationUtil","bizTypeJson "+bizTypeJson);
        if(!TextUtils.isEmpty(bizTypeJson)) {
            try {
                bizTypeMap = JSON.parseObject(bizTypeJson, new TypeReference<Map<String, List<String>>>() {});
            } catch (Exception e) {
                // Parse failures are only printed, and the method then returns the initial empty
                // map.
                e.printStackTrace();
            }
        }
        return bizTypeMap;
    }

    /**
     * Returns null both when the key is absent and when the parsed map is null.
     */
    public static List<String> getBizTypeList(String key) {
        Map<String, List<String>> bizTypeMap = getOrangeRelationBizType();
        if(bizTypeMap != null) {
            return bizTypeMap.get(key);
        }
        return null;
    }

    /**
     * Always returns a new list. It is a copy of the configured "im_single_support_bizType" entry
     * when that entry has at least one element, otherwise the built-in defaults below, so callers
     * may modify it without touching the config.
     */
    public static List<String> getIMSingleBizTypeList() {
        Map<String, List<String>> bizTypeMap = getOrangeRelationBizType();
        List<String> imBizTypeList = new ArrayList<>();
        if(bizTypeMap != null) {
            List<String> list = bizTypeMap.get("im_single_support_bizType");
            if(list != null && list.size() > 0) {
                imBizTypeList.addAll(list);
                return imBizTypeList;
            }
        }
        // Reached when the configured entry is missing or empty, so an empty list in the config
        // cannot switch the defaults off.
        imBizTypeList.add("10001");
        imBizTypeList.add("10002");
        imBizTypeList.add("10003");
        imBizTypeList.add("10004");
        imBizTypeList.add("10005");
        imBizTypeList.add("10008");
        imBizTypeList.add("10009");
        imBizTypeList.add("10010");
        imBizTypeList.add("10011");
        return imBizTypeList;
    }
}
