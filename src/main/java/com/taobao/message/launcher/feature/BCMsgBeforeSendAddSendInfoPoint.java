/*
 * Holds a batch of outgoing messages until its conversation is known, then sends it on. It looks
 * up the first message's conversation through ConversationCacheManager and adds send info to every
 * message from that conversation. Next it lets IByPassService change each message's receive
 * target, and only then hands the messages back through the open-point callback. The anonymous
 * callback's mProcessed flag keeps process to one run even when both onError and onComplete
 * arrive. onInitContext must run first, because every path reads mUserContext.
 */
package com.taobao.message.launcher.feature;

import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.util.SenderMessageUtils;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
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

/**
 * BC消息发送前增加发送消息类型 收信人
 */
@Deprecated
public class BCMsgBeforeSendAddSendInfoPoint implements ISendMessageOpenSdkPoint {

    /**
     * Set by onInitContext; it supplies the identifier and channel type for both the conversation
     * lookup and the bypass-service lookup.
     */
    private UserContext mUserContext;
    private String TAG = "BCMsgBeforeSend";
    /**
     * Looked up lazily on the first process() call and kept afterwards; a null result is looked up
     * again on the next batch.
     */
    private IByPassService mIByPassService;

    @Override
    public boolean onMsgSendBefore(List<SendMessageModel> messages, OpenPointCallBack<List<SendMessageModel>> openPointCallBack) {
        // messages must be non-empty. Only the first message's conversation code is looked up, and
        // the whole batch is treated as belonging to that conversation.
        String cid = messages.get(0).getConversationCode();
        ConversationCacheManager.getInstance(mUserContext.getIdentifier()).getConversationList(Collections.singletonList(cid), false, new DataCallback<List<Conversation>>() {

            // Stays null unless onData received exactly one conversation; process() passes it on
            // either way.
            private Conversation mConversation;

            // Guards process() so the messages are handed back at most once, whichever of onError
            // or onComplete comes first.
            private boolean mProcessed;

            @Override
            public void onData(List<Conversation> conversations) {
                // Accepts only exactly one result: a null or empty list, or two or more
                // conversations, all count as an error.
                if (CollectionUtil.isEmpty(conversations) || conversations.size() != 1) {
                    // In debug builds this throws; otherwise process() runs once, with mConversation
                    // still null.
                    onError("conversation is error", "null", null);
                    return;
                }
                mConversation = conversations.get(0);
                // Adds send info to every message in the batch, not just the first, from the same
                // conversation stored in mConversation.
                SenderMessageUtils.addSendMessageInfo(mUserContext.getIdentifier(), conversations.get(0), messages);
            }

            @Override
            public void onComplete() {
                // If a release-build error already ran process(), this call returns at once
                // because of mProcessed.
                process();
            }

            @Override
            public void onError(String errorMessage, String errorCode, Object o) {
                // Debug builds fail loudly here. Release builds still send the messages on through
                // process(), so a lookup failure does not stall the send.
                if (Env.isDebug()) {
                    throw new RuntimeException(errorMessage + "-" + errorCode + "-" + o);
                } else {
                    process();
                }
            }

            private void process(){
                if (mProcessed) {
                    return;
                }
                mProcessed = true;
                //如果发送时抄送消息需要知道当前会话ID
                if (mIByPassService == null) {
                    // Resolved by the same identifier and channel type as the conversation lookup.
                    mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, mUserContext.getIdentifier(), mUserContext.getChannelType());
                }

                if (mIByPassService != null) {
                    for(SendMessageModel msg : messages){
                        // In release builds mConversation can be null here when the lookup failed.
                        mIByPassService.changeSendMessageReceiveTarget(msg, mConversation);
                    }
                } else {
                    String msg = "MsgArriveChangeConvReceiveTarget impl is null " + mUserContext.getChannelType();
                    if (Env.isDebug()) {
                        throw new RuntimeException(msg);
                    } else {
                        MessageLog.e("onMessageArrive", msg);
                    }
                }

                // Reached whenever process() gets past the mProcessed check without throwing,
                // including release builds with no bypass service. This is the single point where
                // the held send resumes.
                openPointCallBack.onCallBackData(messages);
            }
        }, mUserContext.getChannelType());

        return true;//会话二次查询再回调，这里阻断一次发送
    }

    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> messageResults, OpenPointCallBack<List<SendMessageProgress>> listOpenPointCallBack) {
        // Returns false, unlike onMsgSendBefore, so nothing is held after sending.
        return false;
    }

    @Override
    public void onInitContext(UserContext userContext) {
        this.mUserContext = userContext;
    }
}
