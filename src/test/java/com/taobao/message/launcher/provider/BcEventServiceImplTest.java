/*
 * Checks that BcEventServiceImpl delivers a posted event to every listener in the order they were
 * added, even when one listener removes itself inside its own onEvent. A listener removed this way
 * gets no later events.
 */
package com.taobao.message.launcher.provider;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The split-flow event channel: a listener may leave the channel from inside its own callback. */
public class BcEventServiceImplTest {

    @Test
    public void listenerRemovingItselfDuringPostDoesNotStopTheOthers() {
        final BcEventServiceImpl service = new BcEventServiceImpl();
        final List<String> heard = new ArrayList<>();
        // Like the chat's split-flow listener, the first one unregisters when it hears the event.
        service.addEventListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                heard.add("first");
                // The removal happens while the post is still walking the listeners; the first
                // assert shows the second and third listeners are still reached in that same post.
                service.removeEventListener(this);
            }
        });
        service.addEventListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                heard.add("second");
            }
        });
        service.addEventListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                heard.add("third");
            }
        });

        service.postEvent(Event.obtain("bcSplitFlow", "split", null));
        assertEquals(Arrays.asList("first", "second", "third"), heard);

        service.postEvent(Event.obtain("bcSplitFlow", "split", null));
        // The second post reaches only the two listeners left, so "first" is not appended again.
        assertEquals(Arrays.asList("first", "second", "third", "second", "third"), heard);
    }
}
