/*
 * Listener receiving a whole ListChangedEvent per change; also declares the int constant LOADED.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;

public interface OnListChangedEvent<T> {
    int LOADED = 4;

    void onChanged(ListChangedEvent<T> listChangedEvent);
}
