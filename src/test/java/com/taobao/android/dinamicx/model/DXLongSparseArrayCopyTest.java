/*
 * Copies a synchronized long-keyed array into a read-write one and back again. It checks that
 * values survive the copy and that a missing key yields the given default, or null when none is
 * given.
 */
package com.taobao.android.dinamicx.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The thread-safe DX arrays start as a copy of another DX array and answer by long key. */
public class DXLongSparseArrayCopyTest {

    @Test
    public void copiesKeepValuesAndMissingKeysGiveTheDefault() {
        DXSyncLongSparseArray<String> source = new DXSyncLongSparseArray<>();
        source.put(10297924263834610L, "template");
        source.put(754805L, "height");

        DXReadWriteLongSparseArray<String> copy = new DXReadWriteLongSparseArray<>(source);
        // The copy's write leaves the source at "height", so the two arrays hold separate entries.
        copy.put(754805L, "width");

        assertEquals("template", copy.get(10297924263834610L));
        assertEquals("width", copy.get(754805L));
        assertEquals("height", source.get(754805L));
        assertEquals("none", copy.get(1L, "none"));
        assertNull(new DXSyncLongSparseArray<>(copy).get(2L));
    }
}
