/*
 * When run, shows the "param" string from jsParams as a toast. The cast relies on BridgeCall
 * having checked that the value is a String before posting.
 */
package com.taobao.message.message_open_api.api.bridge

import com.alibaba.fastjson.JSONObject
import com.taobao.message.bridge.weex.WXTBModalUIModule

internal class WeexToastParamRunnable(private val jsParams: JSONObject, private val module: WXTBModalUIModule) : Runnable {
    override fun run() {
        val p = jsParams["param"] as String
        module.toast(p)
    }
}
