package com.taobao.unit.center.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.a.f;
import com.taobao.unit.center.mtop.UnitCenterLayoutInfoModel;

/**
 * Reads the DinamicX template a unit-center layout names: its name, version and download URL, in
 * the layout data's "dynamicXData" (weex layouts, layoutType 1) or "layoutJson" (the others).
 */
public class TemplateItem {
    public String name;
    public long version;
    public String templateUrl;
    public Integer height;

    public TemplateItem(String name, long version, String templateUrl, Integer height) {
        this.name = name;
        this.version = version;
        this.templateUrl = templateUrl;
        this.height = height;
    }

    /** The engine's template item of this template: its name, version and download URL. */
    public static f convertToDinamicItem(TemplateItem template) {
        f item = new f();
        item.a = template.name;
        item.b = template.version;
        item.c = template.templateUrl;
        return item;
    }

    /** The engine's template item of a synced layout, or null when its data names no template. */
    public static f buildDXTemplateItem(UnitCenterLayoutInfoModel layoutInfo) {
        if (layoutInfo == null || TextUtils.isEmpty(layoutInfo.layoutData)) {
            return null;
        }
        JSONObject layoutData = JSON.parseObject(layoutInfo.layoutData);
        JSONObject dinamicxLayout = layoutInfo.layoutType == 1
                ? layoutData.getJSONObject("dynamicXData") : layoutData.getJSONObject("layoutJson");
        if (dinamicxLayout == null || TextUtils.isEmpty(dinamicxLayout.getString("name"))) {
            return null;
        }
        f item = new f();
        item.a = dinamicxLayout.getString("name");
        item.b = dinamicxLayout.getLongValue("version");
        item.c = dinamicxLayout.getString("url");
        return item;
    }
}
