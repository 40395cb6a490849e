/*
 * Resolves official-account layer and component keys to classes for the dynamic container,
 * mirroring the five keys that OfficialExportCRegister binds in ClassPool.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.official.OfficialChatLayer;
import com.taobao.message.official.OfficialFeedLayer;
import com.taobao.message.official.OfficialMultiChatLayer;
import com.taobao.message.official.component.OfficialTabHeaderComponent;
import com.taobao.message.official.component.menu.OfficialMenuComponent;

/**
 * Maps the official account layer and component keys to their classes.
 */
public class OfficialExportCService extends ExportComponentService {

    @Override
    public Class<? extends IComponentized> getClassByName(String classKey) {
        // Uses an exact, case-sensitive string match. A null classKey throws NullPointerException,
        // and a basic card key such as "component.key.base.jsi" reaches default and yields null.
        switch (classKey) {
            case "layer.message.official.feed" :
                return OfficialFeedLayer.class;
            case "layer.message.official.chat" :
                return OfficialChatLayer.class;
            case "layer.key.mpm.muti.chat" :
                return OfficialMultiChatLayer.class;
            case "component.message.official.menu" :
                return OfficialMenuComponent.class;
            case "component.key.base.tabHeader" :
                return OfficialTabHeaderComponent.class;
            // Null tells the caller that this service does not export the key.
            default:
                return null;
        }
    }
}
