/*
 * Supplies the cut panel module for the key "Cut-panel", building it on first request and
 * returning that same cached instance afterwards; any other key yields null.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public final class CutModuleGroup extends CustomModuleGroup {

    private CutPanelModule mCutEditorModule;

    @Override
    protected CustomModule onCreateModule(String type) {
        if ("Cut-panel".equals(type)) {
            if (mCutEditorModule == null) {
                mCutEditorModule = new CutPanelModule();
            }
            return mCutEditorModule;
        }
        return null;
    }
}
