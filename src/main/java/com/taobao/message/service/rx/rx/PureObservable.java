package com.taobao.message.service.rx.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

/**
 * Makes the Observable over one data-SDK callback request: each subscription runs the source
 * once, and the callback wrappers (DataEmitterV2) deliver through its emitter.
 */
public final class PureObservable {
    private PureObservable() {
    }

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return Observable.create(source);
    }
}
