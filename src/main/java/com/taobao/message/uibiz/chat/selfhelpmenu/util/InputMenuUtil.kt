/*
 * Builds a query key: targetId alone, or targetId#source when source is non-empty, e.g. "a" and
 * "b" give "a#b".
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.util

import com.taobao.message.kit.util.TextUtils

object InputMenuUtil {

    @JvmStatic
    fun getQueryKey(targetId:String, source:String?):String{
        if(!TextUtils.isEmpty(source)){
            return "$targetId#${source}"
        }
        return targetId
    }
}
