/*
 * Checks whether a non-blank string parses with fastjson as either a JSON object or a JSON array.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.utils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.utils.StringUtils;

public class JsonUtils {

    public static boolean isJson(String string) {
        if (StringUtils.isBlank(string)) {
            return false;
        }
        // Both parses are attempted separately, and any exception marks that form as failed. The
        // result is true when at least one form parses. Null or blank input returns false before
        // any parse is tried.
        boolean isJsonObject = true;
        boolean isJsonArray = true;
        try {
            JSONObject.parseObject(string);
        } catch (Exception e) {
            isJsonObject = false;
        }
        try {
            JSONObject.parseArray(string);
        } catch (Exception e) {
            isJsonArray = false;
        }
        if (!isJsonObject && !isJsonArray) { // 不是json格式
            return false;
        }
        return true;
    }
}
