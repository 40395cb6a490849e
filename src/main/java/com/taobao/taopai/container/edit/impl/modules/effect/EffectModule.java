/*
 * Serves the effect panel: only the name "Effect-panel" yields a module, created on first request
 * and reused afterwards, and any other name gets null.
 */
package com.taobao.taopai.container.edit.impl.modules.effect;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.ModuleManager2;

public final class EffectModule extends ModuleManager2 {
    private EffectPanelModule panel;

    @Override
    protected CustomModule createModule(String name) {
        if ("Effect-panel".equals(name)) {
            if (panel == null) {
                panel = new EffectPanelModule();
            }
            return panel;
        }
        return null;
    }
}
