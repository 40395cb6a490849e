/*
 * Bridges the SDK wrapper's DataCallback to an RxJava ObservableEmitter and logs each signal
 * through MessageLog. Items go out through onNext, onComplete ends the stream, and onError builds
 * its error from the data argument when it can. Signals are dropped when the emitter is null or
 * disposed, and the two terminal methods share mLock.
 */
package com.taobao.message.service.rx;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;

import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataEmitterV2<T> implements DataCallback<T> {

    private static final String TAG = "DataEmitterV2";
    private ObservableEmitter<T> mEmitter;

    private Lock mLock = new ReentrantLock();

    public DataEmitterV2(ObservableEmitter<T> emitter){
        this.mEmitter = emitter;
    }

    @Override
    public void onData(T data) {
        if(mEmitter != null && !mEmitter.isDisposed()){
            mEmitter.onNext(data);
            // Logged only when the item was forwarded; items dropped on a disposed emitter leave
            // no log line.
            MessageLog.d(TAG, "onData"+data);
        }
    }

    @Override
    public void onComplete() {
        mLock.lock();
        if(mEmitter != null && !mEmitter.isDisposed()){
            mEmitter.onComplete();
            MessageLog.d(TAG, "onComplete");

        }
        mLock.unlock();
    }

    @Override
    public void onError(String errorCode, String errorMsg, Object data) {
        // Logged before the lock and the disposal check, so every error call is recorded even when
        // the signal itself is dropped.
        MessageLog.d(TAG, "onError"+errorCode+"|"+errorMsg);
        mLock.lock();
        if(mEmitter != null && !mEmitter.isDisposed()){
            // Order of preference: a Throwable payload is passed through unchanged, then a
            // ResultCode payload, and only otherwise the errorCode and errorMsg arguments.
            if(data instanceof Throwable){
                mEmitter.onError((Throwable) data);
            }else if(data instanceof ResultCode){
                ResultCode resultCode = (ResultCode)data;
                // A ResultCode payload takes priority over the errorCode and errorMsg arguments; its
                // numeric code becomes a string.
                mEmitter.onError(RxService.buildThrowable(resultCode.errorCode+"",resultCode.passthroughError));
            }else{
                mEmitter.onError(RxService.buildThrowable(errorCode,errorMsg));
            }
        }
        mLock.unlock();
    }
}
