package com.taobao.message.kit.cache;

/**
 * A cached value that frees what it holds when a cache drops it (evicted, expired or cleared).
 */
public interface Clearable {
    void onClear();
}
