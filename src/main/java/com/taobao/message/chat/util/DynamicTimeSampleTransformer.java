/*
 * Rate-limits a stream by passing the first item at once and then holding only the newest item
 * until a timer fires. When the timer fires, the held item is emitted and a new window starts; if
 * nothing was held, the window closes. The window length is read again for each timer, from an
 * optional function or a fixed default, and is never below 100 ms. The window flag and the held
 * item are fields of the transformer, shared by every stream it is applied to and guarded by a
 * lock on the transformer. On error or completion, a held item is flushed before the terminal
 * event.
 */
package com.taobao.message.chat.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class DynamicTimeSampleTransformer<T> implements ObservableTransformer<T, T> {

    /**
     * Optional source of the window length in ms, called with null each time a timer is scheduled;
     * when absent, mDefaultTimeSpan is used.
     */
    private Function<Void, Long> mTimeFunc;

    private long mDefaultTimeSpan;

    public DynamicTimeSampleTransformer(long timeSpan){
        mTimeFunc = null;
        this.mDefaultTimeSpan = timeSpan;
    }

    public DynamicTimeSampleTransformer(Function<Void, Long> timeFunc, long timeSpan){
        this.mTimeFunc = timeFunc;
        this.mDefaultTimeSpan = timeSpan;
    }


    /**
     * Exceptions from the function fall back to the default, and results below 100 are raised to
     * 100, e.g. 30 gives 100 while 250 stays 250.
     */
    public long getTimeSpan(){
        long timespan = this.mDefaultTimeSpan;
        if(mTimeFunc != null){
            try {
                timespan = mTimeFunc.apply(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return timespan < 100 ? 100 : timespan;
    }

    private volatile boolean mWindowOpen = false;
    /**
     * Newest item seen while the window is open; null means nothing is waiting.
     */
    private volatile T mNextObject;

    @Override
    public ObservableSource<T> apply(final Observable<T> upstream) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
                upstream.subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Linking the upstream disposable means disposing downstream also cancels
                        // the upstream subscription.
                        emitter.setDisposable(d);
                    }


                    // Final flush on termination: emits any waiting item and closes the window
                    // without scheduling another timer.
                    private void postNextData(){
                        synchronized (DynamicTimeSampleTransformer.this) {
                            if(!emitter.isDisposed()){
                                if(mNextObject != null) {
                                    emitter.onNext(mNextObject);
                                }
                                mNextObject = null;
                                mWindowOpen = false;
                            }
                        }
                    }


                    // Timer callback. If an item arrived during the window, it is emitted and
                    // another timer is chained, so a steady stream yields one item per span;
                    // otherwise the window closes and the next item passes through at once.
                    private void postNextDataAndNewBuffer(){
                        synchronized (DynamicTimeSampleTransformer.this) {
                            if(!emitter.isDisposed()){
                                if(mNextObject != null) {
                                    Observable.timer(getTimeSpan(), TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            postNextDataAndNewBuffer();
                                        }
                                    });
                                    System.out.println("open new Window");
                                    emitter.onNext(mNextObject);
                                    mNextObject = null;
                                    mWindowOpen = true;
                                }
                                else{
                                    mNextObject = null;
                                    mWindowOpen = false;
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        synchronized (DynamicTimeSampleTransformer.this) {
                            // While the window is open only the newest item is kept. Example with
                            // span 100: items at 0, 30 and 60 ms give 0 emitted at once, 60
                            // emitted at 100 ms, and a new window lasting until 200.
                            if (mWindowOpen) {
                                mNextObject = t;
                            }
                            else {
                                // First item after a quiet period goes out immediately and opens a
                                // window.
                                mNextObject = null;
                                mWindowOpen = true;
                                Observable.timer(getTimeSpan(), TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        postNextDataAndNewBuffer();
                                    }
                                });
                                emitter.onNext(t);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        postNextData();
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        postNextData();
                        emitter.onComplete();
                    }
                });

            }
        });
    }
}
