/*
 * Links six component name strings to their item and list classes in the shared ClassPool.
 * register stores the name-to-class pairs, and preload asks the pool to preload each name using
 * the application context. MessageLegacyExportCService resolves the same six names, so a name
 * added or renamed here must change there too.
 */
package com.taobao.message.legacy;

import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.legacy.category.ComponentCategoryList;
import com.taobao.message.legacy.category.view.banner.ComponentBannerItem;
import com.taobao.message.legacy.category.view.conversation.ComponentConversationItem;
import com.taobao.message.chat.component.category.view.conversation.DXConversationComponentItem;
import com.taobao.message.legacy.category.view.error.ComponentErrorItem;
import com.taobao.message.legacy.category.view.title.ComponentTitleItem;

public class MessageLegacyExportCRegister {

    /**
     * Lists the same six names as register; keep both lists in step when adding a component.
     */
    public static void preload(){
        ClassPool.instance().preload(Env.getApplication(),"component.message.category.error");
        ClassPool.instance().preload(Env.getApplication(),"component.message.category.title");
        ClassPool.instance().preload(Env.getApplication(),"component.message.category.banner");
        ClassPool.instance().preload(Env.getApplication(),"component.message.category.conversation2");
        ClassPool.instance().preload(Env.getApplication(),"component.message.category.conversation");
        ClassPool.instance().preload(Env.getApplication(),"component.message.category.list");
    }

    public static void register() {
        ClassPool.instance().put("component.message.category.error", ComponentErrorItem.class);
        ClassPool.instance().put("component.message.category.title", ComponentTitleItem.class);
        ClassPool.instance().put("component.message.category.banner", ComponentBannerItem.class);
        // "conversation2" maps to DXConversationComponentItem from the chat package, while
        // "conversation" keeps the legacy ComponentConversationItem.
        ClassPool.instance().put("component.message.category.conversation2", DXConversationComponentItem.class);
        ClassPool.instance().put("component.message.category.conversation", ComponentConversationItem.class);
        ClassPool.instance().put("component.message.category.list", ComponentCategoryList.class);
    }
}
