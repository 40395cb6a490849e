/*
 * Converts two NtfRelationUpdateData notices with getWapNtfRelationList and checks the returned
 * list entry by entry.
 */
package com.taobao.message.datasdk.facade.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** A relation update notice list becomes the list of its relations, in order, a missing relation kept as null. */
public class FacadeRelationConvertTest {

    @Test
    public void noticesGiveTheirRelationsInOrder() {
        NtfRelationUpdateData first = new NtfRelationUpdateData();
        first.relation = new Relation();
        // Its relation field is never assigned, so it stays null.
        NtfRelationUpdateData empty = new NtfRelationUpdateData();
        List<Relation> relations = FacadeRelationConvert.getWapNtfRelationList(Arrays.asList(first, empty));
        assertEquals(2, relations.size());
        // The same Relation instance comes back, not a copy.
        assertSame(first.relation, relations.get(0));
        // Index 1 holds null, so the output keeps one entry per notice.
        assertNull(relations.get(1));
    }
}
