/*
 * Decides whether a resource's red dot is shown and records when it was last cleared, keyed per
 * resId in SharedPreferences. Server-typed info shows only when enabled. Client-typed info shows
 * only while its expireTime is later than the time stored by updateRedPointInfo, so calling the
 * update after display hides the dot until a newer expireTime arrives.
 */
package com.taobao.message.datasdk.ext.resource.ext

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.kit.util.TimeStamp

object RedPointUtil {

    const val SP_KEY_RED = "red_point_expire_"

    /**
     * 处理红点，返回红点结果
     */
    @JvmStatic
    fun processRedPointInfo(resId: String,
                            info: RedPointInfo?) : JSONObject?{
        var result : JSONObject? = null
        if(info != null){
            val obj = JSONObject()
            if("server" == info.type
                && info.enable){ //服务端控制
                obj["type"] = info.type
                result = obj
            }else if("client" == info.type){ //客户端控制
                // A resource never updated reads 0, so any positive expireTime shows the dot.
                val lastExpireTime = SharedPreferencesUtil.getLongSharedPreference(SP_KEY_RED + resId, 0L)
                if(info.expireTime > lastExpireTime){
                    obj["type"] = info.type
                    result = obj
                }
            }
        }
        return result;
    }

    /**
     * 更新客户端时间到sp中
     */
    @JvmStatic
    fun updateRedPointInfo(resId: String){
        SharedPreferencesUtil.addLongSharedPreference(SP_KEY_RED + resId, TimeStamp.getCurrentTimeStamp())
    }

}
