/*
 * Hands out one music panel module for the key "Music-panel", built lazily on the first request
 * and reused afterwards, and returns null for every other key.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public final class MusicModuleGroup extends CustomModuleGroup {
    private MusicPanelModule mEditorModule;

    @Override
    protected CustomModule onCreateModule(String forwardKey) {
        if ("Music-panel".equals(forwardKey)) {
            if (mEditorModule == null) {
                mEditorModule = new MusicPanelModule();
            }
            return mEditorModule;
        }
        return null;
    }
}
