/*
 * Maps component names to the component classes the message container should create, matching each
 * name exactly; any name not listed returns null.
 */
package com.taobao.live4anchor.push.message.docking;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;

public class ImLauncherExportCService extends ExportComponentService {

    @Override
    public Class<? extends IComponentized> getClassByName(String componentName) {
        // A switch on a String throws NullPointerException when componentName is null.
        switch (componentName) {
            case "layer.message.component.category":
                return ComponentLayer.class;
            case "layer.message.democomponent.groupcategory":
                return GroupComponentLayer.class;
            case "layer.message.democomponent.virtualgroupcategory":
                return VirtualGroupCategoryComponent.class;
        }
        return null;
    }
}
