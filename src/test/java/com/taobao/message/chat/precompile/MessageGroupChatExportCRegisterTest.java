/*
 * Registers the group-chat exports, then checks that the group pages' extension set resolves to a
 * set that lists the group extra feature set. It also checks that every other member name it lists
 * is itself registered.
 */
package com.taobao.message.chat.precompile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.component.ComponentExtensionSet;
import com.taobao.message.groupchat.facade.GroupChatExtraFeatureSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MessageGroupChatExportCRegisterTest {

    @Test
    public void theGroupPagesFeatureSetResolvesToRegisteredGroupFeatures() {
        // Registration runs first, so that the lookups below are made against what it added.
        MessageGroupChatExportCRegister.register();
        // The chat page configs of group chats name "extension.message.chat.CCGroupSet".
        ComponentExtensionSet set = (ComponentExtensionSet) ComponentExtensionManager.instance()
                .getExtension("extension.message.chat.CCGroupSet");
        // registerExtensions gives the member names of the group set; these drive both the
        // membership check and the loop below.
        Set<String> names = set.registerExtensions();
        assertTrue(names.contains(GroupChatExtraFeatureSet.NAME));
        for (String name : names) {
            // The common set is skipped; only the remaining members have to resolve to a
            // registered extension here.
            if (!name.equals("extension.message.chat.CommonSet")) {
                assertNotNull(name, ComponentExtensionManager.instance().getExtension(name));
            }
        }
    }
}
