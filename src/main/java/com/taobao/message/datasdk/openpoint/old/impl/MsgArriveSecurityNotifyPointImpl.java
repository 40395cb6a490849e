/*
 * Hands arriving messages, together with the current account's user id, to a
 * MsgSecurityNotifyHelper bound to the same identifier and channel type. onInitContext must run
 * before onMessageArrive, because it creates the account reference and the helper that arrival
 * handling depends on.
 */
package com.taobao.message.datasdk.openpoint.old.impl;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.openpoint.old.IMsgArriveOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class MsgArriveSecurityNotifyPointImpl implements IMsgArriveOpenPoint {

    private IAccount mIAccount;
    private String identifier;
    private String channelType;

    private MsgSecurityNotifyHelper mMsgSecurityNotifyHelper;

    @Override
    public void onMessageArrive(List<Message> messages) {
        // The user id is made a string so the helper can compare it with each sender's target id.
        mMsgSecurityNotifyHelper.dealMessage(messages,mIAccount.getUserId()+"");
    }

    @Override
    public void onInitContext(UserContext userContext) {
        identifier = userContext.getIdentifier();
        channelType = userContext.getChannelType();
        mIAccount = AccountContainer.getInstance().getAccount(identifier);
        mMsgSecurityNotifyHelper = new MsgSecurityNotifyHelper(identifier,channelType);
    }
}
