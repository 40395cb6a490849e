package com.taobao.message.kit.cache;

import com.taobao.message.kit.util.TimeStamp;

/**
 * A value kept in a Cache together with the time it was made and how long it stays valid, so
 * LRUCache can drop it once stale. Stored inside a serialized Cache: the content must be
 * serializable for the cache to be saved.
 */
public class MemCacheObject<T> implements Cache.TimeTrackable {

    private static final long serialVersionUID = 1L;

    private final T mContent;
    private final long mCreated;
    private long mTTL;

    public MemCacheObject(T content) {
        mContent = content;
        mCreated = TimeStamp.getCurrentTimeStamp();
    }

    public T getContent() {
        return mContent;
    }

    public void setTTL(long ttl) {
        mTTL = ttl;
    }

    @Override
    public long getTTL() {
        return mTTL;
    }

    @Override
    public long created() {
        return mCreated;
    }
}
