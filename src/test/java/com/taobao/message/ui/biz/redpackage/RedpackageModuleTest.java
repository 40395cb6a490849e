package com.taobao.message.ui.biz.redpackage;

import static org.junit.Assert.assertTrue;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The red packet module's start registers its template card handler and its chat feature with the extension manager. */
@RunWith(RobolectricTestRunner.class)
public class RedpackageModuleTest {

    @Test
    public void injectDependenciesRegistersTheRedPacketFeatures() {
        RedpackageModule.injectDependencies();

        assertTrue(ComponentExtensionManager.instance().getExtension(RedpackageTemplateMessageFeature.NAME)
                instanceof RedpackageTemplateMessageFeature);
        assertTrue(ComponentExtensionManager.instance().getExtension(RedpackageChatFeature.NAME) instanceof RedpackageChatFeature);
    }
}
