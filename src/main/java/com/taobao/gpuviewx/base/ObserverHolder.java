package com.taobao.gpuviewx.base;

import com.taobao.gpuviewx.base.operate.IObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of one event of GLContext (ready, surface bound, surface unbound): trigger hands
 * the value to each, in the order they were added, on the caller's thread.
 */
public class ObserverHolder<T> {
    private final CopyOnWriteArrayList<IObserver<T>> observers = new CopyOnWriteArrayList<>();

    /** An observer added twice is told once. */
    public void addObserver(IObserver<T> observer) {
        if (observer != null) {
            observers.addIfAbsent(observer);
        }
    }

    public void removeObserver(IObserver<T> observer) {
        observers.remove(observer);
    }

    public void trigger(T value) {
        for (IObserver<T> observer : observers) {
            observer.observe(value);
        }
    }
}
