/*
 * Uses the ManagerListener singleton's add, fire and delete calls. A fired event should reach a
 * listener only while that listener is added. A listener that deletes itself while handling an
 * event must not make the next listener miss that same event, so firing has to survive a removal
 * during iteration. Each test deletes the listeners it added, leaving none of them in the shared
 * singleton.
 */
package com.zenrelin.httpdns;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ManagerListenerTest {

    @Test
    public void firedEventReachesAddedListenersOnly() {
        ManagerListener m = ManagerListener.getInstance();
        List<DnsEvent> got = new ArrayList<>();
        HttpDnsEventListener l = got::add;
        m.addHttpDnsEventListener(l);
        DnsEvent e = new DnsEvent(this, MessageType.RESLOVERROR, 0);
        e.setUserData("host");
        m.fireHttpDnsEventListener(e);
        m.deleteHttpDnsEventListener(l);
        m.fireHttpDnsEventListener(e);
        assertEquals(1, got.size());
        assertEquals("host", got.get(0).getUserData());
    }

    @Test
    public void aListenerRemovingItselfLetsTheNextOneHearTheEvent() {
        ManagerListener m = ManagerListener.getInstance();
        List<DnsEvent> got = new ArrayList<>();
        HttpDnsEventListener[] self = new HttpDnsEventListener[1];
        self[0] = event -> m.deleteHttpDnsEventListener(self[0]);
        HttpDnsEventListener next = got::add;
        m.addHttpDnsEventListener(self[0]);
        m.addHttpDnsEventListener(next);
        m.fireHttpDnsEventListener(new DnsEvent(this, MessageType.RESLOVERROR, 0));
        m.deleteHttpDnsEventListener(next);
        assertEquals(1, got.size());
    }
}
