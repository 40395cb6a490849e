/*
 * subscribe wraps the subscriber in a SafeSubscriber and sends anything thrown by the OnSubscribe
 * to onError. Each operator returns a new Observable whose OnSubscribe subscribes to its upstream
 * with an inner Subscriber that forwards to the child. Each subscribe runs the whole chain again
 * from its source; nothing is shared between subscriptions.
 */
package com.taobao.message.kit.chain.core;

import com.taobao.message.kit.chain.core.functions.Func1;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's small reactive chain: an Observable runs its {@link OnSubscribe} for each subscriber,
 * on the subscribing thread (a node may call back later, from another thread). flatMap and
 * onErrorResumeNext chain nodes; after onCompleted or onError nothing more is delivered.
 */
public class Observable<T> {

    private final OnSubscribe<T> onSubscribe;

    /**
     * Protected so subclasses can pass their own OnSubscribe.
     */
    protected Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<>(onSubscribe);
    }

    public void subscribe(Subscriber<? super T> subscriber) {
        // Every subscription gets its own done flag, so events that follow a terminal event are
        // dropped.
        SafeSubscriber<T> safe = new SafeSubscriber<>(subscriber);
        try {
            onSubscribe.call(safe);
        } catch (Throwable e) {
            // An exception thrown after the source already ended is dropped by the SafeSubscriber.
            safe.onError(e);
        }
    }

    /**
     * Each item becomes the Observable that func makes of it; their items are merged. Completes
     * when this and every inner one have completed; the first error ends it.
     */
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        return create(new OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> child) {
                // Starts at 1 for the upstream's own completion; each inner Observable adds 1.
                // Example with two items: 1 goes to 3, upstream completion makes 2, the first
                // inner completion 1, the second 0, and only then does the child complete.
                final AtomicInteger active = new AtomicInteger(1);
                subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T t) {
                        Observable<? extends R> inner;
                        try {
                            inner = func.call(t);
                        } catch (Throwable e) {
                            // The child here is the SafeSubscriber made by subscribe, so events
                            // that still arrive from the upstream after this error are dropped.
                            child.onError(e);
                            return;
                        }
                        // The count must rise before subscribing, because an inner Observable may
                        // complete during subscribe. Otherwise its decrement would use up the
                        // upstream's share and complete the child early.
                        active.incrementAndGet();
                        inner.subscribe(new Subscriber<R>() {
                            @Override
                            public void onNext(R r) {
                                // Items from different inner Observables reach the child in
                                // whatever order they arrive.
                                child.onNext(r);
                            }

                            @Override
                            public void onError(Throwable e) {
                                child.onError(e);
                            }

                            @Override
                            public void onCompleted() {
                                if (active.decrementAndGet() == 0) {
                                    child.onCompleted();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        child.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        // Removes the upstream's own share; the child completes here only if every
                        // inner Observable has already completed.
                        if (active.decrementAndGet() == 0) {
                            child.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /** On error, goes on with the Observable that resumeFunction makes of the error. */
    public Observable<T> onErrorResumeNext(final Func1<Throwable, ? extends Observable<? extends T>> resumeFunction) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> child) {
                subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T t) {
                        child.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Observable<? extends T> resume;
                        try {
                            resume = resumeFunction.call(e);
                        } catch (Throwable t) {
                            // If resumeFunction throws, that exception replaces the original
                            // error.
                            child.onError(t);
                            return;
                        }
                        // The child subscribes straight to the resume Observable, so its items and
                        // its terminal event go on unchanged.
                        resume.subscribe(child);
                    }

                    @Override
                    public void onCompleted() {
                        child.onCompleted();
                    }
                });
            }
        });
    }

    /** Passes events on until the first terminal event. */
    private static class SafeSubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> actual;
        /**
         * compareAndSet lets only the first terminal event through, even when two threads end at
         * once.
         */
        private final AtomicBoolean done = new AtomicBoolean();

        SafeSubscriber(Subscriber<? super T> actual) {
            this.actual = actual;
        }

        @Override
        public void onNext(T t) {
            if (!done.get()) {
                actual.onNext(t);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done.compareAndSet(false, true)) {
                actual.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            if (done.compareAndSet(false, true)) {
                actual.onCompleted();
            }
        }
    }
}
