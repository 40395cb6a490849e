/*
 * Applies text style changes to one text item of an EditorProject through the project editor's
 * per-item setters. applyWordStyle is the entry point: it records the value in a static cache
 * keyed by style code, then dispatches on the WordStyleModel style constant, ignoring values of
 * the wrong type. Alpha styles read the current color and rewrite only its alpha channel, while
 * the effect style loads a JSON file and either hands it to the editor or copies a WordStyleBean's
 * fields onto the item after resetting it to plain white text. applyDefaultStyle is a fixed
 * sequence of applyWordStyle calls.
 */
package com.taobao.tixel.himalaya.business.word;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.java.ResourceInspector;
import com.taobao.tixel.himalaya.business.AppContext2;
import com.taobao.tixel.himalaya.business.common.util.FileUtils2;
import com.taobao.tixel.himalaya.business.common.util.FontUtils;
import com.taobao.tixel.himalaya.business.word.effect.DependencyLoader;
import com.taobao.tixel.himalaya.project.EditorProject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WordStyleApplier {

    /**
     * Last value applied for each style code, held process-wide and shared by every project and
     * item; a value whose toString is empty removes the entry.
     */
    private static SparseArray<Object> styleValues = new SparseArray<>();

    /**
     * A null value does nothing, not even a cache update. Flag styles treat only the Integer 1 as
     * on, so any other Integer turns them off. A value of the wrong type is cached but changes
     * nothing, except for the font style, where any non-WordData value selects the default font.
     * Unknown style codes are cached and otherwise ignored.
     */
    public static void applyWordStyle(EditorProject ep, String itemId, int style, Object value) {
        if (value == null) {
            return;
        }
        // Caching happens before the type checks, so a value the switch rejects still replaces the
        // cached one.
        cacheStyleValue(style, value);
        switch (style) {
            case WordStyleModel.WORD_STYLE_OUTLINE_ENABLE:
                if (value instanceof Integer) {
                    ep.editor.setTextOutlineEnable2(itemId, (int) value == 1 ? true : false);
                }
                break;
            case WordStyleModel.WORD_STYLE_OUTLINE_COLOR:
                if (value instanceof Integer) {
                    ep.editor.setTextOutlineColor2(itemId, (int) value);
                }
                break;
            case WordStyleModel.WORD_STYLE_OUTLINE_SIZE:
                // Outline size accepts Float or Integer and passes it as float, e.g.
                // applyDefaultStyle's Integer 5 becomes 5.0f.
                if (value instanceof Float || value instanceof Integer) {
                    ep.editor.setTextOutlineSize2(itemId, ((Number) value).floatValue());
                }
                break;
            case WordStyleModel.WORD_STYLE_OUTLINE_ALPHA:
                if (value instanceof Integer) {
                    // Example: a current outline color 0xFF000000 with value 30 gets alpha
                    // 255*30/100 = 76, giving 0x4C000000; the RGB bytes are kept.
                    long c = ep.editor.getTextOutlineColor2(itemId);
                    c = colorWithAlpha(c, (int) value);
                    ep.editor.setTextOutlineColor2(itemId, (int) c);
                }
                break;
            case WordStyleModel.WORD_STYLE_SHADOW_ENABLE:
                if (value instanceof Integer) {
                    ep.editor.setTextShadowEnable2(itemId, (int) value == 1 ? true : false);
                }
                break;
            case WordStyleModel.WORD_STYLE_SHADOW_COLOR:
                if (value instanceof Integer) {
                    ep.editor.setTextShadowColor2(itemId, (int) value);
                }
                break;
            case WordStyleModel.WORD_STYLE_SHADOW_OFFSETX:
                if (value instanceof Integer) {
                    // Offsets accept only Integer, so a Float offset is ignored rather than
                    // converted.
                    ep.editor.setTextShadowOffsetX2(itemId, (float) (int) value);
                }
                break;
            case WordStyleModel.WORD_STYLE_SHADOW_OFFSETY:
                if (value instanceof Integer) {
                    ep.editor.setTextShadowOffsetY2(itemId, (float) (int) value);
                }
                break;
            case WordStyleModel.WORD_STYLE_SHADOW_ALPHA:
                if (value instanceof Integer) {
                    long c = ep.editor.getTextShadowColor2(itemId);
                    c = colorWithAlpha(c, (int) value);
                    ep.editor.setTextShadowColor2(itemId, (int) c);
                }
                break;
            case WordStyleModel.WORD_STYLE_TEXT_BOLD:
                if (value instanceof Integer) {
                    ep.editor.setTextBold2(itemId, (int) value == 1 ? true : false);
                }
                break;
            case WordStyleModel.WORD_STYLE_TEXT_COLOR:
                if (value instanceof Integer) {
                    ep.editor.setTextColor2(itemId, (int) value);
                }
                break;
            case WordStyleModel.WORD_STYLE_TEXT_ITALICS:
                if (value instanceof Integer) {
                    ep.editor.setTextItalics2(itemId, (int) value == 1 ? true : false);
                }
                break;
            case WordStyleModel.WORD_STYLE_TEXT_UNDERLINE:
                if (value instanceof Integer) {
                    ep.editor.setTextUnderline2(itemId, (int) value == 1 ? true : false);
                }
                break;
            case WordStyleModel.WORD_STYLE_TEXT_FONT:
                // Any value other than WordData, such as an Integer, switches to the app's default
                // font instead of leaving the current font in place.
                String path = "";
                if (value instanceof WordData) {
                    path = ((WordData) value).mMaterialPath;
                } else {
                    path = FontUtils.getDefaultFontPath(AppContext2.getApplication());
                }
                ep.editor.setTextFont2(itemId, path);
                break;
            case WordStyleModel.WORD_STYLE_TEXT_ALPHA:
                if (value instanceof Integer) {
                    long c = ep.editor.getTextColor2(itemId);
                    c = colorWithAlpha(c, (int) value);
                    ep.editor.setTextColor2(itemId, (int) c);
                }
                break;
            case WordStyleModel.WORD_STYLE_TEXT_SIZE:
                if (value instanceof Integer) {
                    // The value is a font level, not a point size; FontUtils turns it into a
                    // factor that is set as the item's scale.
                    float textSize = FontUtils.fontLevelToScale((int) value);
                    ep.editor.setScale2(itemId, textSize);
                }
                break;

            case WordStyleModel.WORD_STYLE_EFFECT:
                // keep the text position across the effect change
                float x = ep.editor.getPositionX2(itemId);
                float y = ep.editor.getPositionY2(itemId);

                // Any value that is not a WordItem clears the effect and resets the style, as does
                // a WordItem with an empty path.
                if (value instanceof WordItem) {
                    applyTextStyle(ep, itemId, ((WordItem) value).mMaterialPath);
                } else {
                    applyTextStyle(ep, itemId, null);
                }

                ep.editor.setPosition2(itemId, x, y);
                break;
        }
    }

    /**
     * The effect is cleared first (applyTextStyles). An empty path resets the style. An unreadable or empty file
     * leaves the effect cleared but the style untouched.
     */
    private static void applyTextStyle(EditorProject ep, String itemId, String fontPath) {
        ep.editor.applyTextStyles(itemId);

        if (TextUtils.isEmpty(fontPath)) {
            resetStyle(ep, itemId);
            return;
        }

        // fontPath names a JSON effect file; an empty read returns after the effect was already
        // cleared above.
        String content = FileUtils2.readText(fontPath);
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            // Malformed JSON throws before resetStyle, so the cleared effect stays cleared while
            // the previous style is kept; the exception is only printed.
            JSONObject object = new JSONObject(content);
            String type = object.optString("type");

            // Reset runs before every branch, so each starts from opaque white, plain text with no
            // shadow, outline or colorful config.
            resetStyle(ep, itemId);
            if (TextUtils.equals("colorfulText", type)) {
                // colorfulText files are handed to the editor by path, not by content.
                ep.editor.setTextColorfulConfig2(itemId, fontPath);

            } else if (TextUtils.equals("textCombo", type)) {
                // textCombo content goes to the editor as JSON, with resolveComboItem as the
                // callback for its item maps.
                ep.editor.setTextPropertiesByJson2(itemId, content, item -> resolveComboItem(item));
            } else {

                // Any other type must carry an info string holding WordStyleBean JSON; getString
                // throws JSONException when it is missing, caught below after the reset has
                // already run.
                String info = object.getString("info");

                WordStyleBean styleBean = JSON.parseObject(info,
                    WordStyleBean.class);

                // Bean colors are long and are narrowed to int, keeping the low 32 bits, so
                // 0xFFFF0000 stays opaque red.
                ep.editor.setTextColor2(itemId, (int) styleBean.mTextColor);
                ep.editor.setTextBold2(itemId, styleBean.mBold == 1 ? true : false);
                ep.editor.setTextItalics2(itemId, styleBean.mItalics == 1 ? true : false);
                ep.editor.setTextUnderline2(itemId, styleBean.mUnderline == 1 ? true : false);

                // Shadow color and offsets are only written when the shadow is enabled, so a
                // disabled shadow leaves them as they were.
                if (styleBean.mShadowEnable == 1) {
                    ep.editor.setTextShadowEnable2(itemId, true);
                    ep.editor.setTextShadowColor2(itemId, (int) styleBean.mShadowColor);
                    ep.editor.setTextShadowOffsetX2(itemId, styleBean.mShadowOffsetX);
                    ep.editor.setTextShadowOffsetY2(itemId, styleBean.mShadowOffsetY);
                } else {
                    ep.editor.setTextShadowEnable2(itemId, false);
                }

                // As with the shadow, outline color and size are only written when the outline is
                // enabled.
                if (styleBean.mOutlineEnable == 1){
                    ep.editor.setTextOutlineEnable2(itemId, true);
                    ep.editor.setTextOutlineColor2(itemId, (int) styleBean.mOutlineColor);
                    ep.editor.setTextOutlineSize2(itemId, styleBean.mOutlineSize);
                } else {
                    ep.editor.setTextOutlineEnable2(itemId, false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the item map's path in place from the stored preference for its remoteId when both are
     * non-empty. It returns Pass whether or not a path was found.
     */
    private static ResourceInspector.Ret resolveComboItem(Map item) {
        String remoteId = (String) item.get("remoteId");
        if (!TextUtils.isEmpty(remoteId)) {
            String path = DependencyLoader.getPref(
                remoteId, "");
            if (!TextUtils.isEmpty(path)) {
                item.put("path", path);
            }
        }
        return ResourceInspector.Ret.Pass;
    }

    /**
     * Sets opaque white (0xFFFFFFFF), turns off bold, italics, underline, outline and shadow, and
     * clears the colorful config with an empty path. Outline and shadow colors, sizes and offsets
     * are left unchanged.
     */
    private static void resetStyle(EditorProject ep, String itemId) {
        ep.editor.setTextColor2(itemId, 0xFFFFFFFF);
        ep.editor.setTextItalics2(itemId, false);
        ep.editor.setTextUnderline2(itemId, false);
        ep.editor.setTextOutlineEnable2(itemId, false);
        ep.editor.setTextShadowEnable2(itemId, false);
        ep.editor.setTextBold2(itemId, false);

        ep.editor.setTextColorfulConfig2(itemId, "");
    }


    // alpha is a percentage (0-100)
    private static int colorWithAlpha(long color, int alpha) {
        // Integer division truncates: 100 gives 255, 50 gives 127, 30 gives 76. Values outside 0
        // to 100 are not clamped here.
        int alpha255 = 255 * alpha / 100;
        // Only the RGB bytes of color are kept; its previous alpha is dropped.
        int red = (int) ((color >> 16) & 0xFF);
        int green = (int) ((color >> 8) & 0xFF);
        int blue = (int) (color & 0xFF);
        return Color.argb(alpha255, red, green, blue);
    }

    /**
     * A null value or one whose toString is empty removes the style's entry; anything else
     * replaces it.
     */
    private static void cacheStyleValue(int style, @NonNull Object value) {
        if (value == null || value.toString().equals("")) {
            styleValues.delete(style);
        } else {
            styleValues.put(style, value);
        }
    }

    /**
     * Applies the fixed default look through applyWordStyle, so each value is also cached. Order
     * matters: the final shadow alpha step reads back the black shadow color set just before it
     * and turns it into 30% alpha, 0x4C000000.
     */
    public static void applyDefaultStyle(EditorProject project, String id) {
        // 文字描边开关默认打开
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_OUTLINE_ENABLE, 1);
        // 文字描边颜色默认黑色
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_OUTLINE_COLOR, 0xff000000);
        // 文字描边大小默认5
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_OUTLINE_SIZE, 5);

        // 文字斜体默认打开
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_TEXT_ITALICS, 1);

        // 文字阴影开关默认打开
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_SHADOW_ENABLE, 1);
        // 文字阴影颜色默认黑色
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_SHADOW_COLOR, 0xff000000);
        // 文字阴影默认向右下位移
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_SHADOW_OFFSETX, 14);
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_SHADOW_OFFSETY, 14);
        // 文字阴影透明度，百分比
        applyWordStyle(project, id, WordStyleModel.WORD_STYLE_SHADOW_ALPHA, 30);
    }
}
