/*
 * Checks, under Robolectric, that ViewMapConfigUtil.convertConversationViewMapV2 builds a
 * ConversationViewMap from a bare Conversation, taking its conversation code and the display name
 * from its view map.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A conversation with a view map but no identifier still gives a stored view map. */
@RunWith(RobolectricTestRunner.class)
public class ViewMapConfigUtilTest {

    @Test
    public void conversationWithoutIdentifierConverts() {
        // Only the code and the view map are filled in; the conversation identifier is left unset,
        // which is the case under test.
        Conversation conversation = new Conversation();
        conversation.setConversationCode("c1");
        Map<String, Object> viewMap = new HashMap<>();
        viewMap.put("displayName", "Shop");
        conversation.setViewMap(viewMap);

        // The displayName entry of the view map is expected back as the conversation name.
        ConversationViewMap converted = ViewMapConfigUtil.convertConversationViewMapV2(conversation);

        assertEquals("c1", converted.getConvCode());
        assertEquals("Shop", converted.getConversationName());
    }
}
