/*
 * Sends a batch of messages through the data service registered for an identifier and data source.
 * call validates the base params and the presence of messages and conversationIdentifier, checks
 * that the identifier parses and that the service exists, then converts each JSON element into a
 * SendMessageModel. The isLocal flag chooses between sending local messages and sending messages
 * normally. In both cases a DataObserver relays the result to the caller's observer.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.message.sendMessage", level = 3)
public class SendMessageCall implements ICall<List<Message>> {

    private static final String TAG = "SendMessageCall";

    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> options, final IObserver<List<Message>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        // Only the presence of the two keys is checked here; their contents are checked
        // afterwards.
        if (!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource) && params.containsKey("messages") && params.containsKey("conversationIdentifier")) {
            // The parsed identifier serves only as a validity check; the send calls below are not
            // given it.
            ConversationIdentifier conversationIdentifier = ParamsUtil.parseConversationIdentifier(params.getJSONObject("conversationIdentifier"));
            if (conversationIdentifier != null) {
                // Boolean.TRUE.equals treats a missing or null isLocal as false, so the normal
                // send path is the default.
                boolean isLocal = Boolean.TRUE.equals(params.getBoolean("isLocal"));
                IDataSDKServiceFacade dataSDKService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
                // When the service is unavailable, the observer gets an error whichever way it sends.
                if (dataSDKService == null || dataSDKService.getMessageService() == null) {
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "dataSDKService is unavailable!!!"));
                    return;
                }
                if (isLocal) {
                    JSONArray msgs = params.getJSONArray("messages");
                    List<SendMessageModel> msgList = new ArrayList<>();
                    // A null messages array results in an empty list being sent, in this branch
                    // and the other.
                    if (msgs != null) {
                        for (int i = 0; i < msgs.size(); i++) {
                            SendMessageModel message = msgs.getObject(i, SendMessageModel.class);
                            msgList.add(message);
                        }
                    }
                    dataSDKService.getMessageService().sendLocalMessages(msgList, null, new DataObserver<List<Message>>(observer));
                } else {
                    JSONArray msgs = params.getJSONArray("messages");
                    List<SendMessageModel> msgList = new ArrayList<>();
                    if (msgs != null) {
                        for (int i = 0; i < msgs.size(); i++) {
                            SendMessageModel message = msgs.getObject(i, SendMessageModel.class);
                            // Messages with these two msgType values only add a warning log; they
                            // are still added and sent.
                            if (message.getMsgType() == 102 || message.getMsgType() == 105) {
                                MessageLog.w(TAG, "dataAPI.message.sendMessage with media uncheck");
                            }
                            msgList.add(message);
                        }
                    }
                    // Both branches use the same conversion; they differ only in the warning log
                    // and the service method called.
                    dataSDKService.getMessageService().sendMessages(msgList, null, new DataObserver<List<Message>>(observer));
                }
            } else {
                observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "conversationIdentifier is invalid!!!"));
            }
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"));
        }
    }
}
