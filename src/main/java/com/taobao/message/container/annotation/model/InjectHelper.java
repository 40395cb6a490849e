/*
 * Injects into a target object by loading a companion class named after the target's class plus
 * "$$Binder" through the target's own class loader, creating it reflectively and handing it the
 * target. injectService binds a string and silently ignores lookup and construction failures.
 * injectComponent binds a data object and turns those failures into an error Observable. inject
 * does both in order: it reads an identifier from the data object, binds it as the string, then
 * binds the data object with a second binder instance.
 */
package com.taobao.message.container.annotation.model;

import io.reactivex.Observable;

import java.lang.reflect.InvocationTargetException;

public class InjectHelper {

    public static void injectService(Object targetObj, String biz) {
        try {
            // If the binder class is missing or cannot be instantiated, the empty catches below
            // leave the target unbound and the caller gets no signal.
            Class binderClazz = targetObj.getClass().getClassLoader().loadClass(targetObj.getClass().getName() + "$$Binder");
            TargetBinder biner = (TargetBinder) binderClazz.newInstance();
            biner.bind(targetObj, biz);
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }


    public static Observable<InjectResult> injectComponent(Object targetObj, Object dataObj) {
        Observable<InjectResult> observable = null;
        try {
            Class binderClazz = targetObj.getClass().getClassLoader().loadClass(targetObj.getClass().getName() + "$$Binder");
            TargetBinder biner = (TargetBinder) binderClazz.newInstance();
            // The binder's Observable is returned unchanged; only reflective lookup and
            // construction failures become Observable.error.
            observable = biner.bind(targetObj, dataObj);
        } catch (ClassNotFoundException e) {
            return Observable.error(e);
        } catch (InstantiationException e) {
            return Observable.error(e);
        } catch (IllegalAccessException e) {
            return Observable.error(e);
        }
        return observable;
    }

    public static Observable<InjectResult> inject(Object targetObj, Object dataObj) {
        Observable<InjectResult> observable = null;
        try {
            Class binderClazz = targetObj.getClass().getClassLoader().loadClass(targetObj.getClass().getName() + "$$Binder");
            Class sourceClazz = Class.forName("com.taobao.message.container.common.custom.protocol.OpenContext");
            // The identifier comes from calling getIdentifier, as declared on OpenContext, on
            // dataObj, so dataObj is expected to be an OpenContext instance.
            String identifier = (String) sourceClazz.getMethod("getIdentifier").invoke(dataObj);
            TargetBinder binder = (TargetBinder) binderClazz.newInstance();
            binder.bind(targetObj, identifier);
            // The data binding uses a new binder instance rather than reusing the one that bound
            // the identifier.
            TargetBinder dataBinder = (TargetBinder) binderClazz.newInstance();
            observable = dataBinder.bind(targetObj, dataObj);
        } catch (ClassNotFoundException e) {
            return Observable.error(e);
        } catch (InstantiationException e) {
            return Observable.error(e);
        } catch (IllegalAccessException e) {
            return Observable.error(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return Observable.error(e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        return observable;
    }
}
