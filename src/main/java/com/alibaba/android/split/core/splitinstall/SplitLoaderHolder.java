package com.alibaba.android.split.core.splitinstall;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Process-wide holder for the single split loader, exposed through an enum singleton.
 */
public enum SplitLoaderHolder implements SplitLoaderProvider {
    INSTANCE;

    /**
     * Static, so every access through the enum sees the same reference.
     */
    private static final AtomicReference<SplitLoader> atomicReference = new AtomicReference<>(null);

    /**
     * Returns null until a loader has been set.
     */
    @Override
    public final SplitLoader get() {
        return atomicReference.get();
    }

    /**
     * Only the first loader set is kept.
     */
    public static void set(SplitLoader manager) {
        // Later calls are ignored because the swap only succeeds while the reference is still
        // null.
        atomicReference.compareAndSet(null, manager);
    }

}
