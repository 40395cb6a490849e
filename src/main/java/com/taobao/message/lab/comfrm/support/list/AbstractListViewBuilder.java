/*
 * Base for list views: builds a native simpleList view with empty data and fills its content
 * children from two subclass hooks.
 */
package com.taobao.message.lab.comfrm.support.list;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner2.config.LayoutInfo;
import com.taobao.message.lab.comfrm.render.RenderTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表类型ViewBuilder基类
 */
public abstract class AbstractListViewBuilder<S extends State> implements ViewBuilder<S> {

    @Override
    public ViewObject build(State state) {
        RenderTemplate renderTemplate = new RenderTemplate();
        renderTemplate.name = "widget.message.common.simpleList";
        renderTemplate.renderType = "native";
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.renderTemplate = renderTemplate;

        ViewObject viewObject = new ViewObject(layoutInfo, new JSONObject());

        List<ViewObject> content = new ArrayList<>();

        // getItemSize is re-evaluated on every loop check; for a size of 3, getSubViewObject runs
        // with 0, 1 and 2, and children keep that order.
        for (int i = 0; i < getItemSize(state); i++) {
            ViewObject subViewObject = getSubViewObject(state, i);
            content.add(subViewObject);
        }
        // Children sit under the content key, and the list is empty when the size is zero or less.
        viewObject.children.put("content", content);

        return viewObject;
    }

    protected abstract int getItemSize(State state);

    protected abstract ViewObject getSubViewObject(State state, int i);
}
