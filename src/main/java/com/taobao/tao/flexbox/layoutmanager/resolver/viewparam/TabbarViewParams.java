/*
 * Parses tab bar settings after the superclass pass: the selected, unselected and highlight
 * colours, item alignment and animation. copy moves the same fields between instances.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;

import java.util.HashMap;

public class TabbarViewParams extends ViewParams {

    //选中后的颜色
    public int tabSelectedColor = 1;

    //未选中颜色
    public int tabUnSelectedColor = 1;

    //背景色
    public int tabBackGroundColor = 1;

    //对齐方式
    public String alignItems = "align-self";

    //是否带动画效果
    public boolean animation = true;

    @Override
    public void copy(ViewParams copyParams) {
        super.copy(copyParams);

        TabbarViewParams tabbarViewParams = (TabbarViewParams) copyParams;
        this.tabSelectedColor = tabbarViewParams.tabSelectedColor;
        this.tabUnSelectedColor = tabbarViewParams.tabUnSelectedColor;
        this.tabBackGroundColor = tabbarViewParams.tabBackGroundColor;
        this.alignItems = tabbarViewParams.alignItems;
        this.animation = tabbarViewParams.animation;
    }

    @Override
    public void parseViewParams(Context context, HashMap map) {

        // The superclass pass runs first, and the keys below are then read directly from the map.
        super.parseViewParams(context, map);

        String selectdColor = (String) map.get("selected-color");
        // Each colour is parsed only from a non-empty string. Otherwise it keeps 1, the value the
        // field starts with.
        if (!TextUtils.isEmpty(selectdColor)) {
            this.tabSelectedColor = CSSConverter.parseColor(context, 0, selectdColor);
        }

        String unSelectdColor = (String) map.get("unselected-color");
        if (!TextUtils.isEmpty(unSelectdColor)) {
            this.tabUnSelectedColor = CSSConverter.parseColor(context, 0, unSelectdColor);
        }

        String tabHighLightColor = (String) map.get("tab-highlight-color");
        if (!TextUtils.isEmpty(tabHighLightColor)) {
            this.tabBackGroundColor = CSSConverter.parseColor(context, 2, tabHighLightColor);
        }

        // Assigned without a check, so a map without "align-items" leaves alignItems null instead
        // of "align-self".
        this.alignItems = (String) map.get("align-items");

        // Reassigned on every parse, with true as the fallback.
        animation = Util.getBoolean(map.get("animation"), true);
    }
}
