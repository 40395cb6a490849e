/*
 * Component contract for one long-press menu entry: the menu feature calls onBind and shows its
 * non-null item only when isEnabled and both check overloads return true.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public interface IMessageMenuPlugin extends IComponentized<BaseMenuPluginContract.BaseMenuPluginProps>{

    @Deprecated
    boolean check(MessageVO message);

    boolean check(Message message);

    MessageMenuItem onBind(Message message);

    boolean isEnabled();
}
