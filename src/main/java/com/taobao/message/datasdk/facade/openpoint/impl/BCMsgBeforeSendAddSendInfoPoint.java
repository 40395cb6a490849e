/*
 * Before messages are sent, looks up the first message's conversation in the cache and adds send
 * info from it to every message. It then lets the IByPassService for this user and channel change
 * each message's receive target. The work finishes inside the asynchronous cache callback, which
 * hands the updated messages to dataCallback, while onMsgSendBefore returns true at once.
 * onInitContext must have run first, as the user context supplies identifier and channel type.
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

public class BCMsgBeforeSendAddSendInfoPoint implements ISendMessageOpenSdkPoint {


    /**
     * Set by onInitContext and read on every send for the identifier and channel type.
     */
    private  UserContext mUserContext;

    private String TAG = "BCMsgBeforeSend";

    /**
     * 为单聊添加目标
     */
    private IByPassService mIByPassService;

    @Override
    public boolean onMsgSendBefore(final List<SendMessageModel> messages, final OpenPointCallBack<List<SendMessageModel>> dataCallback) {
        // Only the first message's conversation code is looked up, so the list must not be empty
        // and all its messages are treated as belonging to that conversation.
        String convCode = messages.get(0).getConversationCode();
        ConversationCacheManager
                .getInstance(mUserContext.getIdentifier())
                .getConversationList(Collections.singletonList(convCode), false, new DataCallback<List<Conversation>>() {

                    // Stays null when the lookup does not return exactly one conversation; it is
                    // then passed as null to changeSendMessageReceiveTarget.
                    private Conversation mConversation;

                    // Lets process run only once, so dataCallback is called at most once even
                    // though both onError and onComplete lead there.
                    private boolean mProcessed;

                    @Override
                    public void onData(List<Conversation> data) {
                        // Exactly one conversation is required; zero or several results go to
                        // onError.
                        if(!CollectionUtil.isEmpty(data) && data.size() == 1){
                            mConversation = data.get(0);
                            SenderMessageUtils.addSendMessageInfo(mUserContext.getIdentifier(), data.get(0),messages);
                        }else {
                            // In debug builds this throws from inside onData; in release builds
                            // process() runs here and the later call from onComplete is skipped.
                            onError("conversation is error","null",null );
                        }
                    }

                    @Override
                    public void onComplete() {
                        process();

                    }

                    @Override
                    public void onError(String error, String code, Object data) {

                        // In release builds an error still leads to process, so the messages are
                        // handed on without the conversation-based send info.
                        if(Env.isDebug()) {
                            throw new RuntimeException(error+"-"+code+"-"+data);
                        }
                        process();
                    }

                    private void  process(){
                        if(mProcessed) {
                            return;
                        }
                        mProcessed = true;
                        // The service is fetched on first use and kept on this open point, so
                        // later sends reuse it.
                        if(null == mIByPassService) {
                            mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, mUserContext.getIdentifier(), mUserContext.getChannelType());
                        }
                        if(null != mIByPassService){
                            for(SendMessageModel messageModel : messages){
                                mIByPassService.changeSendMessageReceiveTarget(messageModel,mConversation);
                            }
                        }else {
                            String error = "MsgArriveChangeConvReceiveTarget impl is null "+mUserContext.getChannelType();
                            if(Env.isDebug()){
                                throw new RuntimeException(error);
                            }else {
                                MessageLog.e( "onMessageArrive",error);
                            }
                        }
                        // In release builds the messages are handed on even when no service was
                        // found and no target was changed.
                        dataCallback.onCallBackData(messages);
                    }
                },mUserContext.getChannelType());
        return true;
    }

    /**
     * No after-send work; returns false without calling dataCallback.
     */
    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> messages, OpenPointCallBack<List<SendMessageProgress>> dataCallback) {

        return false;
    }

    @Override
    public void onInitContext(UserContext userContext) {
        mUserContext = userContext;
    }
}
