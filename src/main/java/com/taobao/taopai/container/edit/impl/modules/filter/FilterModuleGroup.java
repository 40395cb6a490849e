/*
 * Returns a single filter panel module for the key "Filter-panel", creating it when first asked
 * and handing back the cached one afterwards; the key match is case-sensitive and other keys give
 * null.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public final class FilterModuleGroup extends CustomModuleGroup {

    private FilterPanelModule mFilterEditorModule;

    @Override
    protected CustomModule onCreateModule(String forwardKey) {
        if ("Filter-panel".equals(forwardKey)) {
            if (mFilterEditorModule == null) {
                mFilterEditorModule = new FilterPanelModule();
            }
            return mFilterEditorModule;

        }

         return null;
    }


}
