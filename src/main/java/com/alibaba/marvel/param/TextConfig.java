package com.alibaba.marvel.param;

import android.support.annotation.Keep;

import java.util.Map;

@Keep
public class TextConfig extends BaseParam {

    /**
     * 阴影X轴偏移量
     * 默认：-2
     * KEY: ShadowOffsetX
     */
    public double shadowOffsetX = -2;

    /**
     * 阴影Y轴偏移量
     * 默认：-2
     * KEY: ShadowOffsetY
     */
    public double shadowOffsetY = -2;

    /**
     * 描边大小
     * 默认：3
     * KEY: OutlineSize
     */
    public double outlineSize = 3;

    /**
     * 文本水平停靠方式
     * 默认：1
     * KEY: AlignmentH
     */
    public int hAlignment = 1;


    /**
     * 文本垂直停靠方式
     * 默认：0
     * KEY: AlignmentV
     */
    public int vAlignment = 0;

    /**
     * 文本颜色
     * 默认：0xFFFFFFFF
     * KEY: TextColor
     */
    public int textColor = 0xFFFFFFFF;

    /**
     * 描边颜色
     * 默认：0xFF000000
     * KEY: OutlineColor
     */
    public int outlineColor = 0xFF000000;

    /**
     * 阴影颜色
     * 默认：0xFF888888
     * KEY: ShadowColor
     */
    public int shadowColor = 0xFF888888;

    /**
     * 是否启用阴影
     * 可选值：true/false
     * 默认：false
     * KEY: ShadowEnable
     */
    public boolean shadowEnable = false;

    /**
     * 是否启用描边
     * 可选值：true/false
     * 默认：false
     * KEY: OutlineEnable
     */
    public boolean outlineEnable = false;

    /**
     * 粗体
     * 默认：false
     * KEY: Bold
     */
    public boolean bold = false;

    /**
     * 斜体
     * 默认：false
     * KEY: Italics
     */
    public boolean italics = false;

    /**
     * 下划线
     * 默认：false
     * KEY: Underline
     */
    public boolean underline = false;

    /**
     * 文本绑定字体文件
     * 默认：""
     * KEY: FontFile
     */
    public String fontFile = "";


    /**
     * Fields are written after extras, so they override any extra with the same key.
     */
    @Override
    public void toMap(Map<String, String> map) {
        super.toMap(map);
        map.put("ShadowOffsetX", Double.toString(shadowOffsetX));
        map.put("ShadowOffsetY", Double.toString(shadowOffsetY));
        map.put("OutlineSize", Double.toString(outlineSize));
        map.put("AlignmentH", Integer.toString(hAlignment));
        map.put("AlignmentV", Integer.toString(vAlignment));
        // The mask writes the color as unsigned; the default 0xFFFFFFFF becomes "4294967295", not
        // "-1".
        map.put("TextColor", Long.toString(textColor & 0XFFFFFFFFL));
        map.put("OutlineColor", Long.toString(outlineColor & 0XFFFFFFFFL));
        map.put("ShadowColor", Long.toString(shadowColor & 0XFFFFFFFFL));
        // Booleans are written as 1 or 0, not true or false.
        map.put("ShadowEnable", Integer.toString(shadowEnable ? 1 : 0));
        map.put("OutlineEnable", Integer.toString(outlineEnable ? 1 : 0));
        map.put("Bold", Integer.toString(bold ? 1 : 0));
        map.put("Italics", Integer.toString(italics ? 1 : 0));
        map.put("Underline", Integer.toString(underline ? 1 : 0));
        // An empty fontFile is still written as an empty value.
        map.put("FontFile", fontFile);
    }
}
