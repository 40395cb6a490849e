/*
 * Tests how BizTypeMapping routes biz type strings to channel names. convertChannelType maps a
 * single value. convertChannelTypeList groups conversations by channel, and mapChannelType groups
 * domain-and-target pairs by the old domain names. Values that no channel takes go under
 * NOT_SUPPORT_TYPE.
 */
package com.taobao.message.datasdk.utils;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Conversations and lookups are routed to the channel (im_cc, im_bc, imba) their biz type names. */
@RunWith(RobolectricTestRunner.class)
public class BizTypeMappingTest {

    /**
     * The biz type is the second argument of ConversationIdentifier; the target reuses the code as
     * its id.
     */
    private static Conversation conversation(String code, String bizType) {
        Conversation conversation = new Conversation();
        conversation.setConversationCode(code);
        conversation.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", code), bizType, "U"));
        return conversation;
    }

    @Test
    public void conversationsAreGroupedByChannelInInputOrder() {
        Conversation shop = conversation("shop", "11001");
        Conversation friend = conversation("friend", "0");
        Conversation group = conversation("group", "-1");
        Conversation box = conversation("box", "25000");
        // A non-numeric biz type, x, is expected under NOT_SUPPORT_TYPE instead of causing an
        // exception.
        Conversation odd = conversation("odd", "x");

        Map<String, List<Conversation>> byChannel =
                BizTypeMapping.convertChannelTypeList(Arrays.asList(shop, friend, group, box, odd));

        assertEquals(Arrays.asList(shop), byChannel.get("im_bc"));
        // Within a channel the list keeps input order, so friend (0) comes before group (-1).
        assertEquals(Arrays.asList(friend, group), byChannel.get("im_cc"));
        assertEquals(Arrays.asList(box), byChannel.get("imba"));
        assertEquals(Arrays.asList(odd), byChannel.get(BizTypeMapping.NOT_SUPPORT_TYPE));
    }

    @Test
    public void rangeEdgesAndUnreadableTypes() {
        // These cases pin the range edges: 10999 is still im_cc, 11000 starts im_bc, 12000 is
        // outside every channel, and -2 lies below the lowest accepted value.
        assertEquals("im_cc", BizTypeMapping.convertChannelType("10999"));
        assertEquals("im_bc", BizTypeMapping.convertChannelType("11000"));
        assertEquals(BizTypeMapping.NOT_SUPPORT_TYPE, BizTypeMapping.convertChannelType("12000"));
        assertEquals(BizTypeMapping.NOT_SUPPORT_TYPE, BizTypeMapping.convertChannelType("-2"));
        // A null biz type is accepted and yields NOT_SUPPORT_TYPE.
        assertEquals(BizTypeMapping.NOT_SUPPORT_TYPE, BizTypeMapping.convertChannelType(null));
        // isCCChannelType is a separate check: -1 is routed to im_cc above, yet this check reports
        // false for it.
        assertEquals(false, BizTypeMapping.isCCChannelType("-1"));
    }

    @Test
    public void oldDomainNamesMapToChannels() {
        BusinessDomainAndTarget friends = new BusinessDomainAndTarget("tao_friends", Target.obtain("3", "u1"));
        BusinessDomainAndTarget shop = new BusinessDomainAndTarget("bc_chat", Target.obtain("3", "s1"));
        BusinessDomainAndTarget other = new BusinessDomainAndTarget("other", Target.obtain("3", "o1"));

        // Known old domain names map to a channel: tao_friends to im_cc, bc_chat to im_bc.
        Map<String, List<BusinessDomainAndTarget>> byChannel = BizTypeMapping.mapChannelType(Arrays.asList(friends, shop, other));

        assertEquals(Arrays.asList(friends), byChannel.get("im_cc"));
        assertEquals(Arrays.asList(shop), byChannel.get("im_bc"));
        // An unknown domain name is kept as its own key, not merged into NOT_SUPPORT_TYPE.
        assertEquals(Arrays.asList(other), byChannel.get("other"));
    }
}
