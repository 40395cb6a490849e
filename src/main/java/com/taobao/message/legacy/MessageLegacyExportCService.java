/*
 * Resolves a component name to its class with a fixed switch that covers the same six names
 * MessageLegacyExportCRegister puts into the ClassPool.
 */
package com.taobao.message.legacy;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.legacy.category.ComponentCategoryList;
import com.taobao.message.legacy.category.view.banner.ComponentBannerItem;
import com.taobao.message.legacy.category.view.conversation.ComponentConversationItem;
import com.taobao.message.chat.component.category.view.conversation.DXConversationComponentItem;
import com.taobao.message.legacy.category.view.error.ComponentErrorItem;
import com.taobao.message.legacy.category.view.title.ComponentTitleItem;

public class MessageLegacyExportCService extends ExportComponentService {

    @SuppressWarnings("CheckStyle")
    @Override
    public Class<? extends IComponentized> getClassByName(String Name) {
        // A switch on a String throws NullPointerException for a null name. Unknown names fall to
        // default and return null, so callers must handle a missing class.
        switch (Name) {
            case "component.message.category.error":
                return ComponentErrorItem.class;
            case "component.message.category.title":
                return ComponentTitleItem.class;
            case "component.message.category.banner":
                return ComponentBannerItem.class;
            // Names must match exactly, so "conversation2" and "conversation" are separate entries
            // that return different classes.
            case "component.message.category.conversation2":
                return DXConversationComponentItem.class;
            case "component.message.category.conversation":
                return ComponentConversationItem.class;
            case "component.message.category.list":
                return ComponentCategoryList.class;
            default:
                return null;

        }
    }
}
