/*
 * Base for GL-backed objects that hold one integer name and an attached flag. attach returns at
 * once when the object is already attached; otherwise it stores the result of onAttach as the
 * flag. detach calls onDetach, then resets the name to Integer.MIN_VALUE and clears the flag.
 * isAttached, detach and the onAttach step all run under one ReentrantLock.
 */
package com.taobao.lego.base;

import java.util.concurrent.locks.ReentrantLock;

public abstract class IRObject implements IRAttachable{

    /**
     * Kept in a one-element int array, the form GLES20 gen and delete calls take.
     */
    protected final int[] mName = new int[1];
    private boolean mAttached = false;
    private final ReentrantLock mAttachLock = new ReentrantLock();

    public IRObject() {
        // Integer.MIN_VALUE marks the name as unassigned; detach restores it.
        this.mName[0] = Integer.MIN_VALUE;
    }

    public IRObject(int name) {
        this.mName[0] = name;
        // Wrapping an existing name counts as already attached, so a later attach returns true
        // without calling onAttach.
        this.mAttached = true;
    }

    public final int getName() {
        return mName[0];
    }

    public final boolean isAttached() {
        ReentrantLock localLock = this.mAttachLock;
        try {
            localLock.lock();
            return mAttached;
        } finally {
            localLock.unlock();
        }
    }

    @Override
    public boolean attach() {
        ReentrantLock localLock = this.mAttachLock;
        if (mAttached) {
            return true;
        } else {
            try {
                localLock.lock();
                // The flag takes the result of onAttach, so a failed attach leaves the object
                // detached and the next call tries again.
                return mAttached = onAttach();
            } finally {
                localLock.unlock();
            }
        }
    }

    @Override
    public void detach() {
        ReentrantLock localLock = this.mAttachLock;
        try {
            localLock.lock();
            onDetach();
            mName[0] = Integer.MIN_VALUE;
            mAttached = false;
        } finally {
            localLock.unlock();
        }
    }

    protected abstract boolean onAttach();

    protected abstract void onDetach();
}
