/*
 * Reacts to messages carrying a security_notify JSON extension by inserting a local system message
 * with a reminder text into that message's conversation. dealMessage decides for each message
 * whether the current party is the sender by comparing the sender's target id with spCode. On the
 * sender side it reads sender_remind_msg and also sets the stored message status to 13; otherwise
 * it reads receiver_remind_msg. dealSendErrorMsg takes the sender text from a raw JSON string for
 * a model being sent. Both paths fetch the message service from GlobalContainer by identifier and
 * channel type, so that pair must match a registered facade.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSecurityNotifyHelper {
    /**
     * Together with channelType, this is the key used to fetch IDataSDKServiceFacade from
     * GlobalContainer for every status update and local send.
     */
    private String identifier;
    private String channelType;
    public MsgSecurityNotifyHelper(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }

    /**
     * Messages without the security_notify key are skipped entirely. For example, if spCode is the
     * current user's id and a message's sender target id equals it, the sender text is used and
     * the stored status changes; a message from anyone else only gets the receiver text.
     */
    public void dealMessage(List<Message> messageList, String spCode) {
        for(Message message : messageList){
            if(message.getExt().containsKey("security_notify")){
                String security_notify = ValueUtil.getString(message.getExt(), "security_notify");
                JSONObject securityObj = null;
                // A malformed value is only printed: securityObj stays null, msg stays empty, and
                // no system message is sent for this message.
                try {
                    securityObj = new JSONObject(security_notify);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String msg = "";
                if(TextUtils.equals(message.getSender().getTargetId(),spCode)){
                    if(securityObj != null){
                        msg = securityObj.optString("sender_remind_msg");
                    }
                    // Runs before the empty-text check, so the status changes even when the JSON
                    // failed to parse or holds no sender text.
                    updateMessageStatusToFailed(message);

                }else{
                    if(securityObj != null){
                        msg = securityObj.optString("receiver_remind_msg");
                    }
                }
                MessageLog.e("MsgSecurityNotifyHelper", " receive security_notify " + msg);
                // A missing key makes optString return an empty string, which also ends processing
                // of this message here.
                if(TextUtils.isEmpty(msg)){
                    continue;
                }
                sendLocalSystemMsg(msg, message.getConversationCode(), identifier, channelType);
            }
        }
    }

    /**
     * Writes only the status field, keyed by the message code and conversation code; when the
     * message service is null the message is left unchanged.
     */
    private void updateMessageStatusToFailed(Message message){
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,channelType);
        IMessageServiceFacade iMessageServiceFacade = dataSDKServiceFacade.getMessageService();
        if(iMessageServiceFacade != null) {
            MessageUpdateData messageUpdateData = new MessageUpdateData();
            messageUpdateData.setCode(message.getCode());
            messageUpdateData.setConversationCode(message.getConversationCode());
            Map<String,Object> updateMap = new HashMap<>();
            updateMap.put("status", 13);
            messageUpdateData.setUpdate(updateMap);
            // The update is asynchronous, and its result is ignored except for logging an error,
            // so dealMessage gets no signal of failure.
            iMessageServiceFacade.updateMessage(Arrays.asList(messageUpdateData), new HashMap<>(), new DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> messageUpdateData) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e("MsgSecurityNotifyHelper", "updateMessageStatusToFailed msg is error "+ errorCode + " s1 " + errorMsg + " " + data);
                }
            });
        }

    }

    /**
     * Builds a system message from just the text and the target conversation, with the two other
     * builder arguments null, and hands it to sendLocalMessages; nothing is sent when the message
     * service is null.
     */
    private static void sendLocalSystemMsg(String text, String conversationCode, String identifier, String channelType) {
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,channelType);
        IMessageServiceFacade iMessageServiceFacade = dataSDKServiceFacade.getMessageService();
        if(iMessageServiceFacade != null){
            SendMessageModel sendMessageModel = SendMessageBuilder.createSystemMessage(text, null, null, conversationCode );
            iMessageServiceFacade.sendLocalMessages(Arrays.asList(sendMessageModel), new HashMap<>(), new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> messages) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e("MsgSecurityNotifyHelper", "send msg is error "+ errorCode + " s1 " + errorMsg + " " + data);
                }
            });

        }
    }

    /**
     * Unlike dealMessage, this always uses sender_remind_msg and never changes a message status;
     * an unparsable securityNotify, or one lacking that key, ends without sending anything.
     */
    public static void dealSendErrorMsg(String securityNotify,SendMessageModel sendMessageModel, String identifier, String channelType) {
        JSONObject securityObj = null;
        try {
            securityObj = new JSONObject(securityNotify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = "";
        if(securityObj != null){
            msg = securityObj.optString("sender_remind_msg");
        }
        MessageLog.e("MsgSecurityNotifyHelper", " receive security_notify " + msg);
        if(TextUtils.isEmpty(msg)){
            return;
        }
        sendLocalSystemMsg(msg, sendMessageModel.getConversationCode(), identifier, channelType);
    }
}
