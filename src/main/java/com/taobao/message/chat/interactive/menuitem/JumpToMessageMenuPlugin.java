/*
 * Adds a long-press menu entry to a chat message that opens the chat page positioned at that
 * message and then closes the current activity. componentWillMount reads the chat target and
 * business type from the runtime params. check records the message id, but only when a target
 * exists. When the item with id 13 is clicked, handleEvent builds the navigation URI from these
 * three values.
 */
package com.taobao.message.chat.interactive.menuitem;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportComponent(name = "component.message.menuitem.jump", register = true)
public class JumpToMessageMenuPlugin extends AbsMessageMenuPlugin{
    private Target mTarget;
    private int mBizType;
    private String messageId;
    private Activity mContext;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        // Both params fall back when the runtime param bundle is null: the biz type becomes 0 and
        // the target becomes null, which makes check reject every message.
        mBizType = getRuntimeContext().getParam() != null ? getRuntimeContext().getParam().getInt("MESSAGE_PARAM_BIZTYPE") : 0;
        mTarget = getRuntimeContext().getParam() != null ? (Target)getRuntimeContext().getParam().getSerializable("MESSAGE_PARAM_TARGET") : null;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem menuItem = new MessageMenuItem();
        // handleEvent matches this same id 13, so the two must change together.
        menuItem.itemId = 13;
        menuItem.name = "定位到聊天位置";
        return menuItem;
    }

    @Override
    public boolean check(Message message) {
        if(mTarget != null && message != null) {
            // This is a side effect of check: the id of the most recently checked message is what
            // handleEvent puts into the msgId query parameter, so check must run for a message
            // before its click is handled.
            this.messageId = message.getCode().getMessageId();
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if("event.message.msgflow.menuitem.click".equals(event.name)
                && 13 == event.intArg0) {
                // The query carries targetType, targetId, bizType and msgId; for example, a biz
                // type of 0 is sent as "0" through String.valueOf.
                Uri.Builder uriBuilder = Uri.parse("http://shortlink.example/n/im/dynamic/chat.html").buildUpon()
                        .appendQueryParameter("targetType", mTarget.getTargetType())
                        .appendQueryParameter("targetId", mTarget.getTargetId())
                        .appendQueryParameter("bizType", String.valueOf(mBizType))
                        .appendQueryParameter("msgId", messageId);
                Nav.a(mContext).a(uriBuilder.build());
                if (mContext != null) {
                    mContext.finish();
                }
            ChatTBSUtil.ctrlClick("LongPressLocated_Click");
            return true;
        }else {
            // Any other event, or a click on another item id, goes to the base class, which
            // decides the result.
            return super.handleEvent(event);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.jump";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
