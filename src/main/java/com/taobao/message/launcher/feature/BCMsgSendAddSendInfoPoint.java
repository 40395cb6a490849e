/*
 * Adds send info to outgoing messages and handles security notices after sending. Before sending,
 * with the conversation already supplied, it adds send info to the messages and lets
 * IByPassService change each one's receive target. It then hands the batch straight back through
 * the callback, with no asynchronous lookup. After sending, it collects results whose message ext
 * has a "security_notify" key and passes them, with the account's user id, to
 * MsgSecurityNotifyHelper. Send errors are forwarded to the helper's static handler. onInitContext
 * sets the context, account and helper and must run before the other methods.
 */
package com.taobao.message.launcher.feature;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.facade.util.SenderMessageUtils;
import com.taobao.message.datasdk.openpoint.INewSendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.datasdk.openpoint.old.impl.MsgSecurityNotifyHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * BC消息发送前增加发送消息类型 收信人
 */
public class BCMsgSendAddSendInfoPoint implements INewSendMessageOpenSdkPoint {

    private UserContext mUserContext;
    /**
     * Resolved once in onInitContext; its user id tags the security-notify messages.
     */
    private IAccount mIAccount;
    private String TAG = "BCMsgBeforeSend";
    /**
     * Looked up lazily and cached. If no service is registered, the receive-target step is skipped
     * silently and the messages still go on.
     */
    private IByPassService mIByPassService;
    private MsgSecurityNotifyHelper mMsgSecurityNotifyHelper;

    @Override
    public void onMsgSendBefore(Conversation conversation,List<SendMessageModel> messages, OpenPointCallBack<List<SendMessageModel>> openPointCallBack) {

        SenderMessageUtils.addSendMessageInfo(mUserContext.getIdentifier(), conversation, messages);

        //如果发送时抄送消息需要知道当前会话ID
        if (mIByPassService == null) {
            mIByPassService = GlobalContainer.getInstance().get(IByPassService.class, mUserContext.getIdentifier(), mUserContext.getChannelType());
        }
        if (mIByPassService != null) {
            for(SendMessageModel msg : messages){
                mIByPassService.changeSendMessageReceiveTarget(msg, conversation);
            }
        }

        // With a null callback the messages are processed but not handed on.
        if(openPointCallBack != null){
            openPointCallBack.onCallBackData(messages);
        }
    }

    @Override
    public void onMessageSend(Conversation conversation,List<SendMessageProgress> messageResults) {
        // 显示服务通知中的安全通知
        MessageLog.e(TAG, "onMsgSendAfter");
        List<Message> messageList = new ArrayList<>();
        for(SendMessageProgress item : messageResults){
            // Requires each result to carry a message with a non-null ext map. Only the presence
            // of the key is checked; its value is ignored.
            if(item.getMessage().getExt().containsKey("security_notify")){
                messageList.add(item.getMessage());
            }
        }
        // The helper is called only when at least one message matched, and then once for the whole
        // batch.
        if(messageList.size() > 0){
            // The user id is turned into a String by concatenating it with an empty string.
            mMsgSecurityNotifyHelper.dealMessage(messageList, "" + mIAccount.getUserId());
        }
    }

    @Override
    public void onMessageSendErrorCallBack(Conversation conversation,List<SendMessageModel> messages, String errorCode, String errorMessage, Object o) {
        // Uses the static helper method keyed by identifier, not the instance built in
        // onInitContext.
        MsgSecurityNotifyHelper.onMessageSendErrorCallBack(mUserContext.getIdentifier(),conversation,messages,errorCode,errorMessage,o);
    }

    @Override
    public void onInitContext(UserContext userContext) {
        this.mUserContext = userContext;
        this.mUserContext = userContext;
        // Both the account and the helper depend on the identifier, so they are built only after
        // mUserContext is set.
        mIAccount = AccountContainer.getInstance().getAccount(mUserContext.getIdentifier());
        mMsgSecurityNotifyHelper = new MsgSecurityNotifyHelper(mUserContext.getIdentifier(),userContext.getChannelType());
    }
}
