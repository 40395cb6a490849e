package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.container.module.CustomModuleGroup;

import java.util.Set;

/**
 * Makes the module groups of the names it supports; a module manager routes each of those names
 * to it.
 */
public interface IModuleFactory {
    Set<String> getSupportedModuleGroupNames();

    CustomModuleGroup createModuleGroup(String groupName);
}
