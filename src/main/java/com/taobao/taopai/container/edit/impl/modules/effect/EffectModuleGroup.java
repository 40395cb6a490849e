/*
 * Maps the key "Effect-panel" to one lazily built effect panel module, created on the first
 * matching request and reused on every later one; all other keys return null.
 */
package com.taobao.taopai.container.edit.impl.modules.effect;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public final class EffectModuleGroup extends CustomModuleGroup {


    private EffectPanelModule mEffectEditorModule;

    @Override
    protected CustomModule onCreateModule(String forwardKey) {
        if ("Effect-panel".equals(forwardKey)) {
            if (mEffectEditorModule == null) {
                mEffectEditorModule = new EffectPanelModule();
            }
            return mEffectEditorModule;
        }
     return null;
    }
}
