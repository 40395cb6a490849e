package com.taobao.message.lab.comfrm.render;

import android.content.Context;
import android.view.View;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * A widget bound to data of type T. Its page fills renderContext (e.g. "viewCenterService") and
 * calls create once, then bindData for each data; dispose when the page goes.
 */
public abstract class WidgetInstance<T> implements WidgetInterface<T> {
    public final Map<String, Object> renderContext = new HashMap<>();
    private View view;

    public final View create(Context context, RenderTemplate<T> renderTemplate) {
        view = createView(context, renderTemplate);
        return view;
    }

    public abstract View createView(Context context, RenderTemplate<T> renderTemplate);

    public abstract void bindData(T data, ActionDispatcher actionDispatcher);

    public abstract RenderResult getRenderResult();

    @Override
    public View getView() {
        return view;
    }

    /** A widget that takes no actions ignores them. */
    @Override
    public void postAction(Action action) {
    }

    public void dispose() {
    }
}
