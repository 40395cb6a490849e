/*
 * Caches modules by tag, creating each through the subclass's createModule on its first request,
 * and runs commit or rollback across every cached module.
 */
package com.taobao.taopai.container.module;

import java.util.HashMap;

public abstract class ModuleManager2 {

    private final HashMap<String, CustomModule> modules = new HashMap<>();

    /**
     * 提交所有模块数据
     */
    public final void commitAll() {
        // HashMap order is unspecified, so modules are committed in no fixed order; null entries
        // are skipped.
        for (String key : modules.keySet()) {
            CustomModule destination = modules.get(key);
            if (destination != null) {
                destination.commit2();
            }
        }
    }

    /**
     * 还原所有模块数据
     */
    public final void rollbackAll() {
        for (String key : modules.keySet()) {
            CustomModule destination = modules.get(key);
            if (destination != null) {
                destination.rollback2();
            }
        }
    }

    public void clear() {
        for (String key : modules.keySet()) {
            // 模块在此不做销毁
            modules.get(key);
        }
        // After this, getModule builds fresh modules through createModule.
        modules.clear();
    }

    public final CustomModule getModule(String tag) {
        // Because this checks containsKey rather than null, a null returned by createModule is
        // cached too and is not retried.
        if (!modules.containsKey(tag)) {
            modules.put(tag, createModule(tag));
        }
        return modules.get(tag);
    }

    protected abstract CustomModule createModule(String tag);
}
