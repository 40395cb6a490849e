package com.taobao.message.service.rx;

import android.util.Log;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import io.reactivex.functions.Function;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * wrapper for {@link DataCallback} , other parameter is same as {@link DataCallback} and {@link p}
 *
 *
 *   when loop data, should invoke onData() first, if all data is end,then should invoke onComplete,when error happended, should invoke onError
 *   when load data once, should invoke onData one time, if error happended, should invoke onError
 *   it should invoke onData,onComplete,onError in a single thread.
 */
public class DataConvertEmitter<T,R> implements DataCallback<T>{

    /**
     * Tag passed to MessageLog when a conversion fails.
     */
    public static final String TAG = "DataConvertEmitter";
    private ObservableEmitter<R> mEmitter;
    private Function<T,R> mConvert;

    private Lock mLock = new ReentrantLock();

    /**
     * Both emitter and convert are stored as given; a null emitter makes every callback a no-op.
     */
    public DataConvertEmitter(ObservableEmitter<R> emitter, Function<T,R> convert){
        this.mEmitter = emitter;
        this.mConvert = convert;
    }

    @Override
    public void onData(T data) {
        // Once the subscriber has disposed, further data is dropped silently instead of being
        // pushed.
        if(mEmitter != null && !mEmitter.isDisposed()){
            try {
                // Conversion runs before onNext, so a failing convert emits nothing for this item.
                mEmitter.onNext(mConvert.apply(data));
            } catch (Exception e) {
                // A conversion failure is only logged; the stream stays open and later data and
                // completion still flow.
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onComplete() {
        // The lock keeps onComplete and onError from running together, so only one terminal event
        // passes the disposed check at a time.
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
            // The extra data argument is ignored; the error always carries just the code and
            // message.
            mEmitter.onError(RxService.buildThrowable(errorCode,errorMsg));
        }
        mLock.unlock();
    }
}
