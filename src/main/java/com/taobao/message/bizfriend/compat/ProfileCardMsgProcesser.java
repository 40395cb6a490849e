/*
 * Turns a forwarded contact into a business-card message and sends it into a given conversation
 * through the message data service. The constructor captures the account identity, data source and
 * an extras map. msgProfileCardSendProcess looks up the service for that identity and source,
 * fills a BusinessCardParam from the forwarded data, and builds one send model whose conversation
 * identifier and action URL come from the extras map. It then sends that model asynchronously, and
 * results are only logged: sent data at debug level, errors at error level.
 */
package com.taobao.message.bizfriend.compat;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.BusinessCardParam;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileCardMsgProcesser {
    private final String TAG = "ProfileCardMsgProcesser";
    private final String mIdentity;
    private final String mDataSource;
    /**
     * Extras read at send time: "mTarget" is cast to Target and "mEntityType" to String, while
     * "mBizType" and "actionUrl" go through String.valueOf, so a missing entry there becomes the
     * text "null".
     */
    private final HashMap<String, Object> ext;

    public ProfileCardMsgProcesser(final String identity, final String dataSource,
                                   final HashMap ext) {
        this.mIdentity = identity;
        this.mDataSource = dataSource;
        this.ext = ext;

    }

    public void msgProfileCardSendProcess(ForwardingData data, Conversation conversation) {
        // A null forwarding payload makes the call a silent no-op with nothing logged.
        if (data != null) {
            // The service is resolved on every call from the identity and data source given to the
            // constructor; if none is returned the send is abandoned after logging.
            IMessageService messageService = MsgSdkAPI.getInstance().getDataService(IMessageService.class, mIdentity, mDataSource);
            if (messageService == null) {
                MessageLog.e(TAG, "messageService ins is null when send shopcard");
                return;
            }
            List<SendMessageModel> models = new ArrayList<>();
            BusinessCardParam businessCardParam = new BusinessCardParam();
            businessCardParam.setUserId(data.getUserId());
            businessCardParam.setPicUrl(data.getHeadUrl());
            businessCardParam.setTitle(data.getName());
            // Nick falls back to the display name, then to an empty string: nickName "" with name
            // "Ann" gives "Ann", and both empty gives "".
            String nickName = data.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                nickName = TextUtils.isEmpty(data.getName()) ? "" : data.getName();
            }
            businessCardParam.setNick(nickName);
            // The conversation code comes from the passed Conversation, whereas the identifier's
            // target, biz type and entity type come from ext.
            SendMessageModel sendMessageModel = SendMessageBuilder
                    .createBusinessCardMessage(businessCardParam, conversation.getConversationCode(),
                            new ConversationIdentifier((Target) ext.get("mTarget"), String.valueOf(ext.get("mBizType")), (String) ext.get("mEntityType")),
                            String.valueOf(ext.get("actionUrl")));
            models.add(sendMessageModel);
            // The one-element list is sent with a null second argument; the callback only logs, so
            // the caller learns nothing of success or failure.
            messageService.sendMessages(models, null, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> data) {
                    // The sent messages are serialised to JSON only when debug logging is on.
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "ProfileCardMsgProcesser onData ...\n" + JSON.toJSONString(data));
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(final String errorCode, String errorMsg, Object data) {
                    MessageLog.e(TAG, "ProfileCardMsgProcesser send msg err \n" + errorCode + errorMsg);
                }
            });
        }
    }
}
