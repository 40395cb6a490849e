/*
 * Deprecated open point that checks messages after they are sent. It passes those carrying a
 * security_notify ext entry, with the current user id, to a MsgSecurityNotifyHelper. The
 * before-send hook does nothing. onInitContext must run first, because it sets the account and the
 * helper, both bound to the context's identifier and channel type.
 */
package com.taobao.message.datasdk.openpoint.old.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MsgSendedSecurityNotifyPointImpl implements ISendMessageOpenSdkPoint {

    private static final String TAG = "MsgSendedSecurityNotifyPointImpl";

    private IAccount mIAccount;
    private UserContext mUserContext;

    private MsgSecurityNotifyHelper mMsgSecurityNotifyHelper;

    @Override
    public boolean onMsgSendBefore(List<SendMessageModel> sendMessageModels, OpenPointCallBack<List<SendMessageModel>> openPointCallBack){
        return false;
    }

    /**
     * 发送IM消息之后回调
     */
    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> sendMessageProgresses, OpenPointCallBack<List<SendMessageProgress>> openPointCallBack) {
        MessageLog.e(TAG,"onMsgSendAfter");
        // Each progress's message and that message's ext must be non-null. Only flagged messages
        // are collected, so the helper is not called when none carry the key.
        List<Message> securityNotifyList = new ArrayList<>();
        for(SendMessageProgress sendMessageProgress : sendMessageProgresses){
            if (sendMessageProgress.getMessage().getExt().containsKey("security_notify")) {
                securityNotifyList.add(sendMessageProgress.getMessage());
            }
        }
        if(securityNotifyList.size() > 0){
            mMsgSecurityNotifyHelper.dealMessage(securityNotifyList,mIAccount.getUserId()+"");
        }
        // Every progress, flagged or not, is passed unchanged to the callback when one is given.
        // The method returns true either way.
        if (null != openPointCallBack) {
            openPointCallBack.onCallBackData(sendMessageProgresses);
        }

        return true;
    }

    @Override
    public void onInitContext(UserContext userContext) {
        this.mUserContext = userContext;
        mIAccount = AccountContainer.getInstance().getAccount(mUserContext.getIdentifier());
        mMsgSecurityNotifyHelper = new MsgSecurityNotifyHelper(mUserContext.getIdentifier(),mUserContext.getChannelType());
    }
}
