// Stand-in for the binding plugin's weex helper under its short name (com.alibaba.android.bindingx.plugin.weex.g,
// as the callers name it): b(instanceId, ref) finds the component of a rendered weex page by its ref. No weex
// page is rendered here, so no component is found.
package com.alibaba.android.bindingx.plugin.weex;

import com.taobao.weex.ui.component.WXComponent;

public class g {

    public static WXComponent b(String instanceId, String ref) {
        return null;
    }
}
