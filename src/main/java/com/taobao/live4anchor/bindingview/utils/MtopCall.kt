/*
 * Wraps one MTOP request: the constructor builds the request from the api name, the version and a
 * JSON-encoded data map and registers a listener, and nothing goes out until send() is called.
 * Success hands onFinish a JSONObject with the response data under the key "data". Business and
 * system errors both hand onError the response's retCode and retMsg, either of which is null when
 * there is no response.
 */
package com.taobao.live4anchor.bindingview.utils

import com.alibaba.fastjson.JSONObject
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.MtopBusiness
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.domain.MtopResponse

@Suppress("LeakingThis", "CanBeParameter")
class MtopCall(api: String, v: String, data: Map<String, String>,
               onFinish: (result: Any) -> Unit, onError: (errorCode: String?, errorMsg: String?) -> Unit) {

    private val business: MtopBusiness

    init {
        val request = MtopRequest()
        request.apiName = api
        request.setVersion(v)
        // The string map is serialized to a JSON string as the request body.
        request.data = JSONObject(data as Map<String, Any>?).toString()
        business = MtopBusiness.build(request)
                .registerListener(object : IRemoteBaseListener {
                    override fun onSuccess(i: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                        val json = JSONObject()
                        json["data"] = JSONObject.parseObject(mtopResponse?.dataJsonObject.toString())
                        onFinish.invoke(json)
                    }

                    override fun onError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                        onError(mtopResponse?.retCode, mtopResponse?.retMsg)
                    }

                    override fun onSystemError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                        onError(mtopResponse?.retCode, mtopResponse?.retMsg)
                    }
                })

    }

    fun send() {
        business.startRequest()
    }

}
