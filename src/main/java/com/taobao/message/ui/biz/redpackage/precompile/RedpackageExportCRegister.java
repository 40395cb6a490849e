/*
 * Registers the red-packet template-message feature and the red-packet chat feature with the
 * shared ComponentExtensionManager; preload does nothing.
 */
package com.taobao.message.ui.biz.redpackage.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.ui.biz.redpackage.RedpackageChatFeature;
import com.taobao.message.ui.biz.redpackage.RedpackageTemplateMessageFeature;

public class RedpackageExportCRegister {

    public static void register() {

        ComponentExtensionManager.instance().addExtension(new RedpackageTemplateMessageFeature());
        ComponentExtensionManager.instance().addExtension(new RedpackageChatFeature());
    }

    public static void preload() {

    }


}
