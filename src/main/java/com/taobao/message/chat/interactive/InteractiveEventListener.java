/*
 * Listens to message-service events and keeps a parent message's comment count in step with
 * updates to its comments. Only onMessageUpdate acts; every other callback ignores its events. For
 * each updated message with status 2, it reads srcMsgId and commentTotal from the delta's ext map.
 * It then writes commentTotal into the ext of the message named by srcMsgId in the same
 * conversation. The write goes through the message service of the data SDK facade registered under
 * this listener's identifier and data source type.
 */
package com.taobao.message.chat.interactive;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 互动事件监听器
 * 
 */
public class InteractiveEventListener implements MessageService.EventListener {

    private static final String TAG = "InteractiveEventListener";

    /**
     * Identifier and data source type are the lookup keys for the data SDK facade in
     * GlobalContainer; both are fixed at construction.
     */
    private String mIdentifier;
    private String mDataSourceType;

    public InteractiveEventListener(String identifier, String dataSourceType) {
        mIdentifier = identifier;
        mDataSourceType = dataSourceType;
    }

    @Override
    public void onMessageArrive(List<Message> list) {

    }

    @Override
    public void onMessageSend(List<SendMessageProgress> list) {

    }

    @Override
    public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

    }

    @Override
    public void onMessageUpdate(List<NtfMessageUpdate> list) {
        for (NtfMessageUpdate update:list) {
            // Updates whose message is missing or has any other status are skipped.
            if (update.getMessage() != null && update.getMessage().getStatus() == 2) {
                Map<String, Object> ext = ValueUtil.getMap(update.getDelta(), "ext");
                if (ext != null) {
                    String commentParentMsgId = ValueUtil.getString(ext, "srcMsgId");
                    // Defaulting to -1 makes a missing commentTotal fail the check below, while 0
                    // still passes. For example, ext {srcMsgId: "m1", commentTotal: 3} writes
                    // commentTotal 3 onto message m1.
                    int commentTotal = ValueUtil.getInteger(ext, "commentTotal", -1);
                    if (commentParentMsgId != null && commentTotal >= 0) {
                        // The new ext map holds only commentTotal, so that single key is the
                        // update value sent.
                        Map<String, Object> updateExtMap = new HashMap<>();
                        updateExtMap.put("commentTotal", commentTotal);

                        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, mDataSourceType);
                        IMessageServiceFacade messageService = dataSDKServiceFacade.getMessageService();
                        // When the facade has no message service, the update is dropped without
                        // any log.
                        if (messageService != null) {
                            MessageUpdateData messageUpdateData = new MessageUpdateData();
                            messageUpdateData.setConversationCode(update.getMessage().getConversationCode());
                            // The target is the parent message srcMsgId, not the updated message
                            // itself; MsgCode.obtain gets null as its second argument.
                            messageUpdateData.setCode(MsgCode.obtain(commentParentMsgId, null));
                            messageUpdateData.setUpdateValue("ext", updateExtMap);
                            // The data and completion callbacks are empty, and an error is only
                            // logged as errCode|errMsg.
                            messageService.updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                                @Override
                                public void onData(List<MessageUpdateData> messageUpdateData) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(String errCode, String errMsg, Object o) {
                                    MessageLog.e(TAG, errCode + "|" + errMsg);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMessageReadStatus(List<NtfMessageReadState> list) {

    }

    @Override
    public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

    }

    @Override
    public void onMessageDeleteByTag(List<TagInfo> list) {

    }
}
