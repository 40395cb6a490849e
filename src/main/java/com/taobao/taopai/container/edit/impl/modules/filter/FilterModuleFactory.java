/*
 * Maps module names to filter panel modules. Only "Filter-panel" yields a module, which is created
 * on the first request and then reused, and any other name returns null.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.ModuleManager2;

public final class FilterModuleFactory extends ModuleManager2{

    private FilterPanelModule panelModule;

    @Override
    protected CustomModule createModule(String name) {
        if ("Filter-panel".equals(name)) {
            if (null == panelModule) {
                panelModule = new FilterPanelModule();
            }
            return panelModule;
        }
        return null;
    }
}
