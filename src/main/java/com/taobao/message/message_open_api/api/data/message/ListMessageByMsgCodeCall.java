/*
 * Resolves a list of message codes within one conversation into messages, using two chained
 * asynchronous requests. call first converts the msgCodes JSON array into MsgCode objects, then
 * checks the base params and looks up the data service for the identifier and data source. The
 * conversation service is asked for the conversation matching the caller's identifier. In its
 * callback, the conversation code is paired with each MsgCode to build MsgLocate entries, and the
 * message service fetches them. Results of that second request reach the observer through a
 * DataObserver, while only the first request's failures are reported directly.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据msg code拉取消息
 */
@Call(name = "dataAPI.message.listMsgByMsgCode")
public class ListMessageByMsgCodeCall implements ICall<List<Message>> {

    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> options, final IObserver<List<Message>> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(params);
        JSONArray msgCodes = params.getJSONArray("msgCodes");
        // 转码
        final List<MsgCode> msgCodesTarget = new ArrayList<>();
        // A missing msgCodes array leaves the list empty rather than failing; every element that
        // is present must be a JSON object, and only its messageId is read.
        if (msgCodes != null) {
            for (int i = 0; i < msgCodes.size(); i++) {
                MsgCode msgCode = MsgCode.obtain(msgCodes.getJSONObject(i).getString("messageId"), "");
                msgCodesTarget.add(msgCode);
            }
        }
        // The conversion above runs before this check, so it happens even for requests that are
        // then rejected.
        if(!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource)) {
            ConversationIdentifier conversationIdentifier = baseParams.conversationIdentifier;
            if (conversationIdentifier != null && conversationIdentifier.getTarget() != null) {
                final IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
                if(service != null && service.getMessageService() != null) {
                    final Map<String,Object> updateMap = new HashMap<>();
                    IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource).getConversationService();
                    // The lookup uses the single identifier from the base params, and the
                    // conversation code returned for it becomes the conversation id of every
                    // message locator.
                    conversationService.listConversationByIdentifiers(Collections.singletonList(baseParams.conversationIdentifier), null, new DataCallback<List<Conversation>>() {
                        @Override
                        public void onData(List<Conversation> data) {
                            if (data != null && data.size() > 0) {
                                for (Conversation conversation : data) {
                                    // Each returned conversation whose identifier equals the
                                    // requested one starts its own message fetch, so two matches
                                    // would produce two requests against the same observer.
                                    if (conversation.getConversationIdentifier().equals(baseParams.conversationIdentifier)) {
                                        String conversationId = conversation.getConversationCode();
                                        updateMap.put("conversationId", conversationId);
                                        List<MsgLocate> msgLocates = new ArrayList<>();
                                        for (MsgCode code : msgCodesTarget) {
                                            MsgLocate msgLocate = new MsgLocate();
                                            msgLocate.setCid(conversationId);
                                            msgLocate.setCode(code);
                                            msgLocates.add(msgLocate);
                                        }
                                        Map<String, Object> extInfo = new HashMap<String, Object>();
                                        extInfo.put("needComposeData", true);
                                        // The DataObserver adapts the service callback to the
                                        // caller's observer, so data, completion and errors of
                                        // this second request reach the caller through it.
                                        service.getMessageService().listMessageByMessageCode(msgLocates, extInfo, new DataObserver<List<Message>>(observer));
                                    }
                                }
                            } else {
                                // Null or empty conversation data is reported as an error rather
                                // than as an empty message list.
                                observer.onError(new CallException("-1", "data error"));
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object postData) {
                            observer.onError(new CallException(errorCode, errorMsg));
                        }
                    });
                } else {
                    observer.onError(new CallException("-1", "service null "));
                }
            }
        } else {
            observer.onError(new CallException("-1", "param error"));
        }
    }
}
