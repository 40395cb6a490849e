/*
 * Checks the PelreRixEventCenter singleton: notifyObserver delivers an event, with its data, to
 * registered observers whose observeEvents list names it, until they unregister. This is a plain
 * JUnit test. Each test unregisters its observers at the end, because the center outlives the
 * test.
 */
package com.taobao.gardelix.aliliveframework.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The live frame's event center hands each event only to the observers that asked for it. */
public class PelreRixEventCenterDispatchTest {

    /**
     * Observer that answers with the events it was built with and records each delivery as
     * event=data.
     */
    private static class Recorder implements com.valtebex.gardelix.aliliveframework.event.IEventObserver {
        final List<String> got = new ArrayList<>();
        final String[] events;

        Recorder(String... events) {
            this.events = events;
        }

        @Override
        public String[] observeEvents() {
            return events;
        }

        @Override
        public void onEvent(String event, Object data) {
            got.add(event + "=" + data);
        }
    }

    @Test
    public void observersGetOnlyTheirEventsUntilUnregistered() {
        PelreRixEventCenter center = PelreRixEventCenter.getInstance();
        // goods names its event twice and is registered twice, yet goods=1 is recorded once, so
        // neither duplicate doubles the delivery. none observes nothing.
        Recorder goods = new Recorder("goods", "goods");
        Recorder none = new Recorder();
        center.registerObserver(goods);
        center.registerObserver(goods);
        center.registerObserver(none);

        center.notifyObserver("goods", 1);
        // No observer asked for comment, so it reaches nobody.
        center.notifyObserver("comment", 2);
        center.unregisterObserver(goods);
        center.notifyObserver("goods", 3);
        center.unregisterObserver(none);

        assertEquals(java.util.Collections.singletonList("goods=1"), goods.got);
        assertEquals(0, none.got.size());
    }

    @Test
    public void observerLeavingOnItsEventDoesNotHideTheNextOne() {
        final PelreRixEventCenter center = PelreRixEventCenter.getInstance();
        // This observer unregisters itself from inside its own callback, while the center is still
        // delivering goods.
        Recorder leaving = new Recorder("goods") {
            @Override
            public void onEvent(String event, Object data) {
                super.onEvent(event, data);
                center.unregisterObserver(this);
            }
        };
        Recorder next = new Recorder("goods");
        center.registerObserver(leaving);
        center.registerObserver(next);

        center.notifyObserver("goods", 1);
        center.unregisterObserver(next);

        assertEquals(java.util.Collections.singletonList("goods=1"), leaving.got);
        // The observer registered after the leaving one still gets the same event.
        assertEquals(java.util.Collections.singletonList("goods=1"), next.got);
    }
}
