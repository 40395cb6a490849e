/*
 * Parses a JSON object string into a new mutable map, returning an empty map when parsing yields
 * null.
 */
package com.taobao.message.container.config

import com.alibaba.fastjson.JSON

fun String.json2Map():MutableMap<String,Any>{
    var maps = mutableMapOf<String,Any>()
    var instance = JSON.parseObject(this)
    instance?.let {
        for(entry in it.innerMap){
            maps[entry.key] = entry.value
        }
    }
    return maps
}
