/*
 * Reference-counted wrapper that hands out its value through Provider.get and calls the recycler
 * when a release brings the atomic count to zero or below. It starts at one reference unless
 * another initial count is given.
 */
package com.taobao.lego;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

public class RefCounted<T> implements Provider<T> {

    public interface Recycler<T>{
        void recycle(RefCounted<T> rc,int refCnt);
    }

    private final T value;
    private final Recycler<T> recycler;
    private final AtomicInteger refCount;
    public RefCounted(T value,Recycler<T> recycler){
        this(value,recycler,1);
    }

    public RefCounted(T value,Recycler<T> recycler, int initRefCount){
        this.value=value;
        this.recycler=recycler;
        this.refCount=new AtomicInteger(initRefCount);
    }

    @Override
    public final T get() {
        return value;
    }

    public final RefCounted<T> retain(){
        refCount.incrementAndGet();
        return this;
    }

    public final void release(){
        int cnt=refCount.decrementAndGet();
        // Every release that leaves the count at zero or below calls the recycler. For example,
        // starting from 1, a second release calls it again with a count of -1.
        if(cnt<=0){
            recycler.recycle(this,cnt);
        }
    }
}
