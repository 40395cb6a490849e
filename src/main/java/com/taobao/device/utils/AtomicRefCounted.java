package com.taobao.device.utils;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

/**
 * Atomic reference counted wrapper
 */
public class AtomicRefCounted<T> implements Provider<T> {
    /**
     * Here refCount is the count after the decrement, which is 0 on the normal last release and
     * negative on an over-release.
     */
    public interface Recycler<T> {
        void recycle(AtomicRefCounted<T> t, int refCount);
    }

    private final T value;
    private final Recycler<T> recycler;
    private final AtomicInteger ref;

    /**
     * Constructor with reference count set to 1
     * @param value the original value (already retained)
     * @param recycler the resource recycler to be called when object reference becomes 0
     */
    public AtomicRefCounted(T value, Recycler<T> recycler) {
        // The creator owns the first reference and must call release once for it.
        this(value, recycler, 1);
    }

    /**
     * Constructor
     * @param value the original value (already retained)
     * @param recycler the resource recycler to be called when object reference becomes 0
     * @param initialRefCount the initial reference count
     */
    public AtomicRefCounted(T value, Recycler<T> recycler, int initialRefCount) {
        this.value = value;
        this.recycler = recycler;
        ref = new AtomicInteger(initialRefCount);
    }

    /**
     * Concrete value getter
     * @return the concrete value
     */
    @Override
    public final T get() {
        return value;
    }

    /**
     * Concrete value reference increase
     */
    public final AtomicRefCounted<T> addRef() {
        ref.incrementAndGet();
        return this;
    }

    /**
     * Concrete value reference decrease
     */
    public final void release() {
        // The recycler runs on every release that reaches zero or less, so an extra release calls
        // it again with a negative count.
        int refCount = ref.decrementAndGet();
        if (refCount <= 0) {
            recycler.recycle(this, refCount);
        }
    }
}
