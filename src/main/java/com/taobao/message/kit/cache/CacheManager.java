/*
 * Caches that have been opened live in mCaches under their unique key. Before making a new cache,
 * createIfNotExist and loadCache try Cache.load for a saved copy. commit() merges the opened keys
 * into the saved key set, so isExisted also finds caches that were saved in an earlier run but not
 * opened yet. The expire that initGroup records for a group reaches caches created in that group
 * without an explicit expire.
 */
package com.taobao.message.kit.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.kit.util.Env;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Owns the caches of the message kit. A cache is named by its name and group
 * (calcUniqueKey), is kept in memory once opened and is saved by Cache.commit() in PersistentStore
 * under that key. commit() records which caches exist in the SHARED_PREFERENCES_MANAGER file.
 * Content type 2 caches (cards, weex templates) are QuickCaches, the others LRUCaches.
 */
public class CacheManager {

    /**
     * Preference key of the string set that lists every cache key commit() has recorded.
     */
    private static final String KEY_CACHES = "caches";

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * runs once, so one instance is made without locking.
     */
    private static class SingletonHolder {
        private static final CacheManager instance = new CacheManager();
    }

    public static CacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Keyed by calcUniqueKey. It is a concurrent map because isExisted reads it without the lock.
     */
    private final Map<String, Cache> mCaches = new ConcurrentHashMap<>();
    /**
     * Expire by group name; -1 when initGroup was given none.
     */
    private final Map<String, Long> mGroupExpire = new ConcurrentHashMap<>();

    private CacheManager() {}

    /**
     * Example: cache "cards" in group "u1" gives "u1_cards"; with a null group the key is just
     * "cards".
     */
    public String calcUniqueKey(@NonNull String cacheName, @Nullable String groupName) {
        return groupName == null ? cacheName : groupName + "_" + cacheName;
    }

    public synchronized void initGroup(@NonNull String groupName, int groupType, int maxCount) {
        initGroup(groupName, groupType, maxCount, -1);
    }

    /**
     * A later call for the same group replaces its expire. Caches created before that call keep
     * the expire they got.
     */
    public synchronized void initGroup(@NonNull String groupName, int groupType, int maxCount, long expire) {
        mGroupExpire.put(groupName, expire);
    }

    public void createIfNotExist(@NonNull String cacheName, @Nullable String groupName, int cacheType, int maxCount) {
        // -1 when there is no group or the group was never passed to initGroup.
        Long expire = groupName == null ? null : mGroupExpire.get(groupName);
        createIfNotExist(cacheName, groupName, cacheType, maxCount, expire == null ? -1 : expire);
    }

    public synchronized void createIfNotExist(@NonNull String cacheName, @Nullable String groupName, int cacheType,
            int maxCount, long expire) {
        String key = calcUniqueKey(cacheName, groupName);
        // An opened cache stays as it is; the type, maxCount and expire of this call do not change
        // it.
        if (mCaches.containsKey(key)) {
            return;
        }
        // A saved copy wins, so its content outlives a restart; cacheType, maxCount and expire
        // apply only when nothing is saved.
        Cache cache = Cache.load(key);
        if (cache == null) {
            // Example: cacheType 2 gives QuickCache(key); any other value, such as 1, gives
            // LRUCache(key, maxCount, expire).
            cache = cacheType == 2 ? new QuickCache(key) : new LRUCache(key, maxCount, expire);
        }
        mCaches.put(key, cache);
    }

    public boolean isExisted(@NonNull String cacheName, @Nullable String groupName) {
        String key = calcUniqueKey(cacheName, groupName);
        return mCaches.containsKey(key) || prefs().getStringSet(KEY_CACHES, new HashSet<String>()).contains(key);
    }

    /** The opened cache, else the one saved under its key; null when neither is there. */
    @SuppressWarnings("unchecked")
    public synchronized <K, V> Cache<K, V> loadCache(@NonNull String cacheName, @Nullable String groupName) {
        String key = calcUniqueKey(cacheName, groupName);
        Cache cache = mCaches.get(key);
        if (cache == null && isExisted(cacheName, groupName)) {
            cache = Cache.load(key);
            // A failed load puts nothing in the map, so the next call tries to load again.
            if (cache != null) {
                mCaches.put(key, cache);
            }
        }
        return cache;
    }

    /** The cache's folder, DISK_BASE/group/name (made if missing). */
    public String getLocalDir(@NonNull String cacheName, @Nullable String groupName) {
        // A null group is stored under CacheConfig.NULL_GROUP_DIR.
        File dir = new File(CacheConfig.DISK_BASE + File.separator
                + (groupName == null ? CacheConfig.NULL_GROUP_DIR : groupName) + File.separator + cacheName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public synchronized void commit() {
        // A copy is taken because the set returned by getStringSet must not be modified. The union
        // keeps keys committed in earlier runs that are not open now.
        Set<String> keys = new HashSet<>(prefs().getStringSet(KEY_CACHES, new HashSet<String>()));
        keys.addAll(mCaches.keySet());
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        prefs().edit().putStringSet(KEY_CACHES, keys).apply();
    }

    private SharedPreferences prefs() {
        return Env.getApplication().getSharedPreferences(CacheConfig.SHARED_PREFERENCES_MANAGER, Context.MODE_PRIVATE);
    }
}
