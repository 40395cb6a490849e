/*
 * Adds a forward entry to the message menu and, when it is clicked, opens the forwarding page for
 * the chosen message. componentWillMount caches the identifier, the data source type and the
 * activity. check returns false for text messages that carry a valid quote. handleEvent packs the
 * message's conversation code and code, the data source, and the current account's user id and
 * target type into a Bundle, hands it to Nav, and dispatches a menu-forward event.
 */
package com.taobao.message.chat.component.messageflow.menuitem.forward;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;

@ExportComponent(name = "component.message.menuitem.forward", register = true)
public class ForwardMenuPlugin extends AbsMessageMenuPlugin {
    private String mIdentify;
    private String mDataSource;
    private Activity mContext;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        mContext = getRuntimeContext().getContext();
    }

    /**
     * Returns false only for type-101 messages with original data whose parsed TextMsgBody has a
     * valid quote part with a non-empty message id. Every other message, including type 101
     * without original data, gets true.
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
     * itemId 7 is the value handleEvent compares with intArg0 to recognize clicks on this entry.
     */
    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        messageMenuItem.itemId = 7;
        messageMenuItem.name = "转发";
        messageMenuItem.icon = "share";
        return messageMenuItem;
    }

    @Override
    public boolean handleEvent(BubbleEvent task) {
        if("event.message.msgflow.menuitem.click".equals(task.name)){
            if(7 == task.intArg0){
                final Message bubbleMessage = (Message) ((MessageVO)task.object).originMessage;
                // Only the clicked message's code goes into the list, which is stored as a
                // Serializable ArrayList under the forwarding key, so the receiving page gets
                // exactly one item.
                Bundle bundle = new Bundle();
                bundle.putInt("controllerType", 0);
                bundle.putString("ccode", bubbleMessage.getConversationCode());
                final ArrayList<MsgCode> dataObjects = new ArrayList<MsgCode>();
                dataObjects.add(bubbleMessage.getCode());
                bundle.putSerializable("com.taobao.tao.msgcenter.activity.AmpMsgListActivity.forwardingDataObject", dataObjects);
                bundle.putString("forwardingDataIdentifierType", this.mDataSource);
                // The sender's user id and target type come from the account registered under the
                // identifier cached at mount.
                bundle.putLong("ownerID", AccountContainer.getInstance().getAccount(mIdentify).getUserId());
                bundle.putInt("userType", AccountContainer.getInstance().getAccount(mIdentify).getTargetType());
                Nav.a(this.mContext).b(bundle).b("http://m.taobao.com/go/forwardingSend.htm");
                // mContext is declared as Activity, so this check excludes only a null context;
                // the two animation resources are applied as the transition for the page just
                // requested.
                if (this.mContext instanceof Activity) {
                    this.mContext.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);
                }
                // The event carries no payload and is dispatched after navigation has been
                // requested.
                dispatch(new BubbleEvent("event.message.chat.menuForward"));
                return true;
            }
        }
        return super.handleEvent(task);
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.forward";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
