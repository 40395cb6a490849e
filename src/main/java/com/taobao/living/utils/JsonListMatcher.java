package com.taobao.living.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JsonListMatcher {

    /**
     * 转义之前，比如 ["b","sM2"]
     * @param findTag value to look for, compared ignoring case
     * @param source JSON array of strings
     * @return true if the array contains findTag
     */

    public static boolean isInJsonArray(String findTag, String source) {
        // Returns false for an empty findTag, an unparsable or empty source, or no match. Empty
        // elements are skipped and matching ignores case, so "sm2" matches ["b","sM2"].
        List<String> list = null;
        try {
            JSONArray jsonArray = JSON.parseArray(source);
            if ((jsonArray != null) && (jsonArray.size() > 0)) {
                list = new ArrayList<String>();
                for (int i = 0; i < jsonArray.size(); ++i) {
                    if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                        list.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (Throwable th) {
            // Malformed input: keep whatever was collected so far.
        }

        if (TextUtils.isEmpty(findTag) || list == null) {
            return false;
        }

        for (String tag : list) {
            if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase(findTag)) {
                return true;
            }
        }
        return false;
    }
}
