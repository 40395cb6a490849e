/*
 * Resolves the same three component names to their classes through a switch. Any other name gives
 * null, so callers must check the result.
 */
package com.taobao.message.precompile;

import com.taobao.live4anchor.push.message.docking.ComponentLayer;
import com.taobao.live4anchor.push.message.docking.GroupComponentLayer;
import com.taobao.live4anchor.push.message.docking.VirtualGroupCategoryComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;

public class ImLauncherExportCService extends ExportComponentService {

    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        // A switch on a String throws NullPointerException for a null name.
        switch (name) {
            case "layer.message.democomponent.category":
                return ComponentLayer.class;

            case "layer.message.democomponent.virtualgroupcategory":
                return VirtualGroupCategoryComponent.class;

            case "layer.message.democomponent.groupcategory":
                return GroupComponentLayer.class;

            default:break;
        }
        return null;
    }
}
