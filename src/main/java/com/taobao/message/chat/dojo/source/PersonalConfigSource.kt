/*
 * Loads per-user business configuration items and keeps them current as a JSON object keyed by
 * business type, each entry mapping item name to value. On "initSource", the
 * "personalConfigParams" prop, a JSON object mapping business type to an array of item names, is
 * parsed and kept; each type is fetched locally through the personal config manager and the
 * results are merged into one full-data update. subscribe registers a change listener on the same
 * manager that sends partial updates for the kept types, which updateOriginalData merges in, and
 * dispose removes it. The identifier should be set before subscribe and use, since both resolve
 * the manager from it, falling back to an empty string.
 */
package com.taobao.message.chat.dojo.source

import android.annotation.SuppressLint
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.lab.comfrm.core.Action
import com.taobao.message.lab.comfrm.core.ActionDispatcher
import com.taobao.message.lab.comfrm.inner2.Command
import com.taobao.message.lab.comfrm.inner2.Source
import com.taobao.message.lab.comfrm.support.UserIdentifier
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigBiz
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer

class PersonalConfigSource : Source<JSONObject>, UserIdentifier {

    companion object {
        const val TAG = "PersonalConfigSource"
    }

    private var personalConfigParams: JSONObject? = null
    private var mIdentifier: String? = null
    private var changeListener: ConfigBiz.EventListener? = null;

    override fun identifier(identifier: String?) {
        this.mIdentifier = identifier
    }

    /**
     * Merges a partial update per business type on a copy: for each type in the action data that
     * already exists in the current data, its inner object is cloned and overwritten key by key,
     * e.g. current {a:{x:1,y:2}} with update {a:{y:3}} gives {a:{x:1,y:3}}; types not already
     * present are skipped, and non-object action data leaves the data unchanged.
     */
    override fun updateOriginalData(action: Action?, data: JSONObject): JSONObject {
        return when (val d = action?.data) {
            is JSONObject -> {
                val clone = data.clone() as JSONObject
                val keys = d.keys
                keys.forEach {
                    val l = (clone.getJSONObject(it) ?: return@forEach).clone() as JSONObject
                    val r = d.getJSONObject(it) ?: return@forEach
                    l.putAll(r)
                    clone[it] = l
                }
                return clone
            }
            else -> data
        }
    }

    override fun use(command: Command, props: MutableMap<String, Any>, dispatcher: ActionDispatcher?) {
        when(command.name ?: return) {
            "initSource" -> loadPersonalConfig(props, dispatcher)
        }
    }

    override fun subscribe(actionDispatcher: ActionDispatcher?) {
        changeListener = object : ConfigBiz.EventListener {
            override fun onConfigChanged(bizType: String, items: Map<String, String>) {
                //如果参数中有任该业务参数则触发更新
                if (personalConfigParams?.containsKey(bizType) == true) {
                    val data = JSONObject().also {
                        it[bizType] = items
                    }
                    val action = Action.Build("action.frm.std.updateOriginalPartial")
                        .data(data)
                        .build()
                    actionDispatcher?.dispatch(action)
                }
            }
        }
        ConfigMgr.getPersonalConfigMgr(mIdentifier ?: "").configBiz.addEventListener(changeListener)
    }

    override fun dispose() {
        changeListener?.let {
            ConfigMgr.getPersonalConfigMgr(mIdentifier ?: "").configBiz.removeEventListener(it)
            changeListener = null
        }
    }

    // 加载个人配置
    @SuppressLint("CheckResult")
    private fun loadPersonalConfig(props: Map<String, Any>, dispatcher: ActionDispatcher?) {
        val taskArray = mutableListOf<Single<JSONObject>>()
        //个人配置参数
        val personalConfigParams: String? = ValueUtil.getString(props, "personalConfigParams", null)
            ?.takeIf { it.isNotEmpty() }
        this.personalConfigParams = personalConfigParams?.let { safeToJSONObject(it) }
        this.personalConfigParams?.keys?.forEach {
            val bizType = it
            // Types whose value is not a JSON array of names are skipped.
            val bizTypeParams = this.personalConfigParams?.getJSONArray(it)?.toList() as? List<String> ?: return@forEach
            val task = fetchPersonalConfig(mIdentifier ?: "", bizType, bizTypeParams, FetchStrategy.FORCE_LOCAL)
                .map { data ->
                    val result = JSONObject()
                    val d = JSONObject()
                    for(k in data.keys){
                        // Missing item data becomes an empty string.
                        val v = data[k]?.data ?: ""
                        d[k] = v
                    }
                    result[bizType] = d
                    result
                }
                .onErrorResumeNext(Single.just(JSONObject()))
            taskArray.add(task)
        }
        val result = JSONObject()
        // Results are merged as each task finishes; the update is dispatched once, on completion
        // or on error, and with no tasks the merge completes at once with an empty object.
        Single.merge(taskArray).subscribe(
            Consumer<JSONObject> {
                result.putAll(it)
            },
            Consumer<Throwable> {
                Log.e(TAG, it.toString())
                dispatcher?.dispatch(Action.Build("action.frm.std.updateOriginal")
                    .data(result).build())
            },
            io.reactivex.functions.Action {
                dispatcher?.dispatch(Action.Build("action.frm.std.updateOriginal")
                    .data(result).build())
            }
        )
    }

    private fun safeToJSONObject(str: String): JSONObject? {
        return try {
            JSONObject.parseObject(str)
        } catch (t: Exception) {
            null
        }
    }

    private fun fetchPersonalConfig(identifier: String, bizType: String, items: List<String>, strategy: FetchStrategy): Single<Map<String, BizConfigInfo>> {
        // Adapts the callback API to a Single: the first non-null data wins, a completion without
        // data yields an empty map, and an error becomes a Throwable carrying the code and
        // message.
        return Single.create(SingleOnSubscribe<Map<String, BizConfigInfo>> { emitter ->
            val configMgr = ConfigMgr.getPersonalConfigMgr(identifier)
            configMgr.configBiz.getConfigs(bizType, items, strategy, null, object : DataCallback<Map<String, BizConfigInfo>> {
                private var hasData = false
                override fun onData(data: Map<String, BizConfigInfo>?) {
                    if (data == null) {
                        return
                    }
                    hasData = true
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(data)
                    }
                }

                override fun onComplete() {
                    if (!hasData && !emitter.isDisposed) {
                        emitter.onSuccess(mutableMapOf())
                    }
                }

                override fun onError(errorCode: String?, errorMsg: String?, extras: Any?) {
                    if(!emitter.isDisposed) {
                        emitter.onError(Throwable("errCode: ${errorCode?:""}, errMsg: ${errorMsg?:""}"))
                    }
                }
            })
        })
    }
}
