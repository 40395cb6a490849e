/*
 * Contract for a component that holds child components. It adds children as instances, with extra
 * params, or from a ComponentInfo description, and removes them by instance or id. Children can be
 * found by id, name or class, either as a current result or as an RxJava Observable, and also by
 * index.
 */
package com.taobao.message.container.common.component;

import io.reactivex.Observable;

import java.util.List;

public interface IComponentParent<PROPS> extends IComponentized<PROPS>{
    /**
     * 根据Id查找对应的组件
     * @param id 组件ID. 需要保证唯一性
     * @return 返回组件，可能为null
     */
    IComponentized findComponentById(String id);

    void assembleComponent(IComponentized component, Object params);

    void assembleComponent(IComponentized child);

    void assembleComponent(ComponentInfo child);


    void unassembleComponent(IComponentized child);
    void unassembleComponent(String id);

    <T extends IComponentized> Observable<T> observeAllComponentByClass(Class<T> componentClass);

    <T> List<T> getComponentsByClass(Class<T> componentClass);

    IComponentized getChildAt(int index);

    int getChildCount();

    <T extends IComponentized> Observable<T> observeComponentByClass(Class<T> componentClass);

    Observable<IComponentized> observeComponentById(String id);

    Observable<IComponentized> observeComponentByName(String name);

    List<IComponentized> getComponentsByName(String name);
}
