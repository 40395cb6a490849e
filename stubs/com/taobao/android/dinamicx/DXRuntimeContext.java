// Stand-in for the DinamicX engine's runtime context (com.taobao.android.dinamicx.DXRuntimeContext,
// the short name ao extends it): the template (c()) and the Android context (m()) an expression or
// event is evaluated in. The plain engine renders no node, so no node has a native view.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.template.a.f;

public class DXRuntimeContext {
    private final Context context;
    private final f template;

    public DXRuntimeContext(Context context, f template) {
        this.context = context;
        this.template = template;
    }

    public f c() {
        return template;
    }

    public Context m() {
        return context;
    }

    public View getNativeView() {
        return null;
    }

    /** The root view the node is rendered in: the plain engine renders no node, so none. */
    public DXRootView getRootView() {
        return null;
    }

    /** The data the template is rendered with: the plain engine renders none, so none. */
    public com.alibaba.fastjson.JSONObject e() {
        return null;
    }

    /** The native view under its short name. */
    public View s() {
        return getNativeView();
    }
}
