/*
 * Guards an IObserver so it gets at most one terminal event. The first onError or onComplete sets
 * isTerminal, and every later event, onNext included, is dropped. All three methods synchronize on
 * the instance, so concurrent callers see the flag consistently, and obtain simply calls the
 * constructor.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

/**
 * Description : just proxy observer to set flag
 *
 */
public class StandardObserver<T> implements IObserver<T> {

    private IObserver<T> mObserver;

    private boolean isTerminal = false;

    public StandardObserver(IObserver<T> observer) {
        mObserver = observer;
    }


    public static <R> StandardObserver<R> obtain(IObserver<R> observer) {
        return new StandardObserver<R>(observer);
    }

    public boolean isTerminal() {
        return isTerminal;
    }

    @Override
    public synchronized void onNext(T t) {
        if (null != mObserver && !isTerminal) {
            mObserver.onNext(t);
        }
    }

    @Override
    public synchronized void onError(CallException e) {
        if (null != mObserver && !isTerminal) {
            isTerminal = true;
            mObserver.onError(e);
        }
    }

    @Override
    public synchronized void onComplete() {
        if (null != mObserver && !isTerminal) {
            isTerminal = true;
            mObserver.onComplete();
        }
    }
}
