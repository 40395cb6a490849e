/*
 * Stores three bytes under store "s1" and key "key" in the application's shared PersistentStore,
 * reads the same bytes back, and expects null for a key never saved.
 */
package com.taobao.persistentstore;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersistentStoreTest {

    @Test
    public void savedBytesLoadBackAndMissingKeyIsNull() {
        PersistentStore store = PersistentStore.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(store.saveToStore("s1", "key", new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, store.loadFromStore("s1", "key"));
        assertNull(store.loadFromStore("s1", "other"));
    }
}
