/*
 * Parses navigation bar settings: background, status bar and tint colours, whether changes
 * animate, and a list of extra menu items. parseViewParams first writes default colours, then lets
 * the superclass pass and the named keys override them. copy takes the same fields from another
 * instance.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;

import java.util.HashMap;

public class TBNavViewParams extends ViewParams {

    /**
     * These three constants hold the same colours as the default strings used in parseViewParams.
     */
    public static final int ACTIONBAR_BG_COLOR = Color.parseColor("#f9f9f9");

    public static final int STATUSBAR_BG_COLOR = Color.parseColor("#aaaaaa");

    public static final int ACTION_COLOR = Color.parseColor("#ff5000");

    public int tintColor;

    public int tintColorTo;

    public int statusBarColor;

    //是否带动画效果
    public boolean animation = true;

    public JSONArray menus;

    @Override
    public void copy(ViewParams copyParams) {
        super.copy(copyParams);

        TBNavViewParams tbNavViewParams = (TBNavViewParams) copyParams;
        this.tintColor = tbNavViewParams.tintColor;
        this.tintColorTo = tbNavViewParams.tintColorTo;
        this.statusBarColor = tbNavViewParams.statusBarColor;
        this.animation = tbNavViewParams.animation;
        this.menus = tbNavViewParams.menus;
    }

    @Override
    public void parseViewParams(Context context, HashMap map) {

        //默认背景色
        this.backgroundColor = CSSConverter.parseColor(context, 2, "#f9f9f9");
        this.statusBarColor = CSSConverter.parseColor(context, 2, "#aaaaaa");
        this.tintColor = CSSConverter.parseColor(context, 1, Color.WHITE);
        this.tintColorTo = CSSConverter.parseColor(context, 1, "#ff5000");

        // The defaults are set before the superclass pass, so any backgroundColor that pass parses
        // from the map replaces the default rather than being overwritten by it.
        super.parseViewParams(context, map);

        String actionBarTint = (String) map.get("tint-color");
        // An absent or empty entry keeps the default assigned above, and the same holds for the
        // two colours below.
        if (!TextUtils.isEmpty(actionBarTint)) {
            this.tintColor = CSSConverter.parseColor(context, 1, actionBarTint);
        }

        String actionBarTintTo = (String) map.get("tint-color-to");
        if (!TextUtils.isEmpty(actionBarTintTo)) {
            this.tintColorTo = CSSConverter.parseColor(context, 1, actionBarTintTo);
        }

        String statusBarInfo = (String) map.get("statusbar-color");
        if (!TextUtils.isEmpty(statusBarInfo)) {
            this.statusBarColor = CSSConverter.parseColor(context, 2, statusBarInfo);
        }

        // Reassigned on every parse, with true passed as the fallback.
        animation = Util.getBoolean(map.get("animation"), true);

        Object obj = map.get("more-items");
        // menus is replaced only when "more-items" is present, so a missing key keeps whatever
        // menus already held.
        if (null != obj) {
            menus = Util.getArray(obj, null);
        }
    }
}
