/*
 * Fans each PageLifecycle event out to two kinds of registrants: plain listeners kept in a
 * copy-on-write list, and RxJava consumers subscribed to a ReplaySubject whose disposables are
 * tracked together.
 */
package com.taobao.message.container.common.custom.lifecycle;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageLifecycleDispatcher {

    private List<OnPageLifecycleEventListener> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * Keeps every event ever dispatched, so a late subscriber, or one added after removeAll,
     * replays the full history.
     */
    private ReplaySubject<PageLifecycle> mPublish = ReplaySubject.create();
    private CompositeDisposable mSubscriptions = new CompositeDisposable();

    public void dispatch(PageLifecycle event){
        //let ReplaySubject save events
        mPublish.onNext(event);

        //dispatch to different modules
        for (OnPageLifecycleEventListener l : mListenerList){
            // Listeners get only events dispatched after they were added, and they run after the
            // subject's subscribers.
            l.onLifecycleEvent(event);
        }
    }

    public Observable<PageLifecycle> getObservable() {
        return mPublish;
    }

    public void add(OnPageLifecycleEventListener listener) {
        mListenerList.add(listener);
    }

    public Disposable add(Consumer<PageLifecycle> c){
        Disposable d = mPublish.subscribe(c);
        mSubscriptions.add(d);
        return d;
    }

    public void remove(OnPageLifecycleEventListener listener) {
        mListenerList.remove(listener);
    }

    public void remove (Disposable d){
        // CompositeDisposable.remove also disposes the subscription, so its consumer stops
        // receiving events.
        mSubscriptions.remove(d);
    }

    public void removeAll() {
        mListenerList.clear();
        mSubscriptions.clear();
    }

}
