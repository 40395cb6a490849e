/*
 * Base customizer that creates custom modules on demand through onCreateModule and caches them by
 * name, so repeat lookups return the same module.
 */
package com.taobao.taopai.custom.api.edit;

import android.text.TextUtils;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import java.util.HashMap;

/**
 * 自定义module基类
 */
public abstract class EditorImageCustomizer extends TaopaiCustomizer {

    public static final String NAME_HUB = "customizer_hub";
    protected final HashMap<String, CustomModule> mModules = new HashMap<>();
    public final CustomModule getModule(String customName) {
        // Null or empty names return null without calling the factory.
        if (TextUtils.isEmpty(customName)) {
            return null;
        }

        CustomModule module;
        if (!mModules.containsKey(customName)) {
            module = onCreateModule(customName);
            // A null result is not cached, so the next lookup of that name asks onCreateModule
            // again.
            if (null != module) {
                mModules.put(customName, module);
            }
        } else {
            module = mModules.get(customName);
        }
        return module;
    }

    public abstract CustomModule onCreateModule(String name);
}
