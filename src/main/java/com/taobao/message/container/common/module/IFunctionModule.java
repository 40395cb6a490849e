package com.taobao.message.container.common.module;

import java.util.function.Function;

/**
 * The page's function module: named functions that components register and look up.
 */
public interface IFunctionModule extends IModularized {
    void registerFunction(String name, Function func);

    Function getFunction(String name);

    <T extends Function> T getFunction(Class<T> clz);
}
