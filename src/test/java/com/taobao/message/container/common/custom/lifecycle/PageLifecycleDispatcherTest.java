/*
 * Feeds page lifecycle events into one dispatcher through a plain listener and a later Rx
 * consumer, then ends all subscriptions. Checking what each one heard shows the replay to the late
 * subscriber and the cutoff.
 */
package com.taobao.message.container.common.custom.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A page's lifecycle fan-out: late Rx subscribers get the events so far, removeAll ends every subscription. */
public class PageLifecycleDispatcherTest {
    @Test
    public void lateSubscriberGetsReplayAndRemoveAllDisposes() {
        PageLifecycleDispatcher dispatcher = new PageLifecycleDispatcher();
        List<PageLifecycle> heard = new ArrayList<>();
        // The cast selects the listener overload of add; the listener hears the events live.
        dispatcher.add((OnPageLifecycleEventListener) heard::add);
        dispatcher.dispatch(PageLifecycle.PAGE_CREATE);
        dispatcher.dispatch(PageLifecycle.PAGE_RESUME);

        List<PageLifecycle> late = new ArrayList<>();
        // The cast selects the Consumer overload, which returns the Disposable checked at the end;
        // it subscribes after both events were dispatched.
        Disposable d = dispatcher.add((Consumer<PageLifecycle>) late::add);
        dispatcher.removeAll();
        // This is dispatched after removeAll, so neither list may receive PAGE_DESTORY.
        dispatcher.dispatch(PageLifecycle.PAGE_DESTORY);

        // The late consumer still has both earlier events, in dispatch order.
        assertEquals(Arrays.asList(PageLifecycle.PAGE_CREATE, PageLifecycle.PAGE_RESUME), late);
        assertEquals(Arrays.asList(PageLifecycle.PAGE_CREATE, PageLifecycle.PAGE_RESUME), heard);
        assertTrue(d.isDisposed());
    }
}
