/*
 * Single callback handed an IComponentizedListItem once that component has been created.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;

public interface OnComponentCreatedListener {
    void onComponentCreated(IComponentizedListItem component);
}
