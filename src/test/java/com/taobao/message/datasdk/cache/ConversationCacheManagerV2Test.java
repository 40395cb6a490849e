/*
 * Fills a ConversationCacheManagerV2 and reads conversations back through each lookup it offers:
 * by an equal but newly built identifier, by code, by target id with type strings, and by a list
 * of codes. Each test asks getInstance for its own name.
 */
package com.taobao.message.datasdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Conversations are found again by an equal identifier, by code or by target strings. */
@RunWith(RobolectricTestRunner.class)
public class ConversationCacheManagerV2Test {

    /**
     * Every conversation built here shares the same fixed type strings, so the lookups below only
     * vary the code and the target id.
     */
    private static Conversation conversation(String code, String targetId) {
        Conversation conversation = new Conversation();
        conversation.setConversationCode(code);
        conversation.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", targetId), "11001", "U"));
        return conversation;
    }

    @Test
    public void putConversationsThenLookUpByIdentifierCodeAndTarget() {
        ConversationCacheManagerV2 cache = ConversationCacheManagerV2.getInstance("cache-lookup");
        Conversation c1 = conversation("c1", "u1");
        // The trailing null element is deliberate input; the lookups that follow expect the other
        // entries to be stored despite it.
        cache.putConversations(Arrays.asList(c1, conversation("c2", "u2"), null));

        // A fresh identifier, not the stored instance, must find c1, so the lookup goes by the
        // identifier's field values.
        assertSame(c1, cache.getConversation(new ConversationIdentifier(Target.obtain("3", "u1"), "11001", "U")));
        assertSame(c1, cache.getConversation("c1"));
        assertSame(c1, cache.getConversation("u1", "3", "11001"));
        // Only existing codes are returned; "missing" yields nothing, leaving one result.
        assertEquals(1, cache.getConversationList(Arrays.asList("c2", "missing")).size());
        // Changing only the middle identifier field gives a miss, so that field is part of the
        // key.
        assertNull(cache.getConversation(new ConversationIdentifier(Target.obtain("3", "u1"), "11002", "U")));
    }

    @Test
    public void aVetoOrARemovalGivesAMiss() {
        ConversationCacheManagerV2 cache = ConversationCacheManagerV2.getInstance("cache-veto");
        Conversation c1 = conversation("c1", "u1");
        cache.putConversations(Collections.singletonList(c1));
        ConversationIdentifier id = c1.getConversationIdentifier();

        // The check callback vetoes every identifier, so even a cached conversation is reported as
        // absent.
        cache.setICheckConversationCallBack(identifier -> false);
        assertNull(cache.getConversation(id));
        // Clearing the callback before removal makes the later misses come from removeConversation
        // alone, and the lookup by code must miss too.
        cache.setICheckConversationCallBack(null);
        cache.removeConversation(id);
        assertNull(cache.getConversation(id));
        assertNull(cache.getConversation("c1"));
    }
}
