/*
 * Calls DingTalkIConversationViewMapProfileImpl.mergeDisplayName on a conversation whose ext map
 * holds a branch, then reads the merged name from the view map under displayName.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import static org.junit.Assert.assertEquals;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** A DingTalk conversation shows its profile name with the branch in brackets. */
public class DingTalkIConversationViewMapProfileImplTest {

    @Test
    public void displayNameCarriesTheBranch() {
        DingTalkIConversationViewMapProfileImpl impl = new DingTalkIConversationViewMapProfileImpl("u1", "3");
        Conversation conversation = new Conversation();
        Map<String, Object> ext = new HashMap<>();
        ext.put("branch", "Sales");
        conversation.setExt(ext);

        // With profile name Alice and branch Sales the expected result is Alice(Sales): the name,
        // then the branch in round brackets with no space.
        impl.mergeDisplayName(conversation, "Alice");

        assertEquals("Alice(Sales)", conversation.getViewMap().get("displayName"));
    }
}
