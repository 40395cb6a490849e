package com.taobao.taopai.container.edit.impl.modules.cut;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleManager;

public final class CutModule extends CustomModuleManager {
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
