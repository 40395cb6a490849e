/*
 * Reports whether a string is JSON by trying fastjson's object parser and then its array parser,
 * counting a thrown exception as a failed parse; a string passes if either parser accepts it.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.utils.StringUtils;

public class JsonValidator {

    public static boolean isJson(String content) {
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        boolean isJsonObject = true;
        boolean isJsonArray = true;
        try {
            JSONObject.parseObject(content);
        } catch (Exception e) {
            isJsonObject = false;
        }
        try {
            JSONObject.parseArray(content);
        } catch (Exception e) {
            isJsonArray = false;
        }
        // Both parses always run, even when the first one succeeds.
        return isJsonObject || isJsonArray;
    }
}
