/*
 * Provides four RxJava transformers that take or release a ReadWriteLock once for each item
 * passing through a stream, so a chain holds the lock around whatever operators sit between a lock
 * step and its matching unlock step. A read or write lock step goes before the guarded work and
 * the matching unlock step after it, with the same lock instance. When the lock is null, every
 * step passes items through untouched. Both unlock steps also release a hold left behind when the
 * stream ends in an error.
 */
package com.taobao.message.tree.task.transformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LockTransfomerSet {
    /**
     * Pair with a LockWriteTransformer on the same lock. With a ReentrantReadWriteLock, the unlock
     * must run on the thread that took the lock, or it throws IllegalMonitorStateException.
     */
    public static class UnlockWriteTransformer<T> implements ObservableTransformer<T, T> {
        private ReadWriteLock mReadWriteLock;
        public UnlockWriteTransformer(ReadWriteLock readWriteLock) {
            mReadWriteLock = readWriteLock;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T dataPackage) throws Exception {
                    if (mReadWriteLock != null) {
                        mReadWriteLock.writeLock().unlock();
                    }
                    return dataPackage;
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // An item that failed between the lock and unlock steps still holds the lock here.
                    if (mReadWriteLock instanceof ReentrantReadWriteLock
                            && ((ReentrantReadWriteLock) mReadWriteLock).isWriteLockedByCurrentThread()) {
                        // Only one hold is released, matching the single lock taken per item. A
                        // lock that is not a ReentrantReadWriteLock cannot be queried, so it is
                        // left as it is.
                        mReadWriteLock.writeLock().unlock();
                    }
                }
            });
        }
    }

    public static class LockWriteTransformer<T> implements ObservableTransformer<T, T> {
        private ReadWriteLock mReadWriteLock;
        public LockWriteTransformer(ReadWriteLock readWriteLock) {
            mReadWriteLock = readWriteLock;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T dataPackage) throws Exception {
                    if (mReadWriteLock != null) {
                        // With a ReentrantReadWriteLock this blocks until no other thread holds
                        // the read or write lock. The write lock is reentrant, so a thread that
                        // already holds it adds one more hold, and that hold needs its own unlock.
                        mReadWriteLock.writeLock().lock();
                    }
                    return dataPackage;
                }
            });
        }
    }


    public static class UnlockReadTransformer<T> implements ObservableTransformer<T, T> {

        private ReadWriteLock mReadWriteLock;

        public UnlockReadTransformer(ReadWriteLock readWriteLock) {
            mReadWriteLock = readWriteLock;

        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T dataPackage) throws Exception {
                    if (mReadWriteLock != null) {
                        mReadWriteLock.readLock().unlock();
                    }
                    return dataPackage;
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // An item that failed between the lock and unlock steps still holds the lock here.
                    if (mReadWriteLock instanceof ReentrantReadWriteLock
                            && ((ReentrantReadWriteLock) mReadWriteLock).getReadHoldCount() > 0) {
                        // getReadHoldCount counts only the current thread's read holds, so a read
                        // lock held by another thread is never released here.
                        mReadWriteLock.readLock().unlock();
                    }
                }
            });
        }
    }

    public static class LockReadTransformer<T> implements ObservableTransformer<T, T> {

        private ReadWriteLock mReadWriteLock;

        public LockReadTransformer(ReadWriteLock readWriteLock) {
            mReadWriteLock = readWriteLock;

        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            return upstream.map(new Function<T, T>() {
                @Override
                public T apply(T dataPackage) throws Exception {
                    if (mReadWriteLock != null) {
                        // Read locks are shared, so several threads may hold them at once. Each
                        // hold still needs its own UnlockReadTransformer step.
                        mReadWriteLock.readLock().lock();
                    }
                    return dataPackage;
                }
            });
        }
    }

}
