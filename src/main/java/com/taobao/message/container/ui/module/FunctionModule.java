/*
 * IFunctionModule implementation that holds no state: registerFunction keeps nothing, both
 * getFunction lookups return null for any name or class, getName returns null and getVersion
 * returns 0.
 */
package com.taobao.message.container.ui.module;

import android.support.annotation.NonNull;

import com.taobao.message.container.common.module.IFunctionModule;

import java.util.function.Function;

public class FunctionModule implements IFunctionModule {
    @Override
    public void registerFunction(String name, Function func) {

    }

    @Override
    public Function getFunction(String name) {
        return null;
    }

    @Override
    public <T extends Function> T getFunction(Class<T> clz) {
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
