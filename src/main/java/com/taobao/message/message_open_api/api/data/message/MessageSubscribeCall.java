/*
 * Subscribes a caller to message events from the data service registered for an identifier and
 * data source. call checks the event key, then creates a MessageEventObserver for that key and the
 * caller's observer and subscribes it to the message service. The instance keeps that observer so
 * a later unsubscribe can detach it. A missing key, missing params or a missing service are
 * reported to the observer as errors instead.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.MessageEventObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.message.subscribe")
public class MessageSubscribeCall implements ISubscribeCall<SubscribeEvent<List>> {

    private static Map<String,String> mCompatMapping = new HashMap<>();
    static {
        mCompatMapping.put("event.data.message.arrive", MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE);
        mCompatMapping.put("event.data.message.delete", MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE);
        mCompatMapping.put("event.data.message.update", MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE);
    }

    /**
     * Holds only the observer from the most recent successful call; a second call on the same
     * instance replaces it, and unsubscribe then reaches only the newer one.
     */
    private MessageEventObserver mEventObserver;

    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> options, final IObserver<SubscribeEvent<List>> observer) {
        final String key = params.getString("key");
        // The key is checked before any other parameter, so an empty key is reported with its own
        // error code even when the base params are also missing.
        if (TextUtils.isEmpty(key)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Both identifier and dataSource must be non-empty to locate the service.
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)) {
            IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
            if(service != null && service.getMessageService() != null) {
                // The observer is created only when the service exists; unsubscribe before a
                // successful call does nothing.
                mEventObserver = new MessageEventObserver(key,observer);
                mEventObserver.subscribe(service.getMessageService());
            } else {
                observer.onError(new CallException("-1", "service null "));
            }
        } else {
            observer.onError(new CallException("-1", "param error"));
        }
    }

    @Override
    public void unsubscribe() {
        // Does nothing if call never reached a working subscribe.
        if (mEventObserver != null) {
            mEventObserver.unsubscribe();
        }
    }
}
