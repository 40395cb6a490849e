/*
 * Maps each MessageVO to the item component whose name the injected listener returns, and falls
 * back to a degrade component. Every created component goes to an optional listener. Row ids are
 * stable and come from the message id. Both listeners are set through setters. Without a name
 * listener, every message gets a null name.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * The adapter of the message list: each message is shown by the flow item component its name
 * listener names (ComponentMapping), and by the degrade component when none is named or found.
 */
public class MessageFlowAdapter extends ComponentizedListAdapter<MessageVO> {
    private static final String TAG = "MessageFlowAdapter";
    /**
     * Name of the component shown when no item component is named or found.
     */
    private static final String DEGRADE_ITEM = "component.message.flowItem.degrade";

    private IGetItemNameListener getItemNameListener;
    private OnComponentCreatedListener onComponentCreatedListener;

    public MessageFlowAdapter(RuntimeContext runtimeContext, AbsComponentGroup componentGroup) {
        super(runtimeContext, componentGroup);
    }

    public void setGetItemNameListener(IGetItemNameListener getItemNameListener) {
        this.getItemNameListener = getItemNameListener;
    }

    public void setOnComponentCreatedListener(OnComponentCreatedListener onComponentCreatedListener) {
        this.onComponentCreatedListener = onComponentCreatedListener;
    }

    @Override
    protected String getItemName(MessageVO messageVO) {
        return getItemNameListener != null ? getItemNameListener.getItemName(messageVO) : null;
    }

    @NonNull
    @Override
    protected IComponentizedListItem degradeItem(String name, MessageVO messageVO) {
        MessageLog.e(TAG, "degrade item of name " + name);
        // A degrade component the context already holds in memory is used before a new one is
        // created, so repeated degrades do not build one each time.
        IComponentizedListItem item = (IComponentizedListItem) mOpenContext.getComponentFromMemory(DEGRADE_ITEM);
        if (item == null) {
            item = (IComponentizedListItem) mOpenContext.createComponent(DEGRADE_ITEM);
        }
        return item;
    }

    @Override
    protected void onComponentCreated(IComponentizedListItem item) {
        // Without a listener, created components are not reported anywhere.
        if (onComponentCreatedListener != null) {
            onComponentCreatedListener.onComponentCreated(item);
        }
    }

    /** A message keeps its id across list changes: the hash of its message id. */
    @Override
    public long getItemId(int position) {
        // Positions come from the adapter, so mData.get is expected to succeed. Origins that are
        // not a Message, or that have no code or message id, fall back to the position: position 3
        // gives id 3.
        MessageVO messageVO = mData.get(position);
        if (messageVO.originMessage instanceof Message) {
            Message message = (Message) messageVO.originMessage;
            if (message.getCode() != null && message.getCode().getMessageId() != null) {
                // The String hash of the message id, widened to long. The same message keeps the
                // same id when messages are inserted above it and its position shifts.
                return message.getCode().getMessageId().hashCode();
            }
        }
        return position;
    }
}
