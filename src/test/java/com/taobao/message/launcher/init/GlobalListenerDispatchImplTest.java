/*
 * Checks that GlobalListenerDispatchImpl passes init start and init success for the same user to
 * an added event listener as two events with distinct types, in the order they were called.
 */
package com.taobao.message.launcher.init;

import static org.junit.Assert.assertEquals;

import com.taobao.message.launcher.IInitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalListenerDispatchImplTest {

    /** Listeners tell an init that has only started from one that has finished by the event type. */
    @Test
    public void initStartIsNotPostedAsInitSuccess() {
        GlobalListenerDispatchImpl dispatch = new GlobalListenerDispatchImpl();
        List<String> types = new ArrayList<>();
        // The listener records only each event's type, so the assert compares the sequence of
        // types and nothing else.
        dispatch.addEventListener(event -> types.add(event.type));
        dispatch.onInitStart("user-1");
        dispatch.onInitSuccess("user-1");
        assertEquals(Arrays.asList(IInitListener.InitEvent.INIT_START, IInitListener.InitEvent.INIT_SUCCESS), types);
    }
}
