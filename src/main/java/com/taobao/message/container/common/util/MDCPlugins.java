/*
 * Acts as a process-wide broadcast hub for component lifecycle signals. Each of the five stages
 * has its own static subject: an onX method pushes a component into it, and the matching accessor
 * exposes that subject as an Observable narrowed to IComponentized. The subjects are
 * PublishSubjects, so a subscriber sees only components pushed after it subscribed, and nothing is
 * replayed.
 */
package com.taobao.message.container.common.util;

import com.taobao.message.container.common.component.IComponentized;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class MDCPlugins {

    /**
     * Wrapping with toSerialized lets the onX methods be called from several threads without
     * breaking the Rx rule that onNext calls must not overlap.
     */
    private static Subject<Object> assemble = PublishSubject.create().toSerialized();
    private static Subject<Object> willMount = PublishSubject.create().toSerialized();
    private static Subject<Object> didMount = PublishSubject.create().toSerialized();
    private static Subject<Object> willUnMount = PublishSubject.create().toSerialized();
    private static Subject<Object> exception = PublishSubject.create().toSerialized();

    public static void onAssemble(IComponentized componentized){
        assemble.onNext(componentized);
    }

    public static void onWillMount(IComponentized componentized){
        willMount.onNext(componentized);
    }

    public static void onDidMount(IComponentized componentized){
        didMount.onNext(componentized);
    }

    public static void onWillUnMount(IComponentized componentized){
        willUnMount.onNext(componentized);
    }

    public static void onException(IComponentized componentized){
        exception.onNext(componentized);
    }

    public static Observable<IComponentized> assemble(){
        // ofType filters and casts, so callers get an IComponentized stream even though the
        // subjects are typed Object.
        return assemble.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> willMount(){
        return willMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> didMount(){
        return didMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> willUnMount(){
        return willUnMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> exception(){
        return exception.ofType(IComponentized.class);
    }
}
