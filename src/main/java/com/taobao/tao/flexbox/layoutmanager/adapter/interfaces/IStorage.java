package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

/**
 * The layout engine's key-value store, set on AdapterFactory by the host (DefaultStorage until
 * then): putCache stores a value under a key, getCache reads it back, at once or through the
 * listener.
 */
public interface IStorage {

    boolean putCache(String key, Object value);

    Object getCache(String key);

    void getCache(String key, OnGetListener listener);

    /** Told the value read for a key, null when there is none. */
    interface OnGetListener {
        void onGet(Object value);
    }
}
