/*
 * Builds a native simpleList view with empty data and no content children, using the same template
 * as the other list builders.
 */
package com.taobao.message.lab.comfrm.support.list;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner2.config.LayoutInfo;
import com.taobao.message.lab.comfrm.render.RenderTemplate;

/**
 * 构建没有Data的列表
 */
public class NonDataListViewBuilder<STATE extends State> implements ViewBuilder<STATE> {

    /**
     * The state argument is never read, so any state, including null, yields the same view.
     */
    @Override
    public ViewObject build(STATE state) {
        RenderTemplate renderTemplate = new RenderTemplate();
        renderTemplate.name = "widget.message.common.simpleList";
        renderTemplate.renderType = "native";
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.renderTemplate = renderTemplate;
        return new ViewObject(layoutInfo, new JSONObject());
    }
}
