/*
 * Supplies a message menu entry that toggles whether message times are shown in the parent message
 * flow, and handles clicks on that entry. The parent is kept as the flow at mount. onBind reads
 * the flow's show-time flag to choose which of two items to offer. handleEvent maps the clicked
 * item id back to the matching flow call.
 */
package com.taobao.message.chat.component.messageflow.menuitem.time;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportComponent(name = "component.message.menuitem.time", register = true)
public class TimeMenuPlugin extends AbsMessageMenuPlugin {
    private MessageFlowContract.IMessageFlow mMessageFlow;
    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        // The parent must implement IMessageFlow or this cast fails; onBind and handleEvent both
        // depend on this field being set here.
        mMessageFlow = (MessageFlowContract.IMessageFlow) getParent();
    }

    @Override
    public MessageMenuItem onBind(final Message message) {
        // Before mount, or with no flow, no menu item is offered.
        if(mMessageFlow != null){
            if(mMessageFlow.getShowTimeFlag()){
                MessageMenuItem messageMenuItem = new MessageMenuItem();
                // Id 5 pairs with the hide branch in handleEvent: while times are shown, the item
                // offers to hide them.
                messageMenuItem.itemId = 5;
                messageMenuItem.name = "收起时间";
                messageMenuItem.icon = "attention_forbid";
                return messageMenuItem;
            }else {
                MessageMenuItem messageMenuItem = new MessageMenuItem();
                // Id 4 pairs with the show branch in handleEvent.
                messageMenuItem.itemId = 4;
                messageMenuItem.name = "查看时间";
                messageMenuItem.icon = "time";
                return messageMenuItem;
            }
        }
        return null;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // Example: a click event with intArg0 5 hides the times. Both recognised clicks return
        // true, so the event is consumed even when the flow is null.
        if ("event.message.msgflow.menuitem.click".equals(bubbleEvent.name) && 5 == bubbleEvent.intArg0) {
            if(mMessageFlow != null){
                mMessageFlow.hideMessageTime();
            }
            return true;
        }else if ("event.message.msgflow.menuitem.click".equals(bubbleEvent.name) && 4 == bubbleEvent.intArg0) {
            if(mMessageFlow != null){
                mMessageFlow.showMessageTime();
            }
            // Only the show path notifies other components, and it does so after the flow has
            // switched.
            dispatch(new BubbleEvent<>("event.message.chat.menuShowTime"));
            return true;
        }
        // Other events and other item ids go to the base plugin.
        return super.handleEvent(bubbleEvent);
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.time";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
