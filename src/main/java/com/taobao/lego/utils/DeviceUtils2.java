/*
 * Tells whether a string equals, ignoring case, any non-empty entry of a JSON array string, such
 * as the lists DeviceConfig returns. For example, configs ["ABC"] and string "abc" give true.
 */
package com.taobao.lego.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils2 {

    public static boolean containsIgnoreCase(String string, String configs) {
        List<String> ctrls = null;
        // Any Throwable from parsing, including one from a null parse result, is swallowed. An
        // empty array also leaves ctrls null, so the method returns false.
        try {
            JSONArray array = JSON.parseArray(configs);
            if (array.size() > 0) {
                ctrls = new ArrayList<>();
                for (int i = 0; i < array.size(); ++i) {
                    if (!TextUtils.isEmpty(array.getString(i))) {
                        ctrls.add(array.getString(i));
                    }
                }
            }
        } catch (Throwable e) {}

        // A null or empty string never matches, even if the list is non-empty.
        if (!TextUtils.isEmpty(string) && ctrls != null) {
            for (String ctrl : ctrls) {
                if (!TextUtils.isEmpty(ctrl) && ctrl.equalsIgnoreCase(string)) {
                    return true;
                }
            }
        }
        return false;
    }

}
