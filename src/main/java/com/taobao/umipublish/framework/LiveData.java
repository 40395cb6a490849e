/*
 * Holds one value and tells registered observers about each change made through this class or its
 * subclasses, on the Android main thread. Setters and observer registration share this object's
 * lock. notifyChanged posts a task that copies the observer list under the same lock and then
 * calls each observer outside it, so observers may add or remove themselves during a callback.
 */
package com.taobao.umipublish.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 底层订阅式数据
 */
public class LiveData<T> {

    private T mData;

    private List<Observer<T>> mObservers = new ArrayList<>();

    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());


    public synchronized void setData(T data) {
        this.mData = data;
        ChangeInfo<T> changeInfo = new ChangeInfo<>();
        changeInfo.data = data;
        notifyChanged(changeInfo);
    }


    public synchronized T getData() {
        return mData;
    }


    public synchronized void addObserver(Observer<T> observer) {
        if (mObservers.contains(observer)) {
            return;
        }
        mObservers.add(observer);
    }


    public boolean isNull() {
        return mData == null;
    }


    public synchronized void removeObserver(Observer<T> observer) {
        mObservers.remove(observer);
    }


    /**
     * The ChangeInfo holds the same data instance, not a copy, so an observer sees the data as it
     * is when the posted task runs.
     */
    void notifyChanged(ChangeInfo<T> changeInfo) {
        mMainThreadHandler.post(() -> {
            List<Observer<T>> observers;
            synchronized (LiveData.this) {
                observers = new ArrayList<>(mObservers);
            }
            for (Observer<T> observer : observers) {
                observer.onChanged(changeInfo);
            }
        });
    }
}
