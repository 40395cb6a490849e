package com.taobao.taopai.container.module;

import java.util.HashMap;

/**
 * CustomModule collection supports add and delete Modules
 */
public abstract class CustomModuleGroup {

    private final HashMap<String, CustomModule> mModuleInstances = new HashMap<>();

    public final void commit() {
        // Iteration follows HashMap order, so modules are committed in no defined order.
        for (String key : mModuleInstances.keySet()) {
            CustomModule customModule = mModuleInstances.get(key);
            if (customModule != null) {
                customModule.commit2();
            }
        }
    }

    public final void rollback() {
        for (String key : mModuleInstances.keySet()) {
            CustomModule customModule = mModuleInstances.get(key);
            if (customModule != null) {
                customModule.rollback2();
            }
        }
    }

    public void destroy() {
        // The group's own hook runs before its modules are destroyed, while they are still
        // reachable.
        onDestroy();
        for (String key : mModuleInstances.keySet()) {
            CustomModule customModule = mModuleInstances.get(key);
            if (customModule != null) {
                customModule.destroy();
            }
        }
        // After clearing, a later getModule call creates fresh module instances.
        mModuleInstances.clear();
    }

    protected void onDestroy() {
    }

    protected abstract CustomModule onCreateModule(String moduleType);

    public final CustomModule getModule(String moduleType) {
        // containsKey rather than a null check, so a null returned by onCreateModule is cached and
        // the factory is not called again for that type.
        if (!mModuleInstances.containsKey(moduleType)) {
            mModuleInstances.put(moduleType, onCreateModule(moduleType));
        }
        return mModuleInstances.get(moduleType);
    }

    /**
     * The module of a type kept under a key (an image page's overlay: "Tag-overlay" + "2Page"),
     * created on first use; removeModule takes the joined name.
     */
    public final CustomModule getModule(String moduleType, String key) {
        String name = moduleType + key;
        if (!mModuleInstances.containsKey(name)) {
            mModuleInstances.put(name, onCreateModule(moduleType));
        }
        return mModuleInstances.get(name);
    }

    /**
     * The module kept under type and key, or null when none was created; never creates one.
     */
    public final CustomModule getModuleLive(String moduleType, String key) {
        return mModuleInstances.get(moduleType + key);
    }

    public final void removeModule(String name) {
        mModuleInstances.remove(name);
    }
}
