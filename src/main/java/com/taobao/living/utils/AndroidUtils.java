/*
 * Parses config as a JSON array and reports whether type equals any non-empty entry, ignoring
 * case; for example, "mp1602" against ["MP1602"] is true. A parse failure, a non-array, an empty
 * array or an empty type all return false, because any Throwable is swallowed and leaves the list
 * null.
 */
package com.taobao.living.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AndroidUtils {
    /**
     * 判断是否在名单中
     *
     * @param type
     * @param config
     * @return
     */
    public static boolean isInList(String type, String config) {
        List<String> list = null;
        try {
            JSONArray array = JSON.parseArray(config);
            if (array != null && array.size() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    if (!TextUtils.isEmpty(array.getString(i))) {
                        list.add(array.getString(i));
                    }
                }
            }
        } catch (Throwable ex) {
        }

        if (!TextUtils.isEmpty(type) && list != null) {
            for (String t : list) {
                if (!TextUtils.isEmpty(t) && t.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
