/*
 * Checks AtomicRefCounted, which starts with one reference and calls its recycler with the count
 * when a release brings the count to zero, and again below zero.
 */
package com.taobao.device.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Camera frames are shared by reference count and recycled when the last holder lets go. */
public class AtomicRefCountedTest {

    @Test
    public void recycledOnceTheLastReferenceIsReleasedAndAgainOnOverRelease() {
        List<Integer> recycled = new ArrayList<>();
        AtomicRefCounted<String> frame = new AtomicRefCounted<>("frame", (ref, count) -> recycled.add(count));
        // addRef takes the count to 2 and release brings it back to 1, so nothing is recycled.
        frame.addRef().release();
        assertEquals(0, recycled.size());
        frame.release();
        // Releasing past zero recycles again with a count of -1, and the held value is still
        // readable afterwards.
        frame.release();
        assertEquals(2, recycled.size());
        assertEquals(0, (int) recycled.get(0));
        assertEquals(-1, (int) recycled.get(1));
        assertEquals("frame", frame.get());
    }
}
