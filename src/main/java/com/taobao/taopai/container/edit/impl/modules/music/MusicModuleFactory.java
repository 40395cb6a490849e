/*
 * Maps module names to music panel modules. Only "Music-panel" yields a module, a single
 * MusicPanelModule built on the first request and returned again afterwards, and other names give
 * null.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.ModuleManager2;

public final class MusicModuleFactory extends ModuleManager2 {

    private MusicPanelModule panelModule;

    @Override
    protected CustomModule createModule(String name) {
        if ("Music-panel".equals(name)) {
            if (null == panelModule) {
                panelModule = new MusicPanelModule();
            }
            return panelModule;
        }
        return null;
    }
}
