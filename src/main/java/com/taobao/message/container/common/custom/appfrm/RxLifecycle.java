/*
 * Builds transformers that end an Observable when a page lifecycle stream emits a given event,
 * such as page destroy. The transformer completes the upstream through takeUntil, which also
 * disposes the upstream subscription.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxLifecycle {


    public static <T> LifecycleTransformer<T> bindUntilDestroy(@NonNull Observable<PageLifecycle> lifecycle){
        return bindUntilEvent(lifecycle, PageLifecycle.PAGE_DESTORY);
    }

    public static <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Observable<PageLifecycle> lifecycle,
                                                             @NonNull PageLifecycle event) {
        // Only emissions equal to the target event pass the filter, and takeUntil stops at the
        // first of them.
        Observable<?> observable = lifecycle
                .filter(lifecycleEvent -> lifecycleEvent.equals(event));
        return new LifecycleTransformer<>(observable);
    }


    public static final class LifecycleTransformer<T> implements ObservableTransformer<T, T> {
        final Observable<?> observable;

        LifecycleTransformer(Observable<?> observable) {
            this.observable = observable;
        }

        @Override
        public ObservableSource<T> apply(Observable<T> upstream) {
            // If the lifecycle stream never emits the event, the upstream runs until it ends on
            // its own.
            return upstream.takeUntil(observable);
        }
    }
}
