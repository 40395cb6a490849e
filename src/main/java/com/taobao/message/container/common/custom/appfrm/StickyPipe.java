/*
 * A sticky event pipe. Values pushed in through onNext are recorded by a serialized ReplaySubject,
 * so each subscriber to getObservable or getFlowable first receives past values (all of them, or
 * only the last buffer count) and then live ones. As an Observer it can subscribe to upstream
 * sources, and their disposables are collected so that dispose detaches all of them at once.
 * Errors are only logged and completion is ignored, so the pipe itself never terminates.
 */
package com.taobao.message.container.common.custom.appfrm;

import com.taobao.message.kit.util.LocalLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

/**
 * 粘性事件总线
 *
 */
@SuppressWarnings("unchecked")
public class StickyPipe<T> implements Disposable, Observer<T> {
    private Subject<T> subject;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public Flowable<T> getFlowable() {
        // BUFFER keeps every value for a slow downstream without dropping any.
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public StickyPipe() {
        // toSerialized lets onNext be called from several threads without breaking the Observable
        // contract.
        subject = ReplaySubject.<T>create().toSerialized();
    }

    public StickyPipe(int buffer) {
        subject = ReplaySubject.<T>create(buffer).toSerialized();
    }

    public Observable<T> getObservable() {
        return subject;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        mDisposables.add(d);
    }

    @Override
    public void onNext(T value) {
        try {
            subject.onNext(value);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        LocalLog.e("Pipe", e);
    }

    @Override
    public void onComplete() {

    }


    @Override
    public final boolean isDisposed() {
        return mDisposables.isDisposed();
    }

    @Override
    public final void dispose() {
        mDisposables.dispose();
    }
}
