/*
 * Adapter-side factory: creates a BaseMessageViewHolder subtype for a view type, binds a MessageVO
 * at a position into it, and exposes an EventProcessor.
 */
package com.taobao.message.chat.component.messageflow.base;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.EventProcessor;

public interface IMessageViewHolder <VH extends BaseMessageViewHolder> {
    VH onCreateViewHolder(Context context, ViewGroup parent,int type);

    void onBindViewHolder(MessageVO messageVO,VH holder, int position);

    EventProcessor getEventProcessor();
}
