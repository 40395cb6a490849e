/*
 * Text-size constants and font helpers for the editor. applyDefaultFont copies the bundled font
 * from assets into the cache font folder when it is missing, then passes that path to the
 * project's core editor. Also trims sentence punctuation and maps size levels to scales.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.himalaya.business.common.path.PathUtils;
import com.taobao.tixel.himalaya.business.edit.model.BaseData;
import com.taobao.tixel.himalaya.project.EditorProject;

import java.util.HashMap;
import java.util.Map;

public final class FontUtils {

    public static final float FONT_MIN_SCALE = 0.3f;
    public static final float FONT_MAX_SCALE = 3.0f;
    public static final float SCALE_DEFAULT = 1f;
    public static final float SCALE_STICKER = 0.5f;
    public static final float POSITION_OFFSET = 0.5f;
    public static final int FONT_DEFAULT_SIZE = 15;
    public static final int FONT_DEFAULT_OUTLINE_SIZE = 4;
    public static final int FONT_MAX_OUTLINE_SIZE = 16;

    private static int fontScaleLevel = 0;
    private static final Map<String, BaseData> fontCache = new HashMap<>();

    public static String getDefaultFontPath(Context context) {
        // getFontDir already ends in "/font/", so the result is "<cache>/font/font/" plus the file
        // name, mirroring the asset's relative path.
        return PathUtils.getFontDir() + "font/Alibaba-PuHuiTi-Heavy.ttf";
    }

    public static void applyDefaultFont(Context context,EditorProject project){
        if(!FileUtils2.exists2(getDefaultFontPath(context))){
            AssetUtils.copyAsset(context,"font/Alibaba-PuHuiTi-Heavy.ttf",getDefaultFontPath(context));
        }

        project.editor.getCoreEditor2().setDefaultFontFile(getDefaultFontPath(context));
    }

    /**
     * Removes at most one final ASCII comma, full-width comma or ideographic full stop, so "a,,"
     * becomes "a,". Null or empty input comes back unchanged.
     */
    public static String stripTrailingComma(String input)
    {
        if (TextUtils.isEmpty(input))
        {
            return input;
        }

        char lastChar = input.charAt(input.length() - 1);
        if (lastChar != ',' && lastChar != '，' && lastChar != '。')
        {
            return input;
        }

        return input.substring(0, input.length() - 1);
    }

    /**
     * 字号（1-100）转换到缩放（0.3-3）
     */
    public static float fontLevelToScale(int level){
        // Two linear pieces meet at level 15, scale 1.0. Above it, level 50 gives 1 + 35 × 2/85 ≈
        // 1.82. At or below it, each level adds 0.05, so level 8 gives 0.65. Nothing clamps, so
        // level 0 gives 0.25.
        if(level > FONT_DEFAULT_SIZE){
            return SCALE_DEFAULT + (level - FONT_DEFAULT_SIZE) * (FONT_MAX_SCALE - SCALE_DEFAULT) / (85f);
        }else{
            return FONT_MIN_SCALE + (level - 1) * (SCALE_DEFAULT - FONT_MIN_SCALE) / (14f/*15 - 1f*/);
        }
    }
}
