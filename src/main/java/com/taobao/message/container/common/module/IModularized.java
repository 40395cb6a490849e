package com.taobao.message.container.common.module;

/**
 * A module of the dynamic container (ModuleFactory keeps one per name; the export services hand
 * out their classes by name).
 */
public interface IModularized {
    String getName();

    int getVersion();
}
