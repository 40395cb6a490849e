/*
 * Base for GL-backed objects: it tracks attachment state under a lock and keeps the GL name in a
 * one-element array, which holds Integer.MIN_VALUE before the first attach and after each detach;
 * subclasses supply onAttach and onDetach.
 */
package com.taobao.gpuviewx.base.gl;

import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("unused")
public abstract class GLObject implements GLAttachable {

    protected final int[] mName;
    private boolean mIsAttached;
    private final ReentrantLock mAttachLock;

    public GLObject() {
        mName = new int[1];
        mIsAttached = false;
        mAttachLock = new ReentrantLock();
        mName[0] = Integer.MIN_VALUE;
    }

    public final int getName() {
        return mName[0];
    }

    public final boolean isAttached() {
        ReentrantLock lock = mAttachLock;
        try {
            lock.lock();
            return mIsAttached;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true at once if already attached; otherwise it stores onAttach's result, so a failed
     * attach can be retried.
     */
    @Override
    public final boolean attach() {
        ReentrantLock lock = mAttachLock;
        if (mIsAttached) {
            return true;
        }
        try {
            lock.lock();
            return mIsAttached = onAttach();
        } finally {
            lock.unlock();
        }
    }

    /**
     * onDetach runs even when the object is not attached, and the name and flag are reset after
     * it.
     */
    @Override
    public final void detach() {
        ReentrantLock lock = mAttachLock;
        try {
            lock.lock();
            onDetach();
            mName[0] = Integer.MIN_VALUE;
            mIsAttached = false;
        } finally {
            lock.unlock();
        }
    }

    protected abstract boolean onAttach();

    protected abstract void onDetach();
}
