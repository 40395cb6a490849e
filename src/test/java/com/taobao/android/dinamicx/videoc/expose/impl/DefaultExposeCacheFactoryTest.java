/*
 * Drives the default expose cache with a logging callback on the paused main looper of the test
 * runtime. One case advances the clock in two steps to show that an item exposes only after its
 * delay, that a refused key never exposes, and that removal hides at once. The other case shows
 * that removal before the delay cancels exposure and that flush reports pending items as one
 * batch.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.taobao.android.dinamicx.videoc.expose.callback.ExposeCallback;
import com.taobao.android.dinamicx.videoc.expose.zone.ExposeCache;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultExposeCacheFactoryTest {

    static class Calls implements ExposeCallback<String, String> {
        final List<String> log = new ArrayList<>();
        @Override public void onItemExposed(String k, String d, String s) { log.add("exposed " + k); }
        /**
         * Keys starting with "no" are refused, which is how "no-b" stays out of the log.
         */
        @Override public boolean shouldExpose(String k, String d, String s) { return !k.startsWith("no"); }
        @Override public void onBatchExposed(List<Pair<String, String>> e, String s) { log.add("batch " + e.size()); }
        @Override public void onItemHidden(String k, String d, String s) { log.add("hidden " + k); }
        @Override public boolean shouldExposeWithMap(String k, String d, String s, Map<String, String> m) { return true; }
    }

    @Test
    public void itemExposesAfterDelayAndIsHiddenOnRemove() {
        Calls calls = new Calls();
        ExposeCache<String, String> cache = new DefaultExposeCacheFactory<String, String>().create(calls, 100);
        cache.putWithScene("a", "data", "feed");
        cache.putWithScene("no-b", "data", "feed");
        // 50 ms is short of the 100 passed to create, so nothing is exposed yet; the next 60 ms
        // takes the clock past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(calls.log.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertEquals("[exposed a]", calls.log.toString());
        // Hiding is reported synchronously, with no looper idle needed.
        cache.remove("a", "feed");
        assertEquals("[exposed a, hidden a]", calls.log.toString());
    }

    @Test
    public void itemRemovedBeforeDelayNeverExposesAndFlushBatches() {
        Calls calls = new Calls();
        ExposeCache<String, String> cache = new DefaultExposeCacheFactory<String, String>().create(calls, 100);
        cache.put("a", "data");
        cache.remove("a", null);
        cache.put("b", "data");
        cache.put("c", "data");
        // Flush reports b and c through one batch call; the later 200 ms idle adds no single
        // exposures, neither for them nor for the removed "a".
        cache.flush();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[batch 2]", calls.log.toString());
        assertEquals(2, cache.getExposedMap().size());
    }
}
