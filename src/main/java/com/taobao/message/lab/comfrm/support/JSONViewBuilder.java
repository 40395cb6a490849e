/*
 * Builds a native-rendered view whose template is the given id and whose data is the state in JSON
 * form.
 */
package com.taobao.message.lab.comfrm.support;

import com.alibaba.fastjson.JSON;
import com.taobao.message.lab.comfrm.core.State;
import com.taobao.message.lab.comfrm.core.ViewBuilder;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.inner2.config.LayoutInfo;
import com.taobao.message.lab.comfrm.render.RenderTemplate;

/**
 * 直接把state转成JSON格式传输
 */

public class JSONViewBuilder<STATE extends State> implements ViewBuilder<STATE> {

    /**
     * Template name used for every view this builder returns.
     */
    private String templateId;

    public JSONViewBuilder(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public ViewObject build(STATE state) {

        RenderTemplate renderTemplate = new RenderTemplate();
        renderTemplate.name = templateId;
        renderTemplate.renderType = "native";
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.renderTemplate = renderTemplate;

        // Serializing to a string and parsing back gives a JSONObject detached from the state
        // object, holding whatever properties fastjson serializes.
        return new ViewObject(layoutInfo, JSON.parseObject(JSON.toJSONString(state)));
    }
}
