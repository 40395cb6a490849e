/*
 * Builds a system message with NewMessageBuilder.createSystemMessage and parses its original data
 * back through SystemMsgBody to check that the text and link part survive.
 */
package com.taobao.message.datasdk.facade.message;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;

import java.util.Collections;

/** A system hint built for the message list in memory carries its text and link part in a type-106 body. */
public class NewMessageBuilderSystemTest {

    @Test
    public void systemMessageCarriesTextAndLinkInItsConversation() {
        // The link part starts at index 3 and spans 8 characters; only its index is checked after
        // the round trip.
        ActivePart link = new ActivePart();
        link.index = 3;
        link.length = 8;
        // Even with null as the second argument, the text, the link part and the conversation code
        // ccode-1 are all expected in the built message.
        Message message = NewMessageBuilder.createSystemMessage("hint text", null, Collections.singletonList(link), "ccode-1");

        assertEquals(106, message.getMsgType());
        assertEquals("ccode-1", message.getConversationCode());
        SystemMsgBody body = new SystemMsgBody(message.getOriginalData());
        assertEquals("hint text", body.getContent());
        assertEquals(3, body.getActiveContent().get(0).index);
    }
}
