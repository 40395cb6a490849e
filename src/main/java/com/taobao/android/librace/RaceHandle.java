/*
 * Base for Java wrappers around native objects: a wrapper is valid only while both its own native
 * handle and the engine handle it was built with are nonzero.
 */
package com.taobao.android.librace;

public abstract class RaceHandle {
    protected long nativeHandle = 0;
    protected long engineHandle = 0;

    protected void ensureValid() {
        if (!isValid()) {
            throw new IllegalStateException("race handler error");
        }
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public void setNativeHandle(long handle) {
        nativeHandle = handle;
    }

    public void releaseHandle() {
        nativeHandle = 0;
    }

    public boolean isValid() {
        return (nativeHandle != 0) && (engineHandle != 0);
    }

    /**
     * Virtual dispatch reaches the subclass releaseHandle override, so subclass cleanup also runs
     * when the wrapper is collected.
     */
    @Override
    protected void finalize() {
        releaseHandle();
    }
}
