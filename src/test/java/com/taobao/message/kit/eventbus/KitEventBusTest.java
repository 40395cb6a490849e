/*
 * Registers a Listener whose single @Subscribe method takes a CharSequence, posts a String and an
 * Integer, unregisters, and posts again. The second test registers a plain Object. The listed
 * events show delivery by argument type and the effect of unregister.
 */
package com.taobao.message.kit.eventbus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A view model's bus: subscribers get the events their argument type takes; a host without subscribers is refused. */
@RunWith(RobolectricTestRunner.class)
public class KitEventBusTest {

    public static class Listener {
        final List<Object> got = new ArrayList<>();

        /**
         * The test reads got right after each post on Robolectric's main thread, without idling
         * the looper.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CharSequence event) {
            got.add(event);
        }
    }

    @Test
    public void postedEventsReachTheSubscribersThatTakeTheirType() {
        EventBus bus = new EventBus();
        Listener listener = new Listener();
        bus.register(listener);
        // "loaded" is a String, and so a CharSequence, so it is delivered; 1 is an Integer and
        // matches no subscriber.
        bus.post("loaded");
        bus.post(1);
        bus.unregister(listener);
        // Posted after unregister, so it is not delivered.
        bus.post("after");

        assertEquals(Collections.<Object>singletonList("loaded"), listener.got);
    }

    @Test(expected = EventBusException.class)
    public void anObjectWithoutSubscribersIsRefused() {
        // Object declares no @Subscribe method, so register throws EventBusException.
        new EventBus().register(new Object());
    }
}
