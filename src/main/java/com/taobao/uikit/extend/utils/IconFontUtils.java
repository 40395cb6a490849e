package com.taobao.uikit.extend.utils;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

/**
 * The uikit icon font (asset "uik_iconfont.ttf"), shared by the views that draw icons: loaded at the
 * first refer and dropped when the last view lets go. Without the asset the views draw in the
 * default typeface (null).
 */
public class IconFontUtils {
    private static final String FONT_ASSET = "uik_iconfont.ttf";
    private static Typeface typeface;
    private static int references;

    public static synchronized Typeface refer(View view) {
        if (typeface == null && view != null) {
            try {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                Log.w("IconFontUtils", "icon font not available: " + e.getMessage());
            }
        }
        references++;
        return typeface;
    }

    public static synchronized void unRefer(View view) {
        if (references > 0 && --references == 0) {
            typeface = null;
        }
    }
}
