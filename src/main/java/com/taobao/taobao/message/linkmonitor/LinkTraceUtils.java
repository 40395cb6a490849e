/*
 * Builds unique trace ids of the form linkName#UUID and reads values from a static tcid map keyed
 * by traceId_suffix. readTcid returns an empty string for a missing or empty entry.
 */
package com.taobao.taobao.message.linkmonitor;

import com.taobao.message.kit.util.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LinkTraceUtils {

    private static final Map<String, String> tcidByKeys = new ConcurrentHashMap<>();



    public static String readTcid(String traceId, String suffix) {
        String traceTag = traceId + "_" + suffix;
        String result = tcidByKeys.get(traceTag);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * @param linkName 链路名，后接UUID保证唯一性
     * @return linkName#UUID
     */
    public static String getTraceId(String linkName) {
        // The random UUID makes each id unique while keeping the link name as the prefix that
        // LinkMonitorManager matches by substring.
        return linkName+"#"+getUUid();
    }


    private static String getUUid(){
        return UUID.randomUUID().toString();
    }



}
