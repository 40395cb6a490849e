package com.taobao.message.uikit.provider;

/** The host app's font scale: the dp size that a base size becomes at the user's chosen scale. */
public interface IFontSizeProvider {
    float getDPFontSizeByScale(float baseDpSize);
}
