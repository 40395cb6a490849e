/*
 * Bridges DataCallback to an RxJava ObservableEmitter: each onData item goes out through onNext,
 * and onComplete or onError sends the matching terminal signal, with errorCode and errorMsg turned
 * into a throwable by RxService.buildThrowable and the data argument ignored. Every call is
 * dropped when the emitter is null or already disposed.
 */
package com.taobao.message.service.rx;

import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataEmitter<T> implements DataCallback<T> {

    private ObservableEmitter<T> mEmitter;

    private Lock mLock = new ReentrantLock();

    public DataEmitter(ObservableEmitter<T> emitter){
        this.mEmitter = emitter;
    }

    @Override
    public void onData(T data) {
        if(mEmitter != null && !mEmitter.isDisposed()){
            mEmitter.onNext(data);
        }
    }

    @Override
    public void onComplete() {
        // Both terminal methods take mLock, so one call's disposal check and signal cannot
        // interleave with the other's.
        mLock.lock();
        if(mEmitter != null && !mEmitter.isDisposed()){
            mEmitter.onComplete();
        }
        mLock.unlock();
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object data) {
        mLock.lock();
        if(mEmitter != null && !mEmitter.isDisposed()){
            mEmitter.onError(RxService.buildThrowable(errorCode,errorMsg));
        }
        mLock.unlock();
    }
}
