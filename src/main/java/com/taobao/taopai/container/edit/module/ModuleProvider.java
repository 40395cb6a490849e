/*
 * Supplies module names and creates a ModuleManager2 for a given name.
 */
package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.container.module.ModuleManager2;

import java.util.Set;

public interface ModuleProvider {
    public Set<String> getModuleNames();
    public ModuleManager2 createModule(String moduleName);
}
