/*
 * Holds a text style that fastjson reads from an effect file's info JSON, mapping capitalised keys
 * such as TextColor and OutlineSize to fields. Colors are long ARGB values; Bold, Italics,
 * Underline, OutlineEnable and ShadowEnable count as on only when 1.
 */
package com.taobao.tixel.himalaya.business.word;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class WordStyleBean {

    @JSONField(name = "TextColor")
    public long mTextColor;

    @JSONField(name = "Bold")
    public int mBold;

    @JSONField(name = "Underline")
    public int mUnderline;

    @JSONField(name = "Italics")
    public int mItalics;

    @JSONField(name = "OutlineSize")
    public float mOutlineSize;

    @JSONField(name = "OutlineColor")
    public long mOutlineColor;

    @JSONField(name = "OutlineEnable")
    public int mOutlineEnable;

    @JSONField(name = "ShadowColor")
    public long mShadowColor;

    @JSONField(name = "ShadowEnable")
    public int mShadowEnable;

    @JSONField(name = "ShadowOffsetX")
    public float mShadowOffsetX;

    @JSONField(name = "ShadowOffsetY")
    public float mShadowOffsetY;
}
