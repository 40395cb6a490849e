package com.taobao.android;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/** The pool of one class in AliMonitorBalancedPool: cleaned objects wait here to be polled again. */
public class AliMonitorReuseItemPool<T extends AliMonitorReusable> {
    private static final int MAX_SIZE = 20;

    private final ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<>();
    private final AtomicInteger size = new AtomicInteger();

    /** Returns a pooled object, or null when the pool is empty. */
    public T poll() {
        T t = items.poll();
        if (t != null) {
            size.decrementAndGet();
        }
        return t;
    }

    /** Cleans the object and keeps it, unless the pool is full. */
    public void offer(T t) {
        if (t == null) {
            return;
        }
        t.clean();
        if (size.incrementAndGet() > MAX_SIZE) {
            size.decrementAndGet();
            return;
        }
        items.offer(t);
    }
}
