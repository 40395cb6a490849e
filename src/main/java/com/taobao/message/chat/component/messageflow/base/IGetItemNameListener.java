/*
 * Callback that maps one MessageVO to a name string.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

public interface IGetItemNameListener {
    String getItemName(MessageVO messageVO);
}
