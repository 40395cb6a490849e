/*
 * Keeps an in-memory map of association-input configs by target id, so callers can skip a database
 * or remote lookup while a config is still fresh. One lazily created instance is shared through
 * the holder class. addItem fills the map, getItem reads it, and needRequest decides from each
 * entry's last request time and interval whether it has gone stale.
 */
package com.taobao.message.uibiz.chat.associateinput.service;

import android.text.TextUtils;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 只缓存最近请求的100条数据，缓存的目的减少对数据库的查询
 */
public class AssociationInputManager {

    /**
     * Keyed by target id. When it grows past the limit it is replaced by a new empty map, rather
     * than trimmed one entry at a time.
     */
    private ConcurrentHashMap<String, MPAssociationInputConfig> cache = new ConcurrentHashMap<>();

    private AssociationInputManager() {
    }

    public static AssociationInputManager getInstance() {
        return AssociatingInputManagerHolder.instance;
    }

    private static class AssociatingInputManagerHolder {
        static AssociationInputManager instance = new AssociationInputManager();
    }

    public void addItem(MPAssociationInputConfig item) {
        // The size check runs before the put, so the map can hold 101 entries. The next add then
        // starts a fresh map holding only that one item.
        if(cache.size() > 100) {
            cache = new ConcurrentHashMap<>();
        }
        cache.put(item.getTargetId(), item);
    }

    public MPAssociationInputConfig getItem(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }
        return cache.get(targetId);
    }

    public boolean needRequest(String targetId) {
        if (TextUtils.isEmpty(targetId)) {
            return false;
        }
        MPAssociationInputConfig item = cache.get(targetId);
        // Example: last request at 10000 ms with interval 5000 ms stays fresh through 15000. At
        // 15001 the difference 5001 exceeds the interval and a request is needed. An empty id
        // returns false, so callers never request for it.
        return item == null || (ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() - item.getLastRequestTime()) > item.getRequestInterval();
    }

}
