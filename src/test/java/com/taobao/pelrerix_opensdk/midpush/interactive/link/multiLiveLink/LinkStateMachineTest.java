/*
 * Moves one LinkStateMachine slot from idle to calling to linked and back to idle with direct
 * calls. After each step it reads the state, the connected time, the enabled flag and the linked
 * user. No Robolectric runner is used, so it runs as plain JUnit.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;

import org.junit.Test;

/** A multi-link slot: linked only once the remote side is ready; reset frees the slot. */
public class LinkStateMachineTest {

    @Test
    public void localReadyAloneDoesNotLinkAndResetFreesTheSlot() {
        LinkStateMachine slot = new LinkStateMachine(1);
        slot.setEnabled(true);
        LiveLinkageSpecificuserInfo user = new LiveLinkageSpecificuserInfo();
        slot.startCall(user);
        slot.onLocalReady();
        assertEquals(LinkStateMachine.STATE_CALLING, slot.getState());
        // -1 means "not connected". It stays -1 after onLocalReady, so only markLinked sets a
        // timestamp.
        assertEquals(-1, slot.getConnectedTime());

        slot.markLinked();
        assertEquals(LinkStateMachine.STATE_LINKED, slot.getState());
        assertTrue(slot.getConnectedTime() > 0);
        assertFalse(slot.isUnlimited());

        slot.reset();
        assertEquals(LinkStateMachine.STATE_IDLE, slot.getState());
        assertNull(slot.getLinkUser());
        assertFalse(slot.isEnabled());
        assertEquals(-1, slot.getConnectedTime());
        // The constructor argument drives isUnlimited: 1 gives a limited slot, as asserted above,
        // and -1 gives an unlimited one.
        assertTrue(new LinkStateMachine(-1).isUnlimited());
    }
}
