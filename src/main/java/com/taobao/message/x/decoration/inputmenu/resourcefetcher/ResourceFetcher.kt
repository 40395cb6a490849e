/*
 * Supplies a component's resource data for a conversation, serving a cached copy from shared
 * preferences while it is fresh and otherwise requesting it through MTOP. fetchData builds the
 * cache key, reads and checks the cached ResourceFetcherDataWithCache, and only on a miss calls
 * fetchRemoteData. That method's listener converts the response with ResourceFetcherConvert. A
 * successful remote result goes to the caller first and is then saved, while a failed request
 * falls back to the stale cache. The callback runs directly on a cache hit, otherwise from the
 * request listener.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.kit.util.TimeStamp
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.MtopAlibabaChattingPlatformDynamicResourceRequest
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.MtopAlibabaChattingPlatformDynamicResourceResponse
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.MtopAlibabaChattingPlatformDynamicResourceResponseData
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

class ResourceFetcher {
    companion object{
        const val TAG = "ResourceFetcher"
        /**
         * Shared-preferences file whose entries are JSON strings keyed by getKey.
         */
        const val SHARE_PRE_NAME = "Resource_Fetcher_Data"
    }

    fun fetchData(componentTag: String, conversationIdentifier: ConversationIdentifier, callback: (ResourceFetcherData?) ->Unit){
        val key = getKey(componentTag, conversationIdentifier)
        val preCache = fetchLocalData(key)
        // Elapsed time is compared with the server-provided cacheTime, in the unit of
        // TimeStamp.getCurrentTimeStamp, because fetchTime was stamped with that call. With
        // fetchTime 1000 and cacheTime 600, the cache is served at 1500 (500 < 600) but refetched
        // at 1600.
        if(preCache != null && TimeStamp.getCurrentTimeStamp() - preCache.fetchTime < preCache.cacheTime){
            //有缓存，且在有效期
            callback.invoke(preCache)
        }else{
            //无缓存或缓存失效
            fetchRemoteData(componentTag, conversationIdentifier) { remoteData ->
                if (remoteData == null) {
                    MessageLog.e(TAG, "remote data empty")
                    // preCache may be expired or null here, so the caller can receive stale data
                    // or null.
                    callback.invoke(preCache)
                } else {
                    callback.invoke(remoteData)
                    // The caller is served before the entry is written. The saved data keeps the
                    // fetchTime set during conversion, which restarts the freshness window.
                    saveLocalData(key, remoteData)
                }
            }
        }

    }

    //获取远程资源信息
    private fun fetchRemoteData(componentTag: String, conversationIdentifier: ConversationIdentifier, callback: (ResourceFetcherDataWithCache?) -> Unit){
        val request = MtopAlibabaChattingPlatformDynamicResourceRequest()
        request.componentTag = componentTag
        val context = JSONObject()
        // The server receives the conversation's target id and entity type as a JSON string.
        context.put("targetId", conversationIdentifier.target.targetId)
        context.put("entityType", conversationIdentifier.getEntityType())
        request.context = context.toJSONString()
        // Asks for the first page of at most 10 resources.
        request.offset = 0L
        request.pageSize = 10L
        val remoteBusiness = CMRemoteBusiness.build(request, Env.getTTID())
        remoteBusiness
            .registerListener(object : IRemoteBaseListener {
                override fun onSuccess(
                    requestId: Int,
                    response: MtopResponse?,
                    pojo: BaseOutDo?,
                    extra: Any?
                ) {
                    // Each failure path below reports null to the callback.
                    if(response == null){
                        callback.invoke(null)
                        return
                    }
                    val data = response.dataJsonObject.toString()
                    try {
                        val dataObj = JSON.parseObject(data, MtopAlibabaChattingPlatformDynamicResourceResponseData::class.java)
                        // The return exits onSuccess from inside let, so the null callback after
                        // it runs only when value is null.
                        dataObj.value?.let {
                            val fetchData = ResourceFetcherConvert().convertResourceFetcherDataWithCache(it)
                            callback.invoke(fetchData)
                            return;
                        }
                        callback.invoke(null)
                    } catch (e: Exception) {
                        MessageLog.e(TAG, Log.getStackTraceString(e))
                        callback.invoke(null)
                    }

                }

                override fun onSystemError(
                    requestId: Int,
                    response: MtopResponse?,
                    extra: Any?
                ) {
                    MessageLog.e(TAG, "onSystemError($requestId" + "_" + extra)
                    callback.invoke(null)
                }

                override fun onError(
                    requestId: Int,
                    response: MtopResponse?,
                    extra: Any?
                ) {
                    MessageLog.e(TAG, "onError($requestId" + "_" + extra + ")")
                    callback.invoke(null)
                }

            })
            .startRequest(MtopAlibabaChattingPlatformDynamicResourceResponse::class.java)
    }

    //获取本地存储信息
    private fun fetchLocalData(key: String): ResourceFetcherDataWithCache?{
        // A missing entry reads as null. Unparsable JSON is logged and also yields null, which
        // fetchData treats as having no cache.
        SharedPreferencesUtil.getStringSharedPreference(SHARE_PRE_NAME, key, null)?.let {
            try {
                return JSON.parseObject(it, ResourceFetcherDataWithCache::class.java)
            } catch (e: Exception) {
                MessageLog.e(TAG, Log.getStackTraceString(e))
            }
        }
        return null
    }

    //存储本地
    private fun saveLocalData(key: String, data: ResourceFetcherDataWithCache){
        val dataStr = JSON.toJSONString(data)
        SharedPreferencesUtil.addStringSharedPreference(SHARE_PRE_NAME, key, dataStr)
    }

    private fun getKey(componentTag: String, conversationIdentifier: ConversationIdentifier): String{
        // Gives one cache entry per component tag, target id and entity type, joined with
        // underscores.
        return "${componentTag}_${conversationIdentifier.target.targetId}_${conversationIdentifier.entityType}"
    }


}
