/*
 * Puts three component classes into the shared ClassPool under string keys so they can be created
 * by name. The keys are the same ones ImLauncherExportCService resolves.
 */
package com.taobao.message.precompile;

import com.taobao.live4anchor.push.message.docking.ComponentLayer;
import com.taobao.live4anchor.push.message.docking.GroupComponentLayer;
import com.taobao.live4anchor.push.message.docking.VirtualGroupCategoryComponent;
import com.taobao.message.container.dynamic.ClassPool;

/**
 * component register
 */
public class ImLauncherExportCRegister {

    public static void register() {
        ClassPool.instance().put("layer.message.democomponent.category", ComponentLayer.class);
        ClassPool.instance().put("layer.message.democomponent.virtualgroupcategory", VirtualGroupCategoryComponent.class);
        ClassPool.instance().put("layer.message.democomponent.groupcategory", GroupComponentLayer.class);

    }

    /**
     * Empty: only register fills the pool.
     */
    public static void preload() {

    }

}
