package com.taobao.message.kit.util

import com.alibaba.fastjson.JSONObject

/**
 * Deep merge of JSON objects: each key of the source is written into the target, nested objects
 * merged key by key, every other value replaced.
 */
object MergeUtil {

    fun mergeJSONObject(target: JSONObject, source: JSONObject?) {
        if (source == null) {
            return
        }
        for (key in source.keys) {
            val old = target[key]
            val new = source[key]
            if (old is JSONObject && new is JSONObject) {
                mergeJSONObject(old, new)
            } else {
                target[key] = new
            }
        }
    }
}
