package com.taobao.device.utils;

import java.util.ArrayList;

/**
 * Object recycler for fixed length cache
 */

public class ObjectRecycler<T, R extends AtomicRefCounted<T>> implements AtomicRefCounted.Recycler<T> {
    /**
     * The allocator must hand this recycler to the new object, so that its last release returns it
     * to this cache.
     */
    public interface Allocator<T, R extends AtomicRefCounted<T>> {
        R allocateObject(AtomicRefCounted.Recycler<T> recycler);
    }

    /**
     * This callback is invoked only when the cache goes from empty to non-empty, to signal that an
     * acquire can succeed again.
     */
    public interface OnObjectRecycledCallback {
        void onObjectRecycled(ObjectRecycler<?, ?> recycler);
    }

    private final ArrayList<R> cache = new ArrayList<>();
    private final int capacity;
    private final Allocator<T, R> allocator;
    private final OnObjectRecycledCallback onObjectRecycled;

    /** Items counter */
    private int count;

    /**
     * Default constructor
     * @param capacity the maximum number of objects allocated
     * @param allocator the item allocator
     * @param onObjectRecycled on object recycled callback
     */
    public ObjectRecycler(int capacity, Allocator<T, R> allocator, OnObjectRecycledCallback onObjectRecycled) {
        this.capacity = capacity;
        this.allocator = allocator;
        this.onObjectRecycled = onObjectRecycled;
    }

    /**
     * Object requests
     * @return the object which has also been retained, or NULL if none is available
     */
    public synchronized R acquire() {
        /* use the recycled */
        if (!cache.isEmpty()) {
            /* retain */
            AtomicRefCounted<T> counted = cache.remove(cache.size() - 1);
            // The cached object's count dropped to 0 when it was recycled, so it is raised back to
            // 1 for the new holder.
            counted.addRef();
            return (R) counted;
        } else if (count < capacity) {
            /* produce new object */
            R object = allocator.allocateObject(this);
            // count only ever grows and tracks how many objects were ever allocated, capped at
            // capacity; objects come back by way of the cache.
            ++count;
            return object;
        }

        /* no acquisition */
        return null;
    }

    /**
     * Object recycling
     * @param rsc the object to be recycled with refCount to 0
     */
    @Override
    public void recycle(AtomicRefCounted<T> rsc, int refCount) {
        boolean onObjectRecycledCallback = false;

        /* recycling */
        synchronized (this) {
            // Negative counts come from extra releases, and they are ignored so that an object is
            // never cached twice.
            if (refCount < 0 ) {
                return;
            }

            if (cache.isEmpty()) {
                onObjectRecycledCallback = true;
            }

            cache.add((R) rsc);
        }

        // The callback runs outside the lock, so it may call acquire without deadlocking.
        if (onObjectRecycledCallback) {
            onObjectRecycled.onObjectRecycled(this);
        }
    }
}
