package com.taobao.message.lab.comfrm.core;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.inner2.config.LayoutInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What a ViewBuilder builds for the renderer: the layout to draw, its data, and the view objects
 * of the children by tag (an adapter's children as a list under "content").
 */
public class ViewObject {
    public final LayoutInfo info;
    public final JSONObject data;
    public final Map<String, Object> children = new HashMap<>();

    public ViewObject(LayoutInfo info, JSONObject data) {
        this.info = info;
        this.data = data;
    }
}
