/*
 * Holds the shared scale and size limits for editor text and stickers, plus small editor helpers.
 * prepareDefaultFontTTF copies the bundled heavy font from assets into the font directory once,
 * then points the core editor at that file. removeLastPunctuation and sizeToScale are pure helpers
 * that take text and font sizes from the UI.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.himalaya.business.common.config.PathConfig;
import com.taobao.tixel.himalaya.business.edit.model.BaseData;
import com.taobao.tixel.himalaya.marvel.MarvelBox;

import java.util.HashMap;
import java.util.Map;

public final class EditorUtils {

    public static final float SCALE_DEFAULT = 1f;

    //字体最大尺寸
    public static final float FONT_MAX_SCALE = 3f;

    //字体最小尺寸
    public static final float FONT_MIN_SCALE = 0.3f;

    //字体默认尺寸
    public static final int FONT_DEFAULT_SIZE = 15;

    //字体描边默认宽度
    public static final int FONT_DEFAULT_OUTLINE_SIZE = 4;

    //字体描边最大宽度
    public static final int FONT_MAX_OUTLINE_SIZE = 16;

    //贴纸缩放比例
    public static final float SCALE_STICKER = 0.5f;

    public static final float POSITION_OFFSET = 0.5f;

    private static final Map<String, BaseData> sBaseDatas = new HashMap<>();

    /**
     * 将默认字体从assets拷贝到字体目录（如不存在），并设置为编辑器的默认字体
     */
    public static void prepareDefaultFontTTF(Context context, MarvelBox marvelBox) {
        // The copy runs only when the target file is missing, so an existing file is never
        // overwritten. The editor is pointed at the path on every call either way.
        if (!FileUtil.isFileExist(getDefaultFontTTFPath(context))) {
            AssetsUtils.copyAssets(context, "font/Alibaba-PuHuiTi-Heavy.ttf", getDefaultFontTTFPath(context));
        }
        marvelBox.meEditor.getCoreEditor().setDefaultFontFile(getDefaultFontTTFPath(context));

    }

    public static String getDefaultFontTTFPath(Context context) {
        return PathConfig.getFontDir() + "font/Alibaba-PuHuiTi-Heavy.ttf";
    }

    /**
     * Strips exactly one trailing ASCII comma, full-width comma or full-width full stop. For
     * example, "好，，" becomes "好，". Null or empty input is returned unchanged.
     */
    public static String removeLastPunctuation(String target) {
        if (TextUtils.isEmpty(target)) {
            return target;
        }
        char lastChar = target.charAt(target.length() - 1);
        if (lastChar == ',' || lastChar == '，' || lastChar == '。') {
            return target.substring(0, target.length() - 1);
        }
        return target;
    }

    /**
     * The mapping has two linear pieces that meet at the default size. Size 1 gives 0.3
     * (FONT_MIN_SCALE), size 15 gives 0.3 + 14*0.7/14 = 1.0, and size 100 gives 1 + 85*2/85 = 3.0
     * (FONT_MAX_SCALE). Values outside 1..100 are not clamped, so size 0 gives 0.25.
     */
    public static float sizeToScale(int size) {
        float scale;
        if (size > FONT_DEFAULT_SIZE) {
            scale = 1f + (size - FONT_DEFAULT_SIZE) * 2f / 85f;
        } else {
            scale = 0.3f + (size - 1) * 0.7f / 14f;
        }
        return scale;
    }

    private static int sPlayerHeight;
}
