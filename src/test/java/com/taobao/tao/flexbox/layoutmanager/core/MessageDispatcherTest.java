/*
 * A plain JUnit test with no Robolectric runner. It registers one counting handler twice under
 * "link" on a MessageDispatcher and checks the call count after a link message, after an unrelated
 * message, and after one removal.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

/** The dispatcher hands a message to each handler registered once under its key and never consumes it. */
public class MessageDispatcherTest {

    @Test
    public void eachHandlerOnceUnderItsKeyUntilRemoved() {
        final int[] calls = new int[1];
        MessageHandler counter = new MessageHandler() {
            @Override
            public boolean onHandleTNodeMessage(TNode source, TNode current, String messageType, String name, Map args, EventCallback callback) {
                calls[0]++;
                return true;
            }
        };
        MessageDispatcher dispatcher = new MessageDispatcher();
        dispatcher.addListener("link", counter);
        // The same handler is added under the same key a second time. One dispatch still counts 1,
        // not 2.
        dispatcher.addListener("link", counter);

        assertFalse(dispatcher.onHandleTNodeMessage(null, null, "link", null, Collections.emptyMap(), null));
        assertEquals(1, calls[0]);
        // "click" has no handler registered, so the count stays at 1.
        dispatcher.onHandleTNodeMessage(null, null, "click", null, Collections.emptyMap(), null);
        assertEquals(1, calls[0]);

        // A single removal after two adds leaves nothing under "link": the next dispatch leaves
        // the count at 1.
        dispatcher.removeListener("link", counter);
        dispatcher.onHandleTNodeMessage(null, null, "link", null, Collections.emptyMap(), null);
        assertEquals(1, calls[0]);
    }
}
