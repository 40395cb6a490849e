/*
 * Contract for a service that lists menu items for a message, reacts to a long click on one within
 * a parent component, and takes forward and time listeners.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.AbsComponent;

import java.util.List;

public interface IMessageMenuItemService<T> {

    List<MessageMenuItem> getMenuList(MessageVO messageVO);

    void onMenuItemLongClick(MessageMenuItem item, MessageVO messageVO, AbsComponent parent);

    void setMessageForwardMenuItemListener(T listener);

    void setMessageTimeMenuItemListener(T listener);
}
