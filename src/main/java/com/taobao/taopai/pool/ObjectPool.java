/*
 * Bounded pool of reference-counted objects. obtain reuses the most recently returned object, or
 * allocates a new one while fewer than maxSize have been made. The pool is the recycler of what it
 * allocates, so an object whose count falls to zero comes back through recycle.
 */
package com.taobao.taopai.pool;

import java.util.ArrayList;

public class ObjectPool<T, R extends RefCounted<T>> implements RefCounted.Recycler<T> {

    public interface RecycleListener {
        void onObjectRecycled(ObjectPool<?, ?> pool);
    }

    public interface Allocator<T, R extends RefCounted<T>> {
        R allocateObject(RefCounted.Recycler<T> recycler);
    }

    private final ArrayList<R> pool = new ArrayList<>();
    private final Allocator<T, R> allocator;
    private final RecycleListener listener;
    private final int maxSize;
    private int allocatedCount;

    public ObjectPool(int maxSize, Allocator<T, R> allocator, RecycleListener listener) {
        this.maxSize = maxSize;
        this.allocator = allocator;
        this.listener = listener;
    }

    // 池满且已分配数达到上限时返回null
    public synchronized R obtain() {
        R object = null;
        if (!pool.isEmpty()) {
            int last = pool.size() - 1;
            object = pool.remove(last);
            // A pooled object has a count of 0, so retain brings it back to 1 for the new holder.
            object.retain();
        } else if (allocatedCount < maxSize) {
            object = this.allocator.allocateObject(this);
            allocatedCount++;
        }
        return object;
    }

    // 池由空变为非空时通知监听者
    @Override
    public void recycle(RefCounted<T> ref, int count) {
        boolean bNotify;
        synchronized (this) {
            // A negative count comes from releasing again after reaching 0; ignoring it keeps the
            // object from being pooled twice.
            if (count < 0) {
                return;
            }
            bNotify = pool.isEmpty();
            pool.add((R) ref);
        }
        if (bNotify) {
            listener.onObjectRecycled(this);
        }
    }
}
