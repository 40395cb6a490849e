/*
 * Serves the cut panel: only the name "Cut-panel" yields a module, created on first request and
 * reused after that, and every other name gets null.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.ModuleManager2;

public final class CutModule extends ModuleManager2 {
    private CutPanelModule panel;

    @Override
    protected CustomModule createModule(String name) {
        if ("Cut-panel".equals(name)) {
            if (panel == null) {
                panel = new CutPanelModule();
            }
            return panel;
        }
        return null;
    }
}
