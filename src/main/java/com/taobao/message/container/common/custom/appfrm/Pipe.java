/*
 * Observer that relays each item into an internal PublishSubject, which callers consume as an
 * Observable or as a buffering Flowable. Each subscription it receives is collected, so disposing
 * the pipe cancels every upstream source.
 */
package com.taobao.message.container.common.custom.appfrm;

import com.taobao.message.kit.util.LocalLog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

/**
 * 将收到的数据转发到PublishSubject
 */
public class Pipe<T> implements Disposable, Observer<T> {

    private PublishSubject<T> subject;

    private CompositeDisposable mDisposables;

    {
        subject = PublishSubject.create();
        mDisposables = new CompositeDisposable();
    }

    public Flowable<T> getFlowable() {
        // BUFFER keeps every item the subscriber has not yet requested, so a slow consumer grows
        // memory rather than losing items.
        return subject.toFlowable(BackpressureStrategy.BUFFER);
    }

    public Observable<T> getObservable() {
        return subject;
    }

    /**
     * Upstream completion and errors are not forwarded, so the subject stays open for later
     * sources.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        LocalLog.e("Pipe", e);
    }


    @Override
    public final void onSubscribe(Disposable d) {
        mDisposables.add(d);
    }

    @Override
    public void onNext(T t) {
        try {
            subject.onNext(t);
        } catch (Exception e) {
            onError(e);
        }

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
