/*
 * Caches parsed JSON configs per key: the first read of a key fetches its string from the config
 * center and stores the parsed object, or an empty one when the string is empty or parses to null,
 * and later reads return that stored object until clearCache empties the map.
 */
package com.taobao.message.kit.config

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import java.util.concurrent.ConcurrentHashMap

object OrangeConfigCacheUtil {

  private val configJSObjMap = ConcurrentHashMap<String, JSONObject>()

  @JvmStatic
  fun getCachedJSONConfig(configKey:String,defaultConfig:String) : JSONObject? {
    return try {
      if (configJSObjMap[configKey] != null) {
        configJSObjMap[configKey];
      }else{
        setValue(configKey,defaultConfig);
        configJSObjMap[configKey];
      }
    }catch (e:Throwable){
      MessageLog.e("OrangeConfigCacheUtil", Log.getStackTraceString(e))
      // A failed fetch or parse returns an empty object without storing it, so the next call
      // fetches again.
      JSONObject();
    }
  }

  @JvmStatic
  fun clearCache(){
    configJSObjMap.clear();
  }

  private fun setValue(key:String,defaultConfig:String){
    val config = ConfigCenterManager.getBusinessConfig(key, defaultConfig);
    if (TextUtils.isEmpty(config)) {
      configJSObjMap[key] = JSONObject();
    } else {
      configJSObjMap[key] = JSON.parseObject(config) ?: JSONObject();
    }
  }

}
