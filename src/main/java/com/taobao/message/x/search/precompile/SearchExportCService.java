/*
 * Resolves a component name to its class for the dynamic export service, using the same two keys
 * that SearchExportCRegister places in ClassPool.
 */
package com.taobao.message.x.search.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.x.search.component.ComponentSearchBar;
import com.taobao.message.x.search.component.WeexSearchLayer;

public class SearchExportCService extends ExportComponentService {

    /**
     * 根据组件名称返回对应的Component类
     *
     * @param clazz 业务端组件对应的名称
     * @return 业务端组件class
     */
    @Override
    public Class<? extends IComponentized> getClassByName(String clazz) {
        Class ret = null;
        // A switch on a String throws NullPointerException when clazz is null. Any unmatched name
        // falls to default and returns null, so "component.message.search.bar" gives
        // ComponentSearchBar.class while "component.message.search" gives null.
        switch (clazz) {
            case "component.message.search.bar":
                ret = ComponentSearchBar.class;
                break;
            case "layer.message.search.weex":
                ret = WeexSearchLayer.class;
                break;
            default:
                break;
        }
        return ret;
    }
}
