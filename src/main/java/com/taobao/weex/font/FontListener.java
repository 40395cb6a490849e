package com.taobao.weex.font;

/**
 * Told by {@link FontAdapter} when a font-face rule is added and when its font has loaded.
 */
public interface FontListener {
    void onAddFontRule(String fontFamily, String fontUrl, String source);

    void onFontLoad(String fontFamily, String fontUrl, String source);
}
