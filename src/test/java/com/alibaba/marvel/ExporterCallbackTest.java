/*
 * Tests that Exporter forwards callbacks arriving on an engine thread. Progress reaches the
 * caller's listener only after being posted to the main looper. A data callback is accepted even
 * with no listener set.
 */
package com.alibaba.marvel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Export events from the engine reach the caller's listeners on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ExporterCallbackTest {

    @Test
    public void progressIsPostedToMainThreadListener() throws Exception {
        // Created as an anonymous subclass with the Media type; the tests call its callback
        // methods directly.
        Exporter exporter = new Exporter(Exporter.Type.Media) {};
        List<String> events = new ArrayList<>();
        // The listener records the value and whether it ran on the main looper's thread.
        exporter.setOnProgressListener(p -> events.add("progress " + p + " main=" + (Looper.myLooper() == Looper.getMainLooper())));

        // Calls the progress callback from a thread other than the main one, then joins it so the
        // post has surely happened.
        Thread engine = new Thread(() -> exporter.nativeProgressCallback(0.5f));
        engine.start();
        engine.join();
        // Still empty after join: the callback did not call the listener on the calling thread, it
        // only queued work.
        assertTrue(events.isEmpty());

        // Robolectric's main looper holds posted work until idle runs it; the listener then sees
        // 0.5 on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[progress 0.5 main=true]", events.toString());
    }

    @Test
    public void dataIsAcceptedWithoutCallback() {
        Exporter exporter = new Exporter(Exporter.Type.Media) {};
        // With no data listener registered, nativeDataCallback still returns true.
        assertTrue(exporter.nativeDataCallback(ByteBuffer.allocate(4)));
    }
}
