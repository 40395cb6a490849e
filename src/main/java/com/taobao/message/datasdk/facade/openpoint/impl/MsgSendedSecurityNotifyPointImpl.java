/*
 * Send open point that, after messages are sent, passes those with a security_notify extension to
 * MsgSecurityNotifyHelper and then returns the whole list unchanged. onInitContext must run first,
 * because it sets the account and helper that onMsgSendAfter reads.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.List;

public class MsgSendedSecurityNotifyPointImpl implements ISendMessageOpenSdkPoint {
    private static final String TAG = "MsgSendedSecurityNotifyPointImpl";

    @Override
    public boolean onMsgSendBefore(List<SendMessageModel> messageModelList, OpenPointCallBack<List<SendMessageModel>> openPointCallBack) {

        // In SendMessageOpenPointHelper, returning false makes the chain pass the list it received
        // to the next point unchanged.
        return false;
    }

    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> messageModelList, OpenPointCallBack<List<SendMessageProgress>> openPointCallBack) {
        MessageLog.e(TAG, "onMsgSendAfter");
        List<Message> messageList = new ArrayList<>();
        for(SendMessageProgress sendMessageProgress : messageModelList){
            if(sendMessageProgress.getMessage().getExt().containsKey("security_notify")){
                messageList.add(sendMessageProgress.getMessage());
            }
        }
        if(messageList.size()>0) {
            // The user id is turned into a string spCode, so a message whose sender target id
            // equals the current user is handled as sent by this user and gets the sender reminder
            // and the status update.
            mMsgSecurityNotifyHelper.dealMessage(messageList, "" + mIAccount.getUserId());
        }
        if(openPointCallBack != null){
            // The full input list is passed back, not just the filtered messages, and returning
            // true tells the caller this point has answered.
            openPointCallBack.onCallBackData(messageModelList);
        }
        return true;
    }

    @Override
    public void onInitContext(UserContext userContext) {
        mUserContext = userContext;
        mIAccount = AccountContainer.getInstance().getAccount(mUserContext.getIdentifier());
        mMsgSecurityNotifyHelper = new MsgSecurityNotifyHelper(mUserContext.getIdentifier(), mUserContext.getChannelType());
    }

    private IAccount mIAccount;
    private MsgSecurityNotifyHelper mMsgSecurityNotifyHelper;
    private UserContext mUserContext;


}
