/*
 * Feeds one message through a MessageViewConverter built for a conversation identifier of entity
 * type "U" and checks the VO that comes back. Each test sets only the message's direction and
 * reads the result of convertRevoked. convertRevoked wraps the message in a one-element list and
 * takes element 0, so the converter has to return at least one VO for it.
 */
package com.taobao.message.chat.component.messageflow.convert;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.system.SystemText;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

/** The chat page's message list: a revoked message turns into a centred line saying who took it back. */
@RunWith(RobolectricTestRunner.class)
public class MessageViewConverterRevokeTest {

    private MessageViewConverter converter;

    @Before
    public void setUp() {
        // Robolectric's application is installed as the global context before the converter is
        // constructed, so anything reached through Env has an application to use.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConversationIdentifier single = new ConversationIdentifier();
        single.setEntityType("U");
        converter = new MessageViewConverter(null, "id-1", "im_cc", single, null);
    }

    /**
     * Builds one message with code m-1, type 101, status 2 and the given display name and
     * direction, converts it alone, and returns the single VO.
     */
    private MessageVO convertRevoked(String displayName, NewMessageExtUtil.Direction direction) {
        Message message = new Message(new MsgCode("m-1"));
        message.setMsgType(101);
        message.setStatus(2);
        // An empty view map is set first so that setViewMapValue has a map to hold the display
        // name.
        message.setViewMap(new HashMap<String, Object>());
        message.setViewMapValue("displayName", displayName);
        // Direction picks the wording: RECEIVE puts the display name in front of the text, and
        // SEND gives the second-person text, as the two tests assert.
        NewMessageExtUtil.setDirection(message, direction);
        return converter.convert(Collections.singletonList(message)).get(0);
    }

    @Test
    public void receivedRevokedMessageNamesItsSender() {
        MessageVO vo = convertRevoked("小王", NewMessageExtUtil.Direction.RECEIVE);

        // Trace: input type 101 with status 2 comes back as type 108 with no head, and its content
        // is a SystemText.
        assertEquals(108, vo.msgType);
        assertEquals(MessageVO.HEAD_TYPE_NONE, vo.headType);
        assertEquals("小王撤回了一条消息", ((SystemText) vo.content).content);
    }

    @Test
    public void ownRevokedMessageSaysYou() {
        MessageVO vo = convertRevoked("小王", NewMessageExtUtil.Direction.SEND);

        assertEquals("你撤回了一条消息", ((SystemText) vo.content).content);
    }
}
