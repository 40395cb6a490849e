/*
 * Customizer that caches modules by name, creating each one through onCreateModule on first
 * request.
 */
package com.taobao.taopai.custom.api.edit;

import android.text.TextUtils;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.custom.api.TaopaiCustomizer;

import java.util.HashMap;

/**
 * 存储所有在这一层面支持定制的Module, 参见{@link CustomModule}
 */
public abstract class EditorVideoHubCustomizer extends TaopaiCustomizer {
    public static final String NAME_HUB = "customizer_hub";//Hub模块
    protected final HashMap<String, CustomModule> mModules = new HashMap<>();

    /**
     * 获取需客制化的模块, 参见{@link CustomModule}
     *
     * @param module CustomModule对应的名字
     */
    public final CustomModule getModule(String module) {
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        CustomModule customModule;
        // Only non-null results are cached, so a name the hook cannot build is retried on each
        // call. Null or empty names return null without reaching the hook.
        if (!mModules.containsKey(module)) {
            customModule = onCreateModule(module);
            if (customModule != null) {
                mModules.put(module, customModule);
            }
        } else {
            customModule = mModules.get(module);
        }
        return customModule;
    }

    public abstract CustomModule onCreateModule(String module);

}
