/*
 * Forwards send results for a batch of outgoing messages unchanged. On failure it inserts local
 * system messages and runs side reports before passing the error on. onError reads passthrough
 * codes from a ResultCode to choose which local message to insert. It then requests a full-link
 * drag over a ten-second window and routes any security notice in the error info to
 * MsgSecurityNotifyHelper before calling the wrapped onError. Both constructors produce the
 * SendMessageModel list; only its first entry is read, for the conversation code and for security
 * handling.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.openpoint.old.impl.MsgSecurityNotifyHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FullLinkDragParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NewMessageSendErrorCallbackHandle implements DataCallback<List<Message>> {

    private String identifier;
    private String channelType;
    private List<SendMessageModel> sendMessageModels;
    private IMessageServiceFacade messageService;
    private DataCallback<List<Message>> wrapCallback;
    private static final String TAG = "NewMessageSendErrorCallbackHandle";
    /**
     * Starts with DIS_ as well, but the SYS_ branch tests it first, so this code gets the
     * parsed-JSON local message, not the plain-text one.
     */
    private static final String ADD_FRIEND_LIMIT = "DIS_MsgLimitForAddTaoFriend";
    private static final String SYSTEM_FILTER = "SYS_";
    private static final String LIMIT_FILTER = "DIS_";


    public NewMessageSendErrorCallbackHandle(String identifier, String channelType, List<SendMessageModel> sendMessageModels, IMessageServiceFacade messageService, DataCallback<List<Message>> callback){
        this.identifier = identifier;
        this.channelType = channelType;
        this.sendMessageModels = sendMessageModels;
        this.messageService = messageService;
        wrapCallback = callback;
    }

    /**
     * Rebuilds send models from already built messages, keeping conversation code, type, original
     * data, summary and both ext maps, with targets listed receiver first, then sender.
     */
    public NewMessageSendErrorCallbackHandle(String identifier, List<Message> sendMessages, String channelType, IMessageServiceFacade messageService, DataCallback<List<Message>> callback){
        this.identifier = identifier;
        this.channelType = channelType;

        List<SendMessageModel> modelList = new ArrayList<>();
        for (Message message : sendMessages){
            List<Target> targetList = new ArrayList<>();
            targetList.add(message.getReceiver());
            targetList.add(message.getSender());
            modelList.add(new SendMessageModel(message.getConversationCode(),message.getMsgType(),message.getOriginalData(),message.getSummary(),message.getExt(),message.getLocalExt(),targetList));
        }
        this.sendMessageModels = modelList;

        this.messageService = messageService;
        wrapCallback = callback;
    }

    @Override
    public void onData(List<Message> data) {
        wrapCallback.onData(data);
    }

    @Override
    public void onComplete() {
        wrapCallback.onComplete();
    }

    @Override
    public void onError(String errorCode, String errorInfo, Object data) {

        if (data instanceof ResultCode) {
            ResultCode resultCode = (ResultCode) data;
            String passthroughErrorCode = resultCode.passthroughErrorCode;
            String passthroughError = resultCode.passthroughError;

            // Either the add-friend limit code, or any SYS_ code with non-empty passthrough error
            // text, takes this branch; for the limit code the error text is not checked for
            // emptiness.
            if (TextUtils.equals(passthroughErrorCode, ADD_FRIEND_LIMIT)
                    || (passthroughErrorCode != null && passthroughErrorCode.startsWith(SYSTEM_FILTER)
                    && !TextUtils.isEmpty(passthroughError))) {
                SendMessageModel sendMessageModel = null;
                try {
                    // The passthrough error is parsed as a JSON object whose inner map becomes the
                    // content of a type-106 local message, summarized as [系统消息], in the first
                    // model's conversation. Any failure here, including a null parse result, is
                    // logged and no message is sent.
                    sendMessageModel = new SendMessageModel(sendMessageModels.get(0).getConversationCode(), 106,
                            JSONObject.parseObject(passthroughError).getInnerMap(), "[系统消息]", new HashMap<>(), new HashMap<>(), null);
                } catch (Throwable e) {
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
                if (sendMessageModel != null) {
                    messageService.sendLocalMessages(Collections.singletonList(sendMessageModel), null, null);
                }
            } else if (passthroughErrorCode != null && passthroughErrorCode.startsWith(LIMIT_FILTER)
                    && !TextUtils.isEmpty(passthroughError)) {
                SendMessageModel message = SendMessageBuilder.createSystemMessage(passthroughError, null, null,
                        sendMessageModels.get(0).getConversationCode());
                messageService.sendLocalMessages(Collections.singletonList(message), null, null);
            }
        }
        try {
            long currentTime = TimeStamp.getCurrentTimeStamp();
            MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
            // The drag window spans from five seconds before to five seconds after the current
            // timestamp; failures here are logged so the error still reaches the later steps.
            FullLinkDragParam param = new FullLinkDragParam(5, "1",
                    "", currentTime - 5000L,
                    currentTime + 5000L, null);
            if (monitorAdapter != null) {
                monitorAdapter.dragFullLink(param);
            }
        } catch (Exception e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }

        // errorInfo is read as JSON whose extra_info value is itself a JSON string; only a
        // non-empty security_notify inside it is passed on, together with the first send model.
        // Parse failures are printed and skipped.
        if(!TextUtils.isEmpty(errorInfo)){
            try {
                org.json.JSONObject jsonbj = new org.json.JSONObject(errorInfo);
                String extraInfo = jsonbj.optString("extra_info");
                if(!TextUtils.isEmpty(extraInfo)){
                    org.json.JSONObject securityNotifyInfo = new org.json.JSONObject(extraInfo);
                    String securityNotify = securityNotifyInfo.optString("security_notify");
                    if(!TextUtils.isEmpty(securityNotify)){
                        MsgSecurityNotifyHelper.dealSendErrorMsg(securityNotify, sendMessageModels.get(0),identifier,channelType);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Reached after the side steps; the original code, info and data are forwarded untouched.
        wrapCallback.onError(errorCode,errorInfo,data);
    }
}
