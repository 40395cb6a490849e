// Stand-in for android.arch.lifecycle:livedata-core (not served by Maven Central): LiveData, main-thread only.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final Map<Observer<? super T>, LifecycleOwner> mObservers = new LinkedHashMap<>();
    private Object mData = NOT_SET;

    public void observe(final LifecycleOwner owner, final Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        mObservers.put(observer, owner);
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    removeObserver(observer);
                } else if (event == Lifecycle.Event.ON_START) {
                    dispatch(observer);
                }
            }
        });
        dispatch(observer);
    }

    public void observeForever(Observer<? super T> observer) {
        mObservers.put(observer, null);
        dispatch(observer);
    }

    public void removeObserver(Observer<? super T> observer) {
        mObservers.remove(observer);
    }

    public void removeObservers(LifecycleOwner owner) {
        mObservers.values().removeIf(o -> o == owner);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return mData == NOT_SET ? null : (T) mData;
    }

    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }

    /**
     * Any thread may call setValue here, whereas the library throws IllegalStateException when it
     * is called off the main thread.
     */
    protected void setValue(T value) {
        mData = value;
        for (Observer<? super T> observer : new java.util.ArrayList<>(mObservers.keySet())) {
            dispatch(observer);
        }
    }

    /**
     * Each call posts its own setValue, whereas the library coalesces pending posts so that only
     * the latest value is delivered.
     */
    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    @SuppressWarnings("unchecked")
    private void dispatch(Observer<? super T> observer) {
        if (mData == NOT_SET || !mObservers.containsKey(observer)) {
            return;
        }
        LifecycleOwner owner = mObservers.get(observer);
        if (owner == null || owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            observer.onChanged((T) mData);
        }
    }
}
