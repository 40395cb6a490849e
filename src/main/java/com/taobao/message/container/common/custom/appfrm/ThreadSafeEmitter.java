/*
 * Wraps an RxJava emitter and takes a lock around onError and onComplete, so terminal signals from
 * different threads reach the wrapped emitter one at a time, while onNext passes straight through
 * without the lock. The static tryOnError delivers an error only when both the emitter and the
 * error are non-null and the emitter is not disposed, and it logs anything the emitter throws
 * instead of propagating it.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.support.annotation.NonNull;

import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadSafeEmitter<T> implements Emitter<T> {

    private Lock mLock = new ReentrantLock();
    private Emitter<T> mEmitter;

    public ThreadSafeEmitter(@NonNull Emitter<T> emitter) {
        mEmitter = emitter;
    }

    @Override
    public void onNext(T value) {
        mEmitter.onNext(value);
    }

    @Override
    public void onError(Throwable error) {
        mLock.lock();
        mEmitter.onError(error);
        mLock.unlock();
    }

    @Override
    public void onComplete() {
        mLock.lock();
        mEmitter.onComplete();
        mLock.unlock();
    }

    public static void tryOnError(ObservableEmitter emitter, Throwable ex) {
        if (emitter == null || ex == null || emitter.isDisposed()) {
            return;
        }
        try {
            emitter.onError(ex);
        } catch (Throwable t) {
            MessageLog.e("ThreadSafeEmitter", t.toString());
        }
    }

}
