/*
 * Registers a dynamic-proxy IConversationService for one account, calls
 * GroupInvalidConversation.invalidGroupConversation with two group targets, and records which
 * conversation codes it asks to delete. The proxy answers the identifier lookup at once with one
 * conversation per group. The deletion is therefore expected within the same call.
 */
package com.taobao.message.datasdk.service;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** When a group with linked groups is disbanded, the conversation of every one of them is deleted. */
@RunWith(RobolectricTestRunner.class)
public class GroupInvalidConversationTest {

    private static Conversation conversation(String code) {
        Conversation conversation = new Conversation();
        conversation.setConversationCode(code);
        return conversation;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyLinkedGroupsConversationIsDeleted() {
        // Collects the codes passed to deleteConversation across all calls, in order.
        final List<Object> deleted = new ArrayList<>();
        IConversationService conversations = (IConversationService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IConversationService.class}, (p, m, a) -> {
                    // The lookup's callback is its third argument; it gets both conversations in
                    // one onData, followed by onComplete.
                    if ("listConversationByIdentifiers".equals(m.getName())) {
                        DataCallback<List<Conversation>> cb = (DataCallback<List<Conversation>>) a[2];
                        cb.onData(Arrays.asList(conversation("ccode-g1"), conversation("ccode-g2")));
                        cb.onComplete();
                    } else if ("deleteConversation".equals(m.getName())) {
                        // The first argument of deleteConversation is read as the list of
                        // conversation codes.
                        deleted.addAll((List<String>) a[0]);
                    }
                    // Every proxied method returns null; methods other than the two handled above
                    // do nothing.
                    return null;
                });
        // The service is registered under the interface and the account id, and
        // invalidGroupConversation receives the same id.
        GlobalContainer.getInstance().register(IConversationService.class, "acc-disband", conversations);
        try {
            GroupInvalidConversation.invalidGroupConversation(Arrays.asList(
                    new TargetAndBizType(Target.obtain("g1"), "11"), new TargetAndBizType(Target.obtain("g2"), "11")), "acc-disband");

            // The codes of both groups are expected in one flat list, in the lookup's order.
            assertEquals(Arrays.asList("ccode-g1", "ccode-g2"), deleted);
        } finally {
            // Unregistering in finally keeps the proxy out of the shared global container for
            // later tests, even when the assertion fails.
            GlobalContainer.getInstance().unregister(IConversationService.class, "acc-disband", null);
        }
    }
}
