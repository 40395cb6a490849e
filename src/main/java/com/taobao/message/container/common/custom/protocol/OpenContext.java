package com.taobao.message.container.common.custom.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.layer.ILayerManager;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

/**
 * OpenContext的资源获取接口
 *
 * 建议使用方式如下:
 * 1、尽量用component生命周期来隔离数据，而不是使用tag，对于component作用域，使用OpenContex#createComponent
 *
 */
public interface OpenContext {
    /**
     * get component from memory and not create if not exist
     * @return return null if not exist
     */
    IComponentized getComponentFromMemory(String type);

    /**
     * get component from memory and not create if not exist
     * @return return null if not exist
     */
    IComponentized getComponentFromMemory(String type, String name);

    /**
     * remove component from registry
     */
    IComponentized pollComponentFromMemory(String type);

    /**
     * remove component from registry
     */
    IComponentized pollComponentFromMemory(String type, String name);

    /**
     * 根据组件信息创建插件
     * 
     * @param componentType 实例化组件对应的type
     * @return 返回组件实例
     */
    IComponentized createComponent(String componentType);

    /**
     * get the existing component by type
     */
    Observable<IComponentized> getComponent(String type);

    /**
     * get the existing component by type nad name
     */
    Observable<IComponentized> getComponent(String type, String name);

    /**
     * get the existing component if not found creat
     */
    Observable<IComponentized> getComponent(@NonNull ComponentInfo componentInfo);

    /**
     * 上下文
     */
    Activity getContext();

    /**
     * 容器标识
     */
    String getIdentifier();

    /**
     * 将该view加入到指定容器中
     *
     * @param parent        指定父容器
     * @param view          指定view
     * @param type          属于哪个Component的view
     * @param name          Component的name
     */
    void layout(ViewGroup parent, View view, String type, String name);

    /**
     * 按照类型注册观察者
     *
     * @param aim 观察对象类型
     * @param observer 观察者
     * @param <T> 观察对象类型
     */
    <T> void registerObserver(String aim, DisposableObserver<T> observer);


    /**
     * 按照类型注册事件源
     *
     * @param aim 观察对象类型
     * @param rxSource 事件源
     * @param <T> 观察对象类型
     */
    <T> void registerObservable(String aim, ObservableSource<T> rxSource);

    /**
     * 获取容器参数
     */
    Bundle getParam();

    /**
     * Layer manager owned by this container.
     */
    ILayerManager getLayerManager();

    /**
     * Stream of page lifecycle events for this container.
     */
    Observable<PageLifecycle> getPageLifecycle();
}
