/*
 * Runs the two view checks from TBMsgViewService as one sequential pipeline and reports the shared
 * element through a callback. The traversal stream runs first, then the count check, so the count
 * check sees the counts and demote flag the traversal left behind. Both are subscribed on the
 * Android main thread, where views may be read.
 */
package com.taobao.stable.probe.monitor.view;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class TBMsgViewAnalyzer {

    private static TBMsgViewAnalyzer instance;

    /**
     * Builds the instance on the first call and reuses it afterwards.
     */
    public static TBMsgViewAnalyzer getInstance() {
        if (instance == null) {
            instance = new TBMsgViewAnalyzer();
        }
        return instance;
    }

    public void handleAnalyzes(String uniqueKey, TBMsgViewElement element, TBMsgViewCallBack<TBMsgViewElement> callBack) {
        Observable<TBMsgViewElement> ergodicViewObservable = TBMsgViewService.ergodicViewObservable(uniqueKey, element);
        Observable<TBMsgViewElement> checkCountObservable = TBMsgViewService.checkCountObservable(element);
        // concatArray subscribes to the count check only after the traversal completes, so their
        // order matters.
        Observable.concatArray(ergodicViewObservable, checkCountObservable)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TBMsgViewElement>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // A missing or non-visible root disposes the subscription straight away,
                        // so neither stage runs and the callback is not called.
                        if (element.view == null || element.view.getVisibility() != View.VISIBLE) {
                            d.dispose();
                        }
                    }

                    @Override
                    public void onNext(TBMsgViewElement value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callBack != null) {
                            // Delivers the element after both stages have finished filling it in.
                            callBack.onData(element);
                        }
                    }
                });
    }
}
