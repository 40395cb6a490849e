/*
 * A contract for loading, caching and registering components. getComponent calls return an
 * Observable that loads or reuses an instance. The memory calls work synchronously on the cache
 * and return null when the name and bizId key is absent; poll also removes the entry.
 * injectComponent places an instance created elsewhere into the cache and returns an int status.
 */
package com.taobao.message.container.dynamic.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;

import io.reactivex.Observable;

import java.util.List;

/**
 * @Description: 组件加载解析工厂
 */

public interface IComponentFactory {

    void bindOpenContext(OpenContext openContext);

    Observable<IComponentized> getComponent(String componentName);

    Observable<IComponentized> getComponent(String componentName, String bizId);

    Observable<IComponentized> getComponent(@NonNull ComponentInfo componentInfo);

    @Nullable
    IComponentized getComponentFromMemory(String componentName);

    @Nullable
    IComponentized getComponentFromMemory(String componentName, String bizId);

    @Nullable
    IComponentized pollComponentFromMemory(String componentName);

    @Nullable
    IComponentized pollComponentFromMemory(String componentName, String bizId);

    List<IComponentized> getAllComponentsFromMemory();

    /**
     * 注入组件到运行时
     */
    int injectComponent(IComponentized component);

    int injectComponent(IComponentized component,String bizId);
}
