/*
 * Handles a send-event API call. It checks that the parameters carry a topic and data, posts the
 * data as a channel event to that topic's subscribers, then completes the observer. Delivery is
 * synchronous inside postEvent, so onComplete fires only after every subscriber's onEvent has
 * returned.
 */
package com.taobao.message.message_open_api.api.data.eventchannel

import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.message_open_api.api.ICall
import com.taobao.message.message_open_api.api.data.eventchannel.bean.ChannelEvent
import com.taobao.message.message_open_api.constant.ErrorCodes
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver

class SendChannelEventCall : ICall<Any> {
    override fun call(api: String, param: JSONObject, callContext: Map<String, Any>, observer: IObserver<Any>) {
        // Only key presence is checked, so a key that is present with a null value passes this
        // test.
        if(!param.containsKey("topic") || !param.containsKey("data")){
            observer.onError(CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"))
            return
        }
        val topic = param.getString("topic")
        val data = param.getJSONObject("data")
        MessageLog.w("api@channel", "sendEvent: $param")
        // A topic with no subscribers drops the event silently.
        ChannelEventManager.postEvent(topic, ChannelEvent(data))
        observer.onComplete()
    }
}
