/*
 * Sends one or more messages for a JS caller. call checks the base params and that the request
 * carries messages and a parseable conversation identifier. It then asks a cache, scoped by
 * identifier and data source, for the conversation's ccode, and the rest of the work happens in
 * that lookup's callback. onData stores the ccode. onComplete builds SendMessageModel entries,
 * fills in missing conversation codes and sends them either remotely or locally. onError reports
 * that the lookup failed.
 */
package com.taobao.message.message_open_api_adapter.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发送消息
 *
 */
@Call(name = "dataAPI.message.sendMessage",level = 3)
public class SendMessageCall implements ICall<List<Message>> {
    private static final String TAG = "SendMessageCall";
    @Override
    public void call(String action, final JSONObject data, Map<String, Object> customParams, final IObserver<List<Message>> observer) {
        final JSBaseParams baseParams = JSBaseParams.obtain(data);
        // Only key presence is checked here. A messages key whose array is null or empty passes,
        // and is caught later by the empty-list check.
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource) ||
                !data.containsKey("messages")
                ||!data.containsKey("conversationIdentifier")) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"));
            return;
        }
        JSONObject jsonConversationIdentifier = data.getJSONObject("conversationIdentifier");

        // The parsed value is only tested for null. The ccode lookup below uses the conversation
        // identifier held in baseParams.
        if (null == ParamsUtil.parseConversationIdentifier(jsonConversationIdentifier)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "conversationIdentifier is invalid!!!"));
            return;
        }
        // A new anonymous callback is created for each call, so the stored ccode belongs to this
        // request alone.
        DataCallback<String> dataCCodeCallback = new DataCallback<String>() {
            // Null until onData runs. If it is still empty at onComplete, messages keep their own
            // conversation code.
            String ccode;
            @Override
            public void onData(String data) {
                ccode = data;
            }

            @Override
            public void onComplete() {
                // Remote is the default: a missing isLocal key or isLocal false sends remotely,
                // and only isLocal true takes the local branch.
                boolean remote = !data.containsKey("isLocal")||(!data.getBoolean("isLocal"));
                // The facade is resolved inside onComplete, so it reflects the container's state
                // when the lookup completes, not when call ran.
                IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,baseParams.identifier,baseParams.dataSource);
                // Without a facade or message service the observer gets an error.
                if(facade==null||facade.getMessageService()==null){
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "dataSDKService is unavailable!!!"));
                    return;
                }
                if(remote){
                    //非本地消息
                    JSONArray messageArray = data.getJSONArray("messages");
                    List<SendMessageModel> msgList = new ArrayList<>();
                    if (messageArray!=null) {
                        for (int i=0;i<messageArray.size();i++) {
                            SendMessageModel sendMessageModel = messageArray.getObject(i,SendMessageModel.class);
                            // Entries of these two msgType values are only logged with a warning
                            // and are still sent. No media check happens here.
                            if(sendMessageModel.getMsgType()==102 ||sendMessageModel.getMsgType()==105){
                                MessageLog.w(TAG,"dataAPI.message.sendMessage with media uncheck");
                                //TODO 媒体检查
                            }
                            // Entries with msgType 0 are skipped. For example, three entries typed
                            // 0, 1 and 0 yield a one-element list.
                            if(sendMessageModel.getMsgType()!=0){
                                msgList.add(sendMessageModel);
                            }
                            // This runs after the model is added, yet still takes effect, because
                            // the list holds the same object. Skipped type-0 entries are filled
                            // too but never sent.
                            if(TextUtils.isEmpty(sendMessageModel.getConversationCode())&&!TextUtils.isEmpty(ccode)){
                                sendMessageModel.setConversationCode(ccode);
                            }
                        }
                    }
                    // Catches a null or empty messages array as well as one where every entry had
                    // type 0.
                    if(CollectionUtil.isEmpty(msgList)){
                        observer.onError(new CallException("message models empty after check filter, please check your params"));
                        return;
                    }
                    // The second argument is null. The sent messages come back as a list through
                    // DataObserver.
                    facade.getMessageService().sendMessages(msgList, null,
                            new DataObserver<List<Message>>(observer));
                }else{
                    //本地消息
                    JSONArray messageArray = data.getJSONArray("messages");
                    List<SendMessageModel> msgList = new ArrayList<>();
                    if (messageArray!=null) {
                        for (int i=0;i<messageArray.size();i++) {
                            SendMessageModel sendMessageModel = messageArray.getObject(i,SendMessageModel.class);
                            // Same filtering and ccode filling as the remote branch, but without
                            // the media warning.
                            if(sendMessageModel.getMsgType()!=0){
                                msgList.add(sendMessageModel);
                            }
                            if(TextUtils.isEmpty(sendMessageModel.getConversationCode())&&!TextUtils.isEmpty(ccode)){
                                sendMessageModel.setConversationCode(ccode);
                            }
                        }
                    }
                    if(CollectionUtil.isEmpty(msgList)){
                        observer.onError(new CallException("message models empty after check filter, please check your params"));
                        return;
                    }
                    // The local branch goes through sendLocalMessages instead of sendMessages.
                    // Input handling is otherwise the same.
                    facade.getMessageService().sendLocalMessages(msgList, null,
                            new DataObserver<List<Message>>(observer));
                }
            }

            @Override
            public void onError(String errorCode, String errorInfo, Object postData) {
                // The lookup's own error code and info are dropped. The caller gets a fixed
                // business-invoke error code and message instead.
                observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_BIZ_INVOKE,"conversationIdentifier query ccode fail!!!"));
            }
        };

        // All sending happens from the callback, so when it happens depends on when the cache
        // invokes onData and onComplete.
        ConversationIdentifierCcodeMemCache.getInstance(baseParams.identifier,baseParams.dataSource).getCcode(baseParams.conversationIdentifier,dataCCodeCallback);
    }
}
