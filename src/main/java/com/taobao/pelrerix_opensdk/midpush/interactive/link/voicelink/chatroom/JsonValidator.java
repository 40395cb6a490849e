/*
 * Reports whether a non-empty string parses with fastjson as a JSON object or as a JSON array; any
 * exception thrown by a parser counts as a failed parse.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.utils.StringUtils;

public class JsonValidator {
    public static boolean isValidJson(String json) {
        if (StringUtils.isEmpty(json)) {
            return false;
        }
        boolean isObject = false;
        boolean isArray = false;
        try {
            JSONObject.parseObject(json);
            isObject = true;
        } catch (Exception e) {
        }

        // The array parse runs even after the object parse succeeds, and success of either one
        // makes the result true.
        try {
            JSONObject.parseArray(json);
            isArray = true;
        } catch (Exception e) {
        }

        return isObject || isArray;
    }
}
