/*
 * Send open-point hook that runs before outbound messages go out. It looks up their conversation
 * in the conversation cache, adds send info to the messages, lets a per-channel bypass service
 * retarget each message, and then hands the same list back through the callback. onInitContext
 * must run first, because both lookups read the user context. The callback runs once, from
 * process(), after the lookup reports completion or failure.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.datasdk.facade.util.SenderMessageUtils;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.Collections;
import java.util.List;

public class MsgBeforeSendAddSendInfoPoint implements ISendMessageOpenSdkPoint {

    private UserContext mUserContext;
    private IByPassService mIByPassService;

    @Override
    public boolean onMsgSendBefore(List<SendMessageModel> outBoundList, OpenPointCallBack<List<SendMessageModel>> dataCallback) {
        // All messages are assumed to share the first one's conversation; an empty list throws
        // here.
        String conversationCode = outBoundList.get(0).getConversationCode();
        ConversationCacheManager.getInstance(mUserContext.getIdentifier()).getConversationList(Collections.singletonList(conversationCode), false, new DataCallback<List<Conversation>>() {

            // Stays null when the lookup does not return exactly one conversation, and is then
            // passed as null to the bypass service.
            private Conversation mConversation;
            @Override
            public void onData(List<Conversation> data) {
                // Zero or several results are treated as an error rather than guessing which
                // conversation applies.
                if(!CollectionUtil.isEmpty(data) && data.size() == 1){
                    mConversation = data.get(0);
                    SenderMessageUtils.addSendMessageInfo(mUserContext.getIdentifier(), data.get(0), outBoundList);
                } else {
                    onError("conversation is error", "null", null);
                }
            }

            @Override
            public void onComplete() {
                process();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                // Debug builds fail loudly; release builds continue and deliver the messages
                // without send info.
                if (Env.isDebug()) {
                    throw new RuntimeException(errorCode + '-' + errorMsg + '-' +  extra);
                } else {
                    process();
                }
            }

            private boolean mProcessed;

            // Runs only once even if onError comes from onData and the cache later calls
            // onComplete too, so the list is delivered once.
            private void process() {
                if (mProcessed) {
                    return;
                }
                mProcessed = true;
                // Resolved lazily on first use and kept in the outer field, so later sends reuse
                // it.
                if (mIByPassService == null) {
                    mIByPassService = GlobalContainer.getInstance()
                            .get(IByPassService.class, mUserContext.getIdentifier(), mUserContext.getChannelType());
                }
                if (mIByPassService != null) {
                    for (SendMessageModel sendMessageModel : outBoundList) {
                        mIByPassService.changeSendMessageReceiveTarget(sendMessageModel, mConversation);
                    }
                } else {
                    String errorInfo = "MsgArriveChangeConvReceiveTarget impl is null " + mUserContext.getChannelType();
                    if (Env.isDebug()) {
                        throw new RuntimeException(errorInfo);
                    } else {
                        MessageLog.e("onMessageArrive", errorInfo);
                    }
                }
                // Delivered even when the bypass service is missing, so a release build still
                // sends in that case.
                dataCallback.onCallBackData(outBoundList);
            }
        }, mUserContext.getChannelType());
        // Returns true while the list is handed back asynchronously through dataCallback;
        // onMsgSendAfter returns false and does not touch its callback.
        return true;
    }

    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> progressList, OpenPointCallBack<List<SendMessageProgress>> callBack) {
        return false;
    }

    @Override
    public void onInitContext(UserContext userContext) {
        // Must run before onMsgSendBefore, which dereferences mUserContext for the identifier and
        // channel type.
        mUserContext = userContext;
    }
}
