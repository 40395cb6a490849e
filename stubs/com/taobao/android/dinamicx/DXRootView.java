// Stand-in for the DinamicX engine's root view (com.taobao.android.dinamicx.DXRootView): the frame a
// template is rendered into (getDxTemplateItem() names the template). A lifecycle a_2 set by the engine is told when the view leaves its window.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.a.f;

public class DXRootView extends FrameLayout {
    a_2 lifeCycle;
    f templateItem;
    JSONObject data;

    public DXRootView(Context context) {
        super(context);
    }

    /** The template the view was made for. */
    public f getDxTemplateItem() {
        return templateItem;
    }

    /** The widget tree the template was expanded into: the plain engine expands none. */
    public com.taobao.android.dinamicx.widget.DXWidgetNode getExpandWidgetNode() {
        return null;
    }

    /** The data last bound to the view (null before any). */
    public JSONObject getData() {
        return data;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifeCycle != null) {
            lifeCycle.b(this);
        }
    }

    /** The root view's lifecycle: b is called when the view is detached from its window. */
    public abstract static class a_2 {
        protected void b(DXRootView view) {
        }
    }
}
