package com.taobao.message.precompile;

import com.taobao.live4anchor.push.message.docking.CategoryLayer;
import com.taobao.live4anchor.push.message.docking.GroupCategoryLayer;
import com.taobao.live4anchor.push.message.docking.VirtualGroupCategoryComponent;
import com.taobao.message.container.dynamic.ClassPool;

/**
 * component register
 */
public class ImLauncherExportCRegister {

    /**
     * The keys here must match those in ImLauncherExportCService.getClassByName.
     */
    public static void register() {
        ClassPool.instance().put("layer.message.democomponent.category", CategoryLayer.class);
        ClassPool.instance().put("layer.message.democomponent.virtualgroupcategory", VirtualGroupCategoryComponent.class);
        ClassPool.instance().put("layer.message.democomponent.groupcategory", GroupCategoryLayer.class);

    }

    public static void preload() {

    }

}
