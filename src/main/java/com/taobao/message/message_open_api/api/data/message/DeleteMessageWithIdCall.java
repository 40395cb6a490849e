/*
 * Serves dataAPI.message.deleteMessageWithId, deleting one message identified by the messageId
 * parameter. It builds a Message around a MsgCode made from that id and optionally attaches a
 * reminder carrying remindType. It sends the message as a one-element list to the message service
 * of the facade found for identifier and dataSource. The per-code result map reaches the caller's
 * observer via a DataObserver.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReminder;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Collections;
import java.util.Map;

@Call(name = "dataAPI.message.deleteMessageWithId")
public class DeleteMessageWithIdCall implements ICall<Map<MsgCode,Boolean>> {
    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, final IObserver<Map<MsgCode,Boolean>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource)) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        // Only the presence of the key is checked; a messageId key with a null or empty value
        // still passes and is turned into a MsgCode.
        if(!params.containsKey("messageId")){
            observer.onError(new CallException("-1","param error"));
            return;
        }
        Message message = new Message(new MsgCode(params.getString("messageId")));
        if(params.containsKey("remindType")){
            // The first reminder argument is fixed at 0; only the second comes from the request.
            MessageReminder reminder = new MessageReminder(0,params.getInteger("remindType"));
            message.setReminder(reminder);
        }
        // The message is built before the facade lookup, so a missing service is reported only
        // after the request has been parsed.
        IDataSDKServiceFacade sdkService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,baseParams.identifier,baseParams.dataSource);
        if(sdkService == null || sdkService.getMessageService() == null){
            observer.onError(new CallException("-1","service null "));
            return;
        }
        sdkService.getMessageService().deleteMessage(Collections.singletonList(message),null,new DataObserver<Map<MsgCode,Boolean>>(observer));
    }
}
