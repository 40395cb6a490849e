/*
 * Backs the adapter registry with a ConcurrentHashMap, so the calls need no extra locking.
 */
package com.taobao.message.tree.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NodeAdapterManagerImpl implements NodeAdapterManager {
    /**
     * Registering an existing key replaces its adapter, and an unknown key returns null.
     * ConcurrentHashMap rejects null keys and values, so a null key or adapter throws.
     */
    private Map<String, NodeAdapter> mNodeDataAdapterMap = new ConcurrentHashMap<>();
    @Override
    public void registerNodeAdapter(String key, NodeAdapter adapter) {
        mNodeDataAdapterMap.put(key, adapter);
    }

    @Override
    public void unregisterNodeAdapter(String key) {
        mNodeDataAdapterMap.remove(key);
    }

    @Override
    public NodeAdapter getNodeDataAdapter(String key) {
        return mNodeDataAdapterMap.get(key);
    }
}
