/*
 * A send point that passes messages through unchanged. Before sending, it hands the batch straight
 * back through the callback when one is given. It ignores send results and forwards send errors to
 * MsgSecurityNotifyHelper's static handler using the stored identifier. onInitContext stores the
 * context, resolves the account and builds a helper instance.
 */
package com.taobao.message.launcher.feature;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.openpoint.INewSendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.datasdk.openpoint.old.impl.MsgSecurityNotifyHelper;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.List;

public class CCMsgSendInfoPoint implements INewSendMessageOpenSdkPoint {

    private UserContext mUserContext;
    private IAccount mIAccount;
    private String TAG = "CCMsgSendInfoPoint";
    private MsgSecurityNotifyHelper mMsgSecurityNotifyHelper;

    @Override
    public void onMsgSendBefore(Conversation conversation,List<SendMessageModel> messages, OpenPointCallBack<List<SendMessageModel>> openPointCallBack) {

        // A null callback means the batch is not handed on.
        if(openPointCallBack != null){
            openPointCallBack.onCallBackData(messages);
        }
    }

    /**
     * Send results are ignored; no security-notify handling happens here.
     */
    @Override
    public void onMessageSend(Conversation conversation,List<SendMessageProgress> messageResults) {
    }

    @Override
    public void onMessageSendErrorCallBack(Conversation conversation,List<SendMessageModel> messages, String errorCode, String errorMessage, Object o) {
        // Reads mUserContext, so onInitContext must have run before any send error arrives.
        MsgSecurityNotifyHelper.onMessageSendErrorCallBack(mUserContext.getIdentifier(),conversation,messages,errorCode,errorMessage,o);
    }

    @Override
    public void onInitContext(UserContext userContext) {
        this.mUserContext = userContext;
        this.mUserContext = userContext;
        mIAccount = AccountContainer.getInstance().getAccount(mUserContext.getIdentifier());
        mMsgSecurityNotifyHelper = new MsgSecurityNotifyHelper(mUserContext.getIdentifier(),userContext.getChannelType());
    }
}
