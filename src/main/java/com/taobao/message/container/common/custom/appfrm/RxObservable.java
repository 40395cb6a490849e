/*
 * Bridges Android data-binding observables into RxJava Observable streams. Each stream registers a
 * change callback on its source when subscribed, forwards each change as onNext while the emitter
 * is not disposed, and removes that callback when the subscription is disposed, so every
 * subscriber has its own callback. The transform overloads emit raw change records: Field wrappers
 * for property changes, the list itself for list changes, and key events for map changes. The
 * transform2 overloads either unwrap a Field into the observable's current value or describe list
 * changes as ListChangedEvent records. None of the streams completes or errors by itself, and none
 * emits the current value at subscribe time, only later changes.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableByte;
import android.databinding.ObservableChar;
import android.databinding.ObservableDouble;
import android.databinding.ObservableField;
import android.databinding.ObservableFloat;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.databinding.ObservableLong;
import android.databinding.ObservableMap;
import android.databinding.ObservableShort;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * 转换DataBinding对应的observable到RxJava
 */

public class RxObservable {

    /**
     * Each property-change notification becomes a Field built from the changed observable and the
     * property id, so subscribers can tell which property fired even on observables with several
     * bindable properties.
     */
    public static <T extends android.databinding.Observable> Observable<Field<T>> transform(T observable) {
        return Observable.create(emitter -> {
            android.databinding.Observable.OnPropertyChangedCallback onPropertyChangedCallback = new android.databinding.Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(android.databinding.Observable observable, int propertyId) {
                    // Skips emission once the subscriber has disposed.
                    if (!emitter.isDisposed()) {
                        Field field = new Field<>(observable, propertyId);
                        emitter.onNext(field);
                    }
                }
            };
            observable.addOnPropertyChangedCallback(onPropertyChangedCallback);
            // Ties the callback's lifetime to the subscription: disposing the stream detaches it
            // from the data-binding observable, which otherwise keeps a reference to the callback
            // and, through it, to the emitter.
            emitter.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    observable.removeOnPropertyChangedCallback(onPropertyChangedCallback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }

    /**
     * Reads the value from the observable when the notification is emitted. For example, calling
     * set("a") on the field delivers "a" to subscribers.
     */
    public static <T> Observable<T> transform2(ObservableField<T> observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));
    }

    /**
     * Same pattern as the ObservableField version, boxing the primitive that get() returns; every
     * primitive-holder overload below works the same way.
     */
    public static Observable<Boolean> transform2(ObservableBoolean observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));
    }

    public static Observable<Byte> transform2(ObservableByte observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));
    }

    public static Observable<Character> transform2(ObservableChar observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));
    }

    public static Observable<Double> transform2(ObservableDouble observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));

    }

    public static Observable<Float> transform2(ObservableFloat observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));

    }

    public static Observable<Integer> transform2(ObservableInt observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));

    }

    public static Observable<Short> transform2(ObservableShort observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));
    }

    public static Observable<Long> transform2(ObservableLong observable) {
        return transform(observable)
                .map((field ->
                        field.getField().get()));

    }

    /**
     * Reports each list mutation as a ListChangedEvent built from the sender, a numeric kind code,
     * a start position, an item count and, only for moves, the target position. Slots that a
     * callback does not supply are filled with -1.
     */
    public static <T> Observable<ListChangedEvent<T>> transform2(ObservableList<T> list) {
        return Observable.create(subscriber -> {
            ObservableList.OnListChangedCallback onListChangedCallback = new ObservableList.OnListChangedCallback() {
                // Shared emission path for all five callbacks, so the disposal check lives in one
                // place.
                private void next(ListChangedEvent<T> tListChangedEvent) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onNext(tListChangedEvent);
                    }
                }

                @Override
                public void onChanged(ObservableList sender) {
                    // A whole-list change uses the same code 2 as a range change, with -1 for
                    // position and count. Consumers must check for -1 before treating the event as
                    // a range.
                    next(new ListChangedEvent<T>(sender, 2, -1, -1, -1));
                }

                @Override
                public void onItemRangeChanged(ObservableList sender,
                                               int positionStart,
                                               int itemCount) {
                    // Range change: code 2 with real positions, e.g. 3 items changed from index 5
                    // gives (sender, 2, 5, 3, -1).
                    next(new ListChangedEvent<T>(sender, 2, positionStart, itemCount, -1));
                }

                @Override
                public void onItemRangeInserted(ObservableList sender,
                                                int positionStart,
                                                int itemCount) {
                    // Insertions use code 0.
                    next(new ListChangedEvent<T>(sender, 0, positionStart, itemCount, -1));
                }

                @Override
                public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
                    // Moves use code 1 and put fromPosition in the start slot and toPosition last.
                    // For example, moving 2 items from index 1 to index 4 gives (sender, 1, 1, 2,
                    // 4).
                    next(new ListChangedEvent<T>(sender, 1, fromPosition, itemCount, toPosition));
                }

                @Override
                public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
                    // Removals use code 3.
                    next(new ListChangedEvent<T>(sender, 3, positionStart, itemCount, -1));
                }
            };

            list.addOnListChangedCallback(onListChangedCallback);

            subscriber.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    list.removeOnListChangedCallback(onListChangedCallback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }

    /**
     * Collapses every kind of list change into one emission of the list itself. Positions and
     * counts are discarded, so subscribers only learn that something changed and must re-read the
     * list.
     */
    public static <T> Observable<ObservableList<T>> transform(ObservableList<T> list) {
        return Observable.create(subscriber -> {
            ObservableList.OnListChangedCallback onListChangedCallback = new ObservableList.OnListChangedCallback() {
                @Override
                public void onChanged(ObservableList sender) {
                    if (!subscriber.isDisposed()) {
                        subscriber.onNext(sender);
                    }
                }

                @Override
                public void onItemRangeChanged(ObservableList sender,
                                               int positionStart,
                                               int itemCount) {
                    // Each range callback delegates to onChanged so all of them share its disposal
                    // check.
                    onChanged(sender);
                }

                @Override
                public void onItemRangeInserted(ObservableList sender,
                                                int positionStart,
                                                int itemCount) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
                    onChanged(sender);
                }

                @Override
                public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
                    onChanged(sender);
                }
            };

            list.addOnListChangedCallback(onListChangedCallback);

            subscriber.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    list.removeOnListChangedCallback(onListChangedCallback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }

    /**
     * Emits a MapChangedEvent holding the map and the changed key for each map change
     * notification.
     */
    public static <K,V> Observable<MapChangedEvent<K,V>> transform(ObservableMap<K, V> map) {
        return Observable.create(subscriber -> {
            ObservableMap.OnMapChangedCallback onMapChangedCallback = new ObservableMap.OnMapChangedCallback() {
                @Override
                public void onMapChanged(ObservableMap sender, Object key) {
                    if (!subscriber.isDisposed()) {
                        // The callback interface supplies the key as Object, so it is cast to K.
                        // Because of erasure the cast cannot fail here; a key of the wrong type
                        // would only surface where a consumer uses it as K.
                        subscriber.onNext(new MapChangedEvent<K,V>(sender, (K) key));
                    }
                }
            };

            map.addOnMapChangedCallback(onMapChangedCallback);

            // Removing the callback on disposal stops the map from holding on to this subscriber.
            subscriber.setDisposable(new Disposable() {
                @Override
                public void dispose() {
                    map.removeOnMapChangedCallback(onMapChangedCallback);
                }

                @Override
                public boolean isDisposed() {
                    return false;
                }
            });
        });
    }

}
