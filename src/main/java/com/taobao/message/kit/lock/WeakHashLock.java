/*
 * Hands out one ReentrantLock per key, holding each lock only through a weak reference, so a lock
 * no caller still references can be collected. get returns the live lock for a key, or creates and
 * stores a fresh one. Collected references land on the reference queue, and later get calls remove
 * their map entries once the map holds more than one entry.
 */
package com.taobao.message.kit.lock;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class WeakHashLock<T> {
    /**
     * Values are weak references that carry their own key, so a cleared reference can find and
     * remove its entry.
     */
    private ConcurrentHashMap<T, WeakLockRef<T,ReentrantLock>> lockMap = new ConcurrentHashMap<>();
    private static final int CAPACITY = 1;

    private ReferenceQueue<ReentrantLock> referenceQueue = new ReferenceQueue<>();
    public WeakHashLock(){
        super();
    }

    public ReentrantLock get(T key){
        // Cleanup runs only when more than one entry exists, so a lone stale entry stays until get
        // replaces it in place.
        if (lockMap.size() > CAPACITY) {
            clearEmptyRef();
        }
        //获取弱引用中的值
        WeakLockRef<T,ReentrantLock> lockRef = lockMap.get(key);
        if (lockRef != null) {
            //找到，直接返回
            ReentrantLock lock = lockRef.get();
            if (null != lock) {
                return lock;
            }
        }
        //弱引用值为空，则重新创建并存入map
        ReentrantLock newLock = new ReentrantLock();
        WeakLockRef<T,ReentrantLock> ref = new WeakLockRef<T,ReentrantLock>(newLock,referenceQueue,key);
        // Only one of several threads missing together stores its lock; the others retry and
        // receive the stored one.
        boolean stored = lockRef == null ? lockMap.putIfAbsent(key, ref) == null : lockMap.replace(key, lockRef, ref);
        // After a lost race, the recursive call picks up the winning thread's lock, or retries
        // again if that lock was collected in the meantime.
        return stored ? newLock : get(key);
    }

    private void clearEmptyRef() {
        Reference<? extends ReentrantLock> obj;
        while ((obj = referenceQueue.poll()) != null) {
            // Only WeakLockRef objects are registered with this queue, so the cast holds.
            WeakLockRef ref = (WeakLockRef) obj;
            // only drop the entry if it still maps to this cleared reference
            lockMap.remove(ref.key, ref);
        }
    }

    private static class WeakLockRef<T, O> extends WeakReference<O> {
        private T key;
        public WeakLockRef(O referent, ReferenceQueue<? super O> q,T key) {
            super(referent, q);
            this.key = key;
        }
    }
}
