/*
 * Handles a subscribe API call by registering a subscriber that forwards events on the requested
 * topic to the caller's observer. Unsubscribe undoes that registration. The observer is not
 * completed here, so the subscription stays open until unsubscribe is called.
 */
package com.taobao.message.message_open_api.api.data.eventchannel

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.message_open_api.api.ISubscribeCall
import com.taobao.message.message_open_api.api.data.eventchannel.bean.ChannelSubscriber
import com.taobao.message.message_open_api.api.data.eventchannel.bean.IChannelSubscriber
import com.taobao.message.message_open_api.constant.ErrorCodes
import com.taobao.message.message_open_api.core.CallException
import com.taobao.message.message_open_api.core.IObserver

class SubscribeChannelEventCall : ISubscribeCall<Any> {
    /**
     * Set only by a successful call; unsubscribe before that does nothing because the property is
     * uninitialized.
     */
    private lateinit var mChannelSubscriber: IChannelSubscriber

    override fun call(api: String, param: JSONObject, callContext: Map<String, Any>, observer: IObserver<Any>) {
        val topic = param.getString("topic")
        // isEmpty treats a missing (null) topic and an empty string alike as invalid.
        if (TextUtils.isEmpty(topic)) {
            observer.onError(CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event topic is null!!!"))
            return
        }
        MessageLog.w("api@channel", "subscribeEvent: $param")
        // A second call on the same instance replaces this reference, and unsubscribe removes only
        // the subscriber stored last.
        mChannelSubscriber = ChannelSubscriber(topic, observer)
        ChannelEventManager.addSubscriber(mChannelSubscriber)
    }

    override fun unsubscribe() {
        if (!::mChannelSubscriber.isInitialized) return
        // The same instance stored by addSubscriber is passed back, so the equals-based removal
        // finds it.
        ChannelEventManager.removeSubscriber(mChannelSubscriber)
    }
}
