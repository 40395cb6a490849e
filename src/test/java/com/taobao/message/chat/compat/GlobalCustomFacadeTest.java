/*
 * Defines two ChatBizFeature subclasses, one named and one with an empty name, and adds both as
 * shop-chat extensions through GlobalCustomFacade. The named one must be found in
 * ComponentExtensionManager and listed by BCExtraFeatureSet. The empty name must not be listed,
 * and the general chat list must not gain the shop feature.
 */
package com.taobao.message.chat.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.uibiz.chat.BCExtraFeatureSet;

import org.junit.Test;

public class GlobalCustomFacadeTest {

    /**
     * Feature with a fixed name, which is the key it is looked up and listed by.
     */
    public static class ShopTipFeature extends ChatBizFeature {
        @NonNull
        @Override
        public String getName() {
            return "extension.test.shopTip";
        }
    }

    /**
     * Feature whose name is the empty string, used to check that such a feature is left out of the
     * listed names.
     */
    public static class NamelessFeature extends ChatBizFeature {
        @NonNull
        @Override
        public String getName() {
            return "";
        }
    }

    /** A feature added for shop chats is found by name and listed by the shop chats' extra set; one without a name is dropped. */
    @Test
    public void shopChatFeatureIsRegisteredAndListed() {
        GlobalCustomFacade.getInstance().addBCChatExtension(new ShopTipFeature());
        GlobalCustomFacade.getInstance().addBCChatExtension(new NamelessFeature());

        assertTrue(ComponentExtensionManager.instance().getExtension("extension.test.shopTip") instanceof ShopTipFeature);
        assertTrue(new BCExtraFeatureSet().registerExtensions().contains("extension.test.shopTip"));
        assertFalse(new BCExtraFeatureSet().registerExtensions().contains(""));
        // Shop-chat extensions must stay out of the general chat extension list.
        assertFalse(GlobalCustomFacade.getInstance().getChatExtensions().contains("extension.test.shopTip"));
    }
}
