/*
 * Each put item waits for a delay before it is exposed. It is held in pending and in a
 * size-bounded LRU cache, and a main-thread task posted for getDelay() milliseconds exposes it
 * only if the cache still holds that same entry and shouldExpose agrees. Exposed items stay in
 * exposed until they are removed, when onItemHidden reports them. flush decides every pending item
 * at once and reports the ones let through in per-scene batches. The hooks are overridden to add
 * filters and listeners, and all state sits in unsynchronized maps that the posted tasks change on
 * the main thread.
 */
package com.taobao.android.dinamicx.videoc.expose.zone;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 延迟曝光缓存：放入的数据先挂起，过 getDelay() 毫秒仍在缓存中才曝光。
 * <p>
 * 挂起的条目放在 getCache() 的 LRU 缓存里（被挤出的条目不再曝光），已曝光的条目记在本缓存中，
 * 移除时回调 onItemHidden。子类（DelegatingExposeCallback）通过覆写各钩子接上过滤器和监听器。
 */
public abstract class BasePreStat<ExposeKey, ExposeData> implements ExposeCache<ExposeKey, ExposeData> {
    /**
     * The default bound of the LRU cache. With it, a ninth item put within the delay pushes out
     * the oldest one, whose task then exposes nothing.
     */
    private static final int DEFAULT_MAX_SIZE = 8;

    /**
     * Keys exposed by their task or by flush, in insertion order. putWithScene refuses a key while
     * it is here, until it is removed or reset clears it.
     */
    private final Map<ExposeKey, CacheEntry<ExposeData>> exposed = new LinkedHashMap<>();
    /**
     * Keys whose task is still waiting. A key stays here after the LRU cache pushes it out, until
     * its task runs or it is cancelled, so putting it again in the meantime is ignored.
     */
    private final Map<ExposeKey, CacheEntry<ExposeData>> pending = new LinkedHashMap<>();
    /**
     * For each scene, the keys that evict keeps, each list being a copy of what setSceneKeys was
     * given.
     */
    private final Map<String, List<ExposeKey>> sceneKeys = new HashMap<>();
    private Handler handler;
    private LruCache<ExposeKey, CacheEntry<ExposeData>> cache;

    /** 一条挂起或已曝光的数据，连同它的场景和延迟任务。 */
    public static class CacheEntry<ExposeData> {
        public final ExposeData data;
        public final String scene;
        /**
         * The posted exposure of this entry. It is set after construction, and cancel passes it to
         * removeCallbacks.
         */
        Runnable task;

        public CacheEntry(ExposeData data, String scene) {
            this.data = data;
            this.scene = scene;
        }
    }

    protected boolean shouldExpose(ExposeKey key, ExposeData data, String scene) {
        return true;
    }

    /**
     * flush uses this filter instead of shouldExpose. The map holds every pending key and its data
     * as they were when the flush began.
     */
    protected boolean shouldExposeWithMap(ExposeKey key, ExposeData data, String scene, Map<ExposeKey, ExposeData> map) {
        return true;
    }

    protected void onItemHidden(ExposeKey key, ExposeData data, String scene) {
    }

    protected void onBatchExposed(List<Pair<ExposeKey, ExposeData>> entries, String scene) {
    }

    protected void onItemExposed(ExposeKey key, ExposeData data, String scene) {
    }

    /**
     * A delay of 0 still posts the task, so exposure happens on a later turn of the main loop and
     * never inside putWithScene.
     */
    protected long getDelay() {
        return 0L;
    }

    protected int getMaxSize() {
        return DEFAULT_MAX_SIZE;
    }

    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * The cache is built on first use, and getMaxSize() is read only that once. LruCache rejects a
     * size of zero or less.
     */
    protected LruCache<ExposeKey, CacheEntry<ExposeData>> getCache() {
        if (cache == null) {
            cache = new LruCache<>(getMaxSize());
        }
        return cache;
    }

    @Override
    public void put(@NonNull ExposeKey key, @Nullable ExposeData data) {
        putWithScene(key, data, null);
    }

    @Override
    public void putWithScene(@NonNull final ExposeKey key, @Nullable ExposeData data, String scene) {
        // A duplicate put keeps the first entry's data and scene.
        if (exposed.containsKey(key) || pending.containsKey(key)) {
            return;
        }
        final CacheEntry<ExposeData> entry = new CacheEntry<>(data, scene);
        entry.task = new Runnable() {
            @Override
            public void run() {
                // Removing the key first lets it be put again whatever happens below.
                pending.remove(key);
                // An entry pushed out of the LRU cache meanwhile is not exposed.
                if (getCache().remove(key) != entry) {
                    return;
                }
                // A rejected item is kept in neither map, so a later put can try it again.
                if (shouldExpose(key, entry.data, entry.scene)) {
                    exposed.put(key, entry);
                    onItemExposed(key, entry.data, entry.scene);
                }
            }
        };
        // Both pending and the cache must hold this same object, because the task's identity check
        // depends on it.
        pending.put(key, entry);
        getCache().put(key, entry);
        getHandler().postDelayed(entry.task, getDelay());
    }

    @Override
    public void remove(@Nullable ExposeKey key, String extraData) {
        removeEntry(key, extraData, false);
    }

    @Override
    public void removeEntry(@Nullable ExposeKey key, String scene, boolean removeWithoutProcessing) {
        if (key == null) {
            return;
        }
        // Cancelling first keeps a pending item from being exposed after it is removed. Only an
        // item that was already exposed is reported hidden, with its own stored scene, and the
        // scene argument is not read.
        cancel(key);
        CacheEntry<ExposeData> entry = exposed.remove(key);
        if (entry != null && !removeWithoutProcessing) {
            onItemHidden(key, entry.data, entry.scene);
        }
    }

    @Override
    public void removeScene(@NonNull String scene) {
        // keysOf returns a new list, so removeEntry can change the maps during this loop.
        for (ExposeKey key : keysOf(scene)) {
            removeEntry(key, scene, false);
        }
    }

    @Override
    public void clear() {
        // The keys are copied because cancel removes from pending. Exposed items are dropped
        // without onItemHidden.
        for (ExposeKey key : new ArrayList<>(pending.keySet())) {
            cancel(key);
        }
        exposed.clear();
        sceneKeys.clear();
    }

    @Override
    public void evict(@NonNull String scene) {
        // Keys set for the scene stay; the scene's other items are hidden.
        List<ExposeKey> keep = sceneKeys.get(scene);
        for (ExposeKey key : keysOf(scene)) {
            // When no keys are set for the scene, keep is null and every item of the scene is
            // removed.
            if (keep == null || !keep.contains(key)) {
                removeEntry(key, scene, false);
            }
        }
    }

    @Override
    public void flush() {
        // Every pending item is decided now, and the ones let through are told as one batch a scene.
        Map<String, List<Pair<ExposeKey, ExposeData>>> batches = new LinkedHashMap<>();
        // This is taken before any cancel, so each filter call sees all the items that were
        // pending at the start.
        Map<ExposeKey, ExposeData> cached = getCachedMap();
        for (Map.Entry<ExposeKey, CacheEntry<ExposeData>> e : new ArrayList<>(pending.entrySet())) {
            ExposeKey key = e.getKey();
            CacheEntry<ExposeData> entry = e.getValue();
            // This is checked before cancel, which would take the entry out of the cache. An entry
            // that was pushed out is dropped, as in the task.
            boolean live = getCache().get(key) == entry;
            cancel(key);
            // Rejected or pushed-out items end up neither pending nor exposed, and accepted ones
            // skip onItemExposed.
            if (live && shouldExposeWithMap(key, entry.data, entry.scene, cached)) {
                exposed.put(key, entry);
                // Batches follow the order in which each scene is first met, and a null scene gets
                // its own batch. For example, pending a(s1), b(s2), c(s1) gives [a,c] for s1, then
                // [b] for s2.
                List<Pair<ExposeKey, ExposeData>> batch = batches.get(entry.scene);
                if (batch == null) {
                    batch = new ArrayList<>();
                    batches.put(entry.scene, batch);
                }
                batch.add(new Pair<>(key, entry.data));
            }
        }
        // The hooks run only after every decision, so exposed is already complete when they see
        // it.
        for (Map.Entry<String, List<Pair<ExposeKey, ExposeData>>> b : batches.entrySet()) {
            onBatchExposed(b.getValue(), b.getKey());
        }
    }

    /**
     * Pending items and scene keys are kept.
     */
    @Override
    public void reset() {
        // Exposed items are forgotten, so they expose again when put again.
        exposed.clear();
    }

    @Override
    public void setSceneKeys(@NonNull String scene, @Nullable List<ExposeKey> filterKey) {
        if (filterKey == null) {
            sceneKeys.remove(scene);
        } else {
            sceneKeys.put(scene, new ArrayList<>(filterKey));
        }
    }

    @Override
    public Map<ExposeKey, ExposeData> getExposedMap() {
        // Each call builds a new map, so changing it does not touch this cache.
        return dataOf(exposed);
    }

    @Override
    public Map<ExposeKey, ExposeData> getCachedMap() {
        return dataOf(pending);
    }

    @Override
    public void clearKey(@NonNull ExposeKey key, String scene) {
        // Forgets the key without onItemHidden.
        removeEntry(key, scene, true);
    }

    /**
     * Takes back the posted task. The cache entry is removed only when it is this same entry.
     */
    private void cancel(ExposeKey key) {
        CacheEntry<ExposeData> entry = pending.remove(key);
        if (entry != null) {
            getHandler().removeCallbacks(entry.task);
            if (getCache().get(key) == entry) {
                getCache().remove(key);
            }
        }
    }

    /**
     * Collects keys from pending first, then exposed, with no duplicates. TextUtils.equals lets a
     * null scene match items put without one.
     */
    private List<ExposeKey> keysOf(String scene) {
        List<ExposeKey> keys = new ArrayList<>();
        for (Map<ExposeKey, CacheEntry<ExposeData>> map : java.util.Arrays.asList(pending, exposed)) {
            for (Map.Entry<ExposeKey, CacheEntry<ExposeData>> e : map.entrySet()) {
                if (TextUtils.equals(scene, e.getValue().scene) && !keys.contains(e.getKey())) {
                    keys.add(e.getKey());
                }
            }
        }
        return keys;
    }

    /**
     * Keeps the insertion order, and keeps null data values.
     */
    private static <K, D> Map<K, D> dataOf(Map<K, CacheEntry<D>> map) {
        Map<K, D> out = new LinkedHashMap<>();
        for (Map.Entry<K, CacheEntry<D>> e : map.entrySet()) {
            out.put(e.getKey(), e.getValue().data);
        }
        return out;
    }
}
