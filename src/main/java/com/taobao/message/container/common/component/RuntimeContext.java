/*
 * Wraps an OpenContext for one component and forwards the container calls to it, while keeping its
 * own parameter Bundle, ComponentInfo and component reference. The package-private setters let
 * code in the same package, such as the load transformer, fill in the component, its info and its
 * params after construction. When no params are given, the wrapped context's params are used, and
 * getParam never returns null.
 */
package com.taobao.message.container.common.component;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.layer.ILayerManager;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

public class RuntimeContext implements OpenContext, Cloneable {

    private OpenContext openContext;

    private ComponentInfo info;

    private IComponentized component;

    private Bundle param;

    public RuntimeContext(OpenContext openContext) {
        this.openContext = openContext;
        this.param = openContext.getParam();
    }

    public RuntimeContext(OpenContext openContext, Bundle param) {
        this.openContext = openContext;
        // A non-null param is copied into a new Bundle, so keys the caller adds or removes later
        // don't reach this context; null falls back to the wrapped context's params.
        this.param = null == param ? openContext.getParam() : new Bundle(param);
    }

    public RuntimeContext(OpenContext openContext, ComponentInfo info) {
        this.openContext = openContext;
        this.param = openContext.getParam();
        this.info = info;
    }

    void setComponent(IComponentized component) {
        this.component = component;
    }

    void setComponentInfo(ComponentInfo info) {
        this.info = info;
    }

    void setParam(Bundle param) {
        // Unlike the two-argument constructor, a non-null param is stored as given, not copied, so
        // the caller and this context share one Bundle.
        this.param = null == param ? openContext.getParam() : param;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh context instead of calling super.clone(): only the wrapped context and
        // params carry over, with the params copied by the constructor, while info and component
        // start out null.
        return new RuntimeContext(openContext, param);
    }

    @Nullable
    public ComponentInfo getComponentInfo() {
        return info;
    }

    public IComponentized getComponent() {
        return component;
    }

    @Nullable
    public String getBizData() {
        // Contexts from the first two constructors return null here until setComponentInfo is
        // called.
        if (null == info)
            return null;
        return info.bizData;
    }

    /**
     * This and the calls below delegate unchanged to the wrapped context, so component lookups and
     * registrations are shared with it rather than scoped to this component.
     */
    @Override
    public Activity getContext() {
        return openContext.getContext();
    }

    @Override
    public String getIdentifier() {
        return openContext.getIdentifier();
    }

    @Override
    public Observable<PageLifecycle> getPageLifecycle() {
        return openContext.getPageLifecycle();
    }

    @Override
    public ILayerManager getLayerManager() {
        return openContext.getLayerManager();
    }

    @Override
    public <T> void registerObservable(String name, ObservableSource<T> observable) {
        openContext.registerObservable(name, observable);
    }

    @Override
    public <T> void registerObserver(String name, DisposableObserver<T> observer) {
        openContext.registerObserver(name, observer);
    }

    @NonNull
    @Override
    public Bundle getParam() {
        // param is still null when the wrapped context gave none; an empty Bundle is returned
        // then, and anything written to it is not kept.
        return param != null ? param : new Bundle();
    }

    @Override
    public IComponentized createComponent(String name) {
        return openContext.createComponent(name);
    }

    @Override
    public Observable<IComponentized> getComponent(String name) {
        return openContext.getComponent(name);
    }

    @Override
    public Observable<IComponentized> getComponent(String name, String bizId) {
        return openContext.getComponent(name, bizId);
    }

    @Override
    public Observable<IComponentized> getComponent(@NonNull ComponentInfo info) {
        return openContext.getComponent(info);
    }

    @Override
    public IComponentized getComponentFromMemory(String name) {
        return openContext.getComponentFromMemory(name);
    }

    @Override
    public IComponentized getComponentFromMemory(String name, String bizId) {
        return openContext.getComponentFromMemory(name, bizId);
    }

    @Override
    public IComponentized pollComponentFromMemory(String name) {
        return openContext.pollComponentFromMemory(name);
    }

    @Override
    public IComponentized pollComponentFromMemory(String name, String bizId) {
        return openContext.pollComponentFromMemory(name, bizId);
    }

    @Override
    public void layout(ViewGroup parent, View view, String name, String bizId) {
        openContext.layout(parent, view, name, bizId);
    }
}
