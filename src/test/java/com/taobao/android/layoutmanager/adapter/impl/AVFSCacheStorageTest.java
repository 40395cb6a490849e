/*
 * Queues a map into the cache storage and polls until a plain read returns it. It then reads the
 * value again through the listener form.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The tnode store: a value put off the caller's thread is read back, at once and through the listener. */
@RunWith(RobolectricTestRunner.class)
public class AVFSCacheStorageTest {

    @Test
    public void queuedValueIsReadBack() throws Exception {
        AVFSCacheStorage storage = new AVFSCacheStorage();
        HashMap<String, String> value = new HashMap<>();
        value.put("title", "tab");

        // The true result comes back at once; the loop below allows for the value becoming
        // readable later.
        assertTrue(storage.putCache("tnode://init", value));
        // Polls up to 300 times at 10 ms for the queued write to become readable.
        for (int i = 0; i < 300 && storage.getCache("tnode://init") == null; i++) {
            Thread.sleep(10);
        }

        assertEquals(value, storage.getCache("tnode://init"));
        final Object[] got = new Object[1];
        storage.getCache("tnode://init", new IStorage.OnGetListener() {
            @Override
            public void onGet(Object v) {
                got[0] = v;
            }
        });
        // Checked right after the call with no wait, so the listener must run before getCache
        // returns.
        assertEquals(value, got[0]);
    }
}
