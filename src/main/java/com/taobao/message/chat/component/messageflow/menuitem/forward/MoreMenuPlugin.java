/*
 * Adds a multi-select entry to the message menu; clicking it switches the parent message flow into
 * multiple-choice mode with the clicked message already selected. componentWillMount caches the
 * identifier, the account and the activity. check applies the same quote rule as the forward
 * entry. handleEvent drives the parent through IMessageFlow and then dispatches a menu-more event.
 */
package com.taobao.message.chat.component.messageflow.menuitem.forward;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * multiple mode plugin
 */
@ExportComponent(name = "component.message.menuitem.more", register = true)
public class MoreMenuPlugin extends AbsMessageMenuPlugin {

    private static final String TAG = "MoreMenuPlugin";
    private IAccount mAccount;
    private String mIdentify;
    private Activity mContext;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mIdentify = getRuntimeContext().getIdentifier();
        mAccount = AccountContainer.getInstance().getAccount(mIdentify);
        mContext = getRuntimeContext().getContext();
    }

    /**
     * Returns false only for type-101 messages with original data whose parsed text body has a
     * valid quote part with a non-empty message id; all other messages get true.
     */
    @Override
    public boolean check(Message message) {
        if (message.getMsgType() == 101 && message.getOriginalData() != null) {
            TextMsgBody msgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
            if (msgBody.getQt() != null && msgBody.getQt().checkIsValid() && !TextUtils.isEmpty(msgBody.getQt().getMessageId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * itemId 13 is the value handleEvent compares with intArg0 to recognize clicks on this entry.
     */
    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        messageMenuItem.itemId = 13;
        messageMenuItem.name = "多选";
        messageMenuItem.icon = "subtitle_unblock_light";
        return messageMenuItem;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> task) {
        if ("event.message.msgflow.menuitem.click".equals(task.name)) {
            if (13 == task.intArg0) {
                // Without a parent the click is still consumed, so nothing changes and the
                // superclass never sees the event.
                if (getParent() == null) {
                    return true;
                }
                // The parent is cast to IMessageFlow, so a parent of another type makes this
                // throw. Multi-choice mode is entered first, and then the clicked MessageVO is
                // marked as selected.
                MessageFlowContract.IMessageFlow messageFlow = (MessageFlowContract.IMessageFlow) getParent();
                messageFlow.enterMultiChoiceMode(true);
                //pass the data model selected
                messageFlow.selectedMessage((MessageVO) task.object, true);
                //dispatch event
                dispatch(new BubbleEvent("event.message.chat.menuMore"));
                return true;
            }
        }
        return super.handleEvent(task);
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.more";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
