package com.taobao.message.container.dynamic.module;

import android.support.annotation.Nullable;

import com.taobao.message.container.common.module.IModularized;

import io.reactivex.Observable;

/**
 * Hands out the dynamic container's modules (IModularized) by name or class.
 */
public interface IModuleFactory {

    /** The module of that name: from memory when loaded before, else loaded asynchronously. */
    Observable<IModularized> getModule(String name);

    @Nullable
    IModularized getModuleFromMemory(String name);

    @Nullable
    <T extends IModularized> T getModuleFromLocal(Class<T> clazz);

    /** 1 when the module is taken in, a negative error code when it is refused. */
    int injectModule(IModularized modularized);
}
