/*
 * Pairs a value with an atomic reference count, 1 unless given, and a Recycler; get returns the
 * value whatever the count.
 */
package com.taobao.taopai.pool;

import java.util.concurrent.atomic.AtomicInteger;

public class RefCounted<T> implements javax.inject.Provider<T> {

    public interface Recycler<T> {
        void recycle(RefCounted<T> refCounted, int refCount);
    }

    private final AtomicInteger refCount;
    private final T value;
    private final Recycler<T> recycler;

    public RefCounted(T value, Recycler<T> recycler) {
        this(value, recycler, 1);
    }

    public RefCounted(T value, Recycler<T> recycler, int initialCount) {
        this.value = value;
        this.recycler = recycler;
        this.refCount = new AtomicInteger(initialCount);
    }

    /**
     * Getter for the underlying value
     */
    @Override
    public final T get() {
        return this.value;
    }

    /**
     * increase reference count
     */
    public final RefCounted<T> retain() {
        refCount.incrementAndGet();
        return this;
    }

    /*
        计数降到0及以下时回调recycle方法
     */
    public final void release() {
        // decrementAndGet gives each release its own result, so from a positive count exactly one
        // of several concurrent releases sees 0, and any further release passes a negative count.
        int count = refCount.decrementAndGet();
        if (count <= 0) {
            this.recycler.recycle(this, count);
        }
    }

}
