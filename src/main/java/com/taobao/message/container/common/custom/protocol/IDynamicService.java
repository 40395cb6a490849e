package com.taobao.message.container.common.custom.protocol;

/**
 * Resolves an implementation class by name.
 */
public interface IDynamicService<T> {

    /**
     * 根据指定name dynamic query the target
     */
    Class<? extends T> getTarget(String name);
}
