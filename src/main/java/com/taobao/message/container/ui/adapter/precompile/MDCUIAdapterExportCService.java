/*
 * Resolves a component or layer key string to its implementing class for the export-component
 * lookup. The eight keys and classes are the same pairs that MDCUIAdapterExportCRegister puts into
 * the ClassPool.
 */
package com.taobao.message.container.ui.adapter.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.dynamic.DynamicComponent;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.triver.TriverComponent;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.layer.CommonLayer;
import com.taobao.message.container.ui.layer.FixedLayer;
import com.taobao.message.container.ui.layer.WeexLayer;

public class MDCUIAdapterExportCService extends ExportComponentService {
    public MDCUIAdapterExportCService() {
    }

    /**
     * Looks the name up in a fixed table. For example, "component.key.base.bg" resolves to
     * BackgroundComponent.class.
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String name) {
        // A switch on a String throws NullPointerException when name is null, so callers must pass
        // a non-null key.
        switch (name){
            case "component.key.base.weex":
                return WeexComponent.class;
            case "component.key.base.triver":
                return TriverComponent.class;
            case "component.key.base.dynamic":
                return DynamicComponent.class;
            case "component.key.base.bg":
                return BackgroundComponent.class;
            case "component.key.base.naviBar":
                return HeaderComponent.class;
            case "layer.key.base.weex":
                return WeexLayer.class;
            case "layer.key.base.common":
                return CommonLayer.class;
            case "layer.key.base.fix":
                return FixedLayer.class;
        }
        // Any key outside the eight known ones gives null, so callers must handle a missing
        // mapping.
        return null;
    }

}
