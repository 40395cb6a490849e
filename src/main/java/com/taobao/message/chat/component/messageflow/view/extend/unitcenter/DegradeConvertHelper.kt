/*
 * Maps message types to fallback text and decides whether a URL should be blocked with a toast,
 * both driven by JSON from configuration. The string overload of msgtype2text caches the parsed
 * JSON in msgtype2textObject and compares the config text length to decide when to parse again.
 * The MessageVO overload calls it and, for type 109, retries with a custom-type key.
 * checkInterceptByUrl is independent and reads the config entry named by the caller.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.config.OrangeConfigCacheUtil
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

object DegradeConvertHelper {
    const val MSGTYPE2TEXT = "msgtype2text"
    private const val DEFAULT_CONFIG = "{}"
    /**
     * Last parsed config; it stays null until a parse succeeds and is kept unchanged when a later
     * parse throws.
     */
    private var msgtype2textObject: JSONObject? = null
    const val TAG = "dev@degrade"
    /**
     * Length of the config text last parsed; starting at -1 makes the first call always parse,
     * since a string length is never negative.
     */
    private var length: Int? = -1

    public fun msgtype2text(msgVo: MessageVO<*>): String? {
        val msgType = msgVo.msgType
        var result = msgtype2text("$msgType")
        if (result == null) {
            //count as special msg body
            if (109 == msgType) {
                try {
                    // The cast and body parsing can throw; any Throwable is logged and result
                    // stays null.
                    val customType = CustomMsgBodyExtUtil.getCustomMsgType(
                        CustomMsgBody(
                            (msgVo.originMessage as Message).originalData
                        )
                    )
                    // For example, a custom type of 5 gives the key "109.5".
                    result = msgtype2text("109." + customType)
                } catch (tr: Throwable) {
                    MessageLog.e(TAG, Log.getStackTraceString(tr))
                }
            }
        }
        return result
    }

    public fun msgtype2text(msgType: String): String? {
        val jsonConfig2 = ConfigCenterManager.getBusinessConfig(
            MSGTYPE2TEXT,
            Env.getDefaultConfig("msgtype_2_text", DEFAULT_CONFIG)
        )
        // re-parse only when the config text length changes
        if (length == null || length != jsonConfig2.length) {
            try {
                msgtype2textObject = JSON.parseObject(jsonConfig2)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Updated even when parsing failed, so the same text is not parsed again on each call.
            length = jsonConfig2.length
        }
        // Returns null when no object has been parsed yet or the type has no string entry.
        return msgtype2textObject?.getString(msgType)
    }

    /**
     * The config is keyed by the url's host + path, each entry holding
     * "queryContents" (strings that must all appear in the url query) and "toast".
     * When an entry matches and has a toast, the toast is shown and the url is intercepted.
     */
    public fun checkInterceptByUrl(context: Context?, url: String, configKey: String?): Boolean {
        try {
            if (TextUtils.isEmpty(url)) {
                return false
            }
            val uri = Uri.parse(url)
            // Host "h" with path "/a/b" gives the key "h/a/b"; the scheme and query are not part
            // of the key.
            var key = uri.host + uri.path
            val defaultConfig = Env.getDefaultConfig(
                configKey!!,
                DEFAULT_CONFIG
            )
            val jsonConfig = OrangeConfigCacheUtil.getCachedJSONConfig(
                configKey,
                defaultConfig
            )
            val data = jsonConfig!!
            val jsonObject = data.getJSONObject(key)
            if (jsonObject != null) {
                val queryContents: JSONArray? = jsonObject.getJSONArray("queryContents")
                val query: String? = uri.getQuery()
                var match = false
                // An entry without queryContents matches any url; otherwise the raw query must
                // contain every listed string as a substring, and a url with no query never
                // matches.
                match = if (queryContents == null) {
                    true
                } else if (query == null) {
                    false
                } else {
                    var tmpMatch = true
                    for (index in 0 until queryContents.size) {
                        if (!query.contains(queryContents.getString(index)!!)) {
                            tmpMatch = false
                            break
                        }
                    }
                    tmpMatch
                }
                if (match) {
                    val toast = jsonObject.getString("toast")
                    // A matching entry with an empty or missing toast does not intercept and falls
                    // through to false.
                    if (!TextUtils.isEmpty(toast)) {
                        MessageLog.w(TAG, "$configKey intercepted toast for : $url")
                        // Posted through UIHandler, so true is returned before the toast is shown.
                        UIHandler.post(Runnable { Toast.makeText(context, toast, Toast.LENGTH_LONG).show() })
                        return true
                    }
                }
            }
        } catch (tr: Throwable) {
            // Any failure, including a null configKey or a null cached config, is logged and
            // treated as not intercepted.
            MessageLog.e(TAG, Log.getStackTraceString(tr))
        }
        return false
    }
}
