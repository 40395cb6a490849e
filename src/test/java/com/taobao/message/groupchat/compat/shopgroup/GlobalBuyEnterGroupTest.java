/*
 * Checks that a Group's bizType survives conversion to GroupVO and decides whether entering the
 * group needs verification: "1" does, "11001" does not. It also checks joining a list with a
 * separator.
 */
package com.taobao.message.groupchat.compat.shopgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

import org.junit.Test;

public class GlobalBuyEnterGroupTest {

    /** A group of bizType "1" (global buy) asks for the entry check; the page's GroupVO carries it over. */
    @Test
    public void globalBuyGroupNeedsEntryCheck() {
        Group group = new Group();
        group.setBizType("1");
        GroupVO vo = GroupVOConvert.modelToVO(group);
        assertTrue(GlobalBuyEnterGroupBusiness.isVerifyWhenEnterGroup(vo));
        // Converted again after the change, so the new bizType reaches a fresh VO.
        group.setBizType("11001");
        assertFalse(GlobalBuyEnterGroupBusiness.isVerifyWhenEnterGroup(GroupVOConvert.modelToVO(group)));
        // Two items joined with "," give "a,b", with no separator at either end.
        assertEquals("a,b", GlobalBuyEnterGroupBusiness.joinListBySeparator(java.util.Arrays.asList("a", "b"), ","));
    }
}
