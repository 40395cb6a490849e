/*
 * Turns one array inside the state into a native simpleList view, with one child per element. The
 * state is serialized with fastjson, the array under listKey is read, and each element becomes a
 * child view rendered with the sub-template and carrying that element as its data.
 */
package com.taobao.message.lab.comfrm.support.list;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner2.config.LayoutInfo;
import com.taobao.message.lab.comfrm.render.RenderTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表State builder
 */
public class SimpleListViewBuilder<S extends State> implements ViewBuilder<S> {

    /**
     * Property name of the array in the state's JSON form.
     */
    private String listKey;
    /**
     * Template name given to every child view.
     */
    private String subTemplateId;

    public SimpleListViewBuilder(String listKey, String sub) {
        this.listKey = listKey;
        subTemplateId = sub;
    }

    @Override
    public ViewObject build(State state) {
        RenderTemplate renderTemplate = new RenderTemplate();
        renderTemplate.name = "widget.message.common.simpleList";
        renderTemplate.renderType = "native";
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.renderTemplate = renderTemplate;

        ViewObject viewObject = new ViewObject(layoutInfo, new JSONObject());

        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(state));
        // listKey must name an array of objects in the serialized state, because the result is
        // used without a null check; for example {"items":[{...},{...}]} with listKey items gives
        // two children.
        JSONArray jsonArray = jsonObject.getJSONArray(listKey);

        List<ViewObject> content = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            RenderTemplate subRenderTemplate = new RenderTemplate();
            subRenderTemplate.name = subTemplateId;
            subRenderTemplate.renderType = "native";
            LayoutInfo subLayoutInfo = new LayoutInfo();
            subLayoutInfo.renderTemplate = subRenderTemplate;

            ViewObject subViewObject = new ViewObject(subLayoutInfo, jsonArray.getJSONObject(i));
            content.add(subViewObject);
        }
        viewObject.children.put("content", content);

        return viewObject;
    }

}
