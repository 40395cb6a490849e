/*
 * Reads string values from the "MsgKvSource" shared preferences store and hands them to the
 * framework as a full replacement of this source's data. The "initSource" and "reloadKvData"
 * commands both read the keys listed in the "kvKeys" prop, a JSON string array, and a key with no
 * stored value reads as an empty string.
 */
package com.taobao.message.chat.dojo.source

import com.alibaba.fastjson.JSONArray
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.inner2.Command
import com.taobao.message.lab.comfrm.inner2.Source

class KvSource : Source<String> {

    /**
     * Returns null for every action, so incoming actions never merge into the data.
     */
    override fun updateOriginalData(action: Action?, data: String): String? {
        return null
    }

    override fun subscribe(dispatcher: ActionDispatcher?) {}

    override fun dispose() {}

    override fun use(command: Command?, props: Map<String, Any>, dispatcher: ActionDispatcher?) {
        when(command?.name ?: return) {
            "initSource", "reloadKvData" -> {
                loadKvAndDispatchUpdate(props, dispatcher)
            }
        }
    }

    private fun loadKvAndDispatchUpdate(props: Map<String, Any>, dispatcher: ActionDispatcher?) {
        val result = mutableMapOf<String, String>()
        val kvKeys = ValueUtil.getString(props, "kvKeys", null)?.takeIf { it.isNotEmpty() }
        kvKeys?.let {
            safeToJSONArray(kvKeys)?.forEach {
                val value = SharedPreferencesUtil.getStringSharedPreference("MsgKvSource", it, "")
                result[it] = value
            }
        }
        // Dispatched even when the key list is missing, empty or unparseable, in which case the
        // map is empty.
        dispatcher?.dispatch(Action.Build("action.frm.std.updateOriginal").data(result).build())
    }

    private fun safeToJSONArray(str: String): List<String>? {
        return try {
            JSONArray.parseArray(str, String::class.java)
        } catch (t: Exception) {
            null
        }
    }
}
