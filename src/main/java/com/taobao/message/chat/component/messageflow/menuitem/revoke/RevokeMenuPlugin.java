/*
 * Adds a revoke item to the message menu. componentWillMount stores the identifier, data source
 * and bizType. check shows the item only for right-head-type messages that pass
 * NewWithDrawService's rules within two minutes. A click on item id 2 builds a NewWithDrawService,
 * starts the revoke and dispatches a menuRevoke event.
 */
package com.taobao.message.chat.component.messageflow.menuitem.revoke;

import android.support.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Desc: 撤回
 **/
@ExportComponent(name = "component.message.menuitem.revoke",register = true)
public class RevokeMenuPlugin extends AbsMessageMenuPlugin {
    private static final int WITHDRAW_DURATION = 120000; //消息撤回的时间限制为2分钟 单位是毫秒

    private String mIdentify;
    private String mDataSource;
    private String bizType;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps propsProvider) {
        super.componentWillMount(propsProvider);
        mIdentify =  getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        // bizType is read as a String here and is passed on to NewWithDrawService as is.
        bizType = getRuntimeContext().getParam().getString("bizType");
    }

    @Override
    public boolean check(MessageVO message) {
        if (message == null){
            return false;
        }
        // The account is looked up by identifier before the withdraw rules run. The message must
        // also have the right head type and a type other than 191013 or 57002.
        return NewWithDrawService.isSupportWithdrawMessage(AccountContainer.getInstance().getAccount(mIdentify).getLongNick(), (Message)message.originMessage, WITHDRAW_DURATION)
                && message.headType == MessageVO.HEAD_TYPE_RIGHT
                && message.msgType != 191013
                && message.msgType != 57002;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        // handleEvent compares event.intArg0 with this id 2.
        messageMenuItem.itemId = 2;
        messageMenuItem.name = "撤回";
        messageMenuItem.icon = "repeal";
        return messageMenuItem;
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        if ("event.message.msgflow.menuitem.click".equals(event.name) && 2 == event.intArg0) {
            // The payload is cast straight to MessageVO here, so a click must carry the wrapper
            // rather than a bare Message.
            Message message = (Message) ((MessageVO)event.object).originMessage;
            NewWithDrawService withDrawService = new NewWithDrawService(mIdentify, mDataSource, bizType);
            withDrawService.sendWithDrawService(message.getConversationCode(), message);
            // The event is dispatched as soon as the revoke is started, not when it finishes,
            // because the revoke callback reports nothing back to this plugin.
            dispatch(new BubbleEvent("event.message.chat.menuRevoke"));
            return true;
        }

        return super.handleEvent(event);
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.revoke";
    }

    @Override
    public int getVersion() {
        return 0;
    }


}
