/*
 * Applies text style changes to a text in the MarvelBox editor. setWordStyle records each non-null
 * value under its style id in a shared static table, then routes it to the matching editor setter.
 * Along the way it converts percent alphas with getColor and loads whole effects from files
 * through setWordEffect. setWordEffect first clears the stored properties, then applies a colorful
 * config, a combo property file, or a fixed set of style fields read from JSON.
 * setDefaultWordStyle chains setWordStyle calls, and their order matters where an alpha step reads
 * a colour back.
 */
package com.taobao.tixel.himalaya.business.word;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.java.ResourceInspector;
import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;
import com.taobao.tixel.himalaya.business.common.util.EditorUtils;
import com.taobao.tixel.himalaya.business.common.util.FileUtil;
import com.taobao.tixel.himalaya.business.word.effect.MaterialResDependHandler;
import com.taobao.tixel.himalaya.marvel.MarvelBox;

import org.json.JSONException;
import org.json.JSONObject;

public class WordEditorHelper {

    /**
     * Keyed by style id rather than text id, so all texts share one latest value per style.
     */
    private static SparseArray<Object> sOpSparseArray = new SparseArray<>();

    /**
     * A null value returns before anything is recorded. A value of the wrong type, or an unknown
     * style id, is still recorded but changes nothing in the editor.
     */
    public static void setWordStyle(MarvelBox marvelBox, String textId, int styleType, Object value) {
        if (value == null) {
            return;
        }
        addUseStyle(styleType, value);
        switch (styleType) {
            case WordClipInfo.WORD_STYLE_TEXT_COLOR:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextColor(textId, (Integer) value);
                }
                break;

            case WordClipInfo.WORD_STYLE_TEXT_ALPHA:
                if (value instanceof Integer) {
                    // Alpha is a percent applied to the RGB of the current colour: 50 on red
                    // 0xFFFF0000 gives alpha 127.
                    long color = getColor(marvelBox.meEditor.getTextColor(textId), (Integer) value);
                    marvelBox.meEditor.setTextColor(textId, (int) color);
                }
                break;

            case WordClipInfo.WORD_STYLE_TEXT_BOLD:
                if (value instanceof Integer) {
                    // Only the integer 1 turns bold on, and 0, 2 or any other number turns it off.
                    // Italics, underline, outline and shadow enables follow the same rule.
                    marvelBox.meEditor.setTextBold(textId, (Integer) value == 1);
                }
                break;

            case WordClipInfo.WORD_STYLE_TEXT_ITALICS:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextItalics(textId, (Integer) value == 1);
                }
                break;

            case WordClipInfo.WORD_STYLE_TEXT_UNDERLINE:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextUnderline(textId, (Integer) value == 1);
                }
                break;

            case WordClipInfo.WORD_STYLE_TEXT_FONT:
                // Any value that is not a FontData, such as a string, falls back to the
                // application's default TTF font.
                String fontPath = value instanceof FontData
                    ? ((FontData) value).mMaterialPath
                    : EditorUtils.getDefaultFontTTFPath(HimalayaBusinessManager.getApplication());
                marvelBox.meEditor.setTextFont(textId, fontPath);
                break;

            case WordClipInfo.WORD_STYLE_TEXT_SIZE:
                if (value instanceof Integer) {
                    // The size goes through EditorUtils.sizeToScale and is applied as the text's
                    // scale, not as a font size.
                    float scale = EditorUtils.sizeToScale((Integer) value);
                    marvelBox.meEditor.setScale(textId, scale);
                }
                break;

            case WordClipInfo.WORD_STYLE_OUTLINE_ENABLE:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextOutlineEnable(textId, (Integer) value == 1);
                }
                break;

            case WordClipInfo.WORD_STYLE_OUTLINE_COLOR:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextOutlineColor(textId, (Integer) value);
                }
                break;

            case WordClipInfo.WORD_STYLE_OUTLINE_ALPHA:
                if (value instanceof Integer) {
                    long color = getColor(marvelBox.meEditor.getTextOutlineColor(textId), (Integer) value);
                    marvelBox.meEditor.setTextOutlineColor(textId, (int) color);
                }
                break;

            case WordClipInfo.WORD_STYLE_OUTLINE_SIZE:
                // Accepts a Float as well as an Integer; a float is truncated, so 2.7f sets size
                // 2.
                if (value instanceof Float || value instanceof Integer) {
                    marvelBox.meEditor.setTextOutlineSize(textId, ((Number) value).intValue());
                }
                break;

            case WordClipInfo.WORD_STYLE_EFFECT:
                // The position is read before the effect is applied and written back after it, so
                // the text stays in place whatever setWordEffect resets.
                float x = marvelBox.meEditor.getPositionX(textId);
                float y = marvelBox.meEditor.getPositionY(textId);
                if (value instanceof WordEffectData) {
                    setWordEffect(marvelBox, textId, ((WordEffectData) value).mMaterialPath);
                } else {
                    // Any other value removes the effect, because a null path makes setWordEffect
                    // restore the plain defaults.
                    setWordEffect(marvelBox, textId, null);
                }
                marvelBox.meEditor.setPosition(textId, x, y);
                break;
            case WordClipInfo.WORD_STYLE_SHADOW_ENABLE:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextShadowEnable(textId, (Integer) value == 1);
                }
                break;

            case WordClipInfo.WORD_STYLE_SHADOW_COLOR:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextShadowColor(textId, (Integer) value);
                }
                break;

            case WordClipInfo.WORD_STYLE_SHADOW_ALPHA:
                if (value instanceof Integer) {
                    long color = getColor(marvelBox.meEditor.getTextShadowColor(textId), (Integer) value);
                    marvelBox.meEditor.setTextShadowColor(textId, (int) color);
                }
                break;

            case WordClipInfo.WORD_STYLE_SHADOW_OFFSETX:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextShadowOffsetX(textId, (Integer) value);
                }
                break;

            case WordClipInfo.WORD_STYLE_SHADOW_OFFSETY:
                if (value instanceof Integer) {
                    marvelBox.meEditor.setTextShadowOffsetY(textId, (Integer) value);
                }
                break;

        }

    }


    /**
     * The steps run in a fixed order. Stored properties are cleared first; an empty path then
     * resets the defaults and stops, and an empty or unreadable file stops with only the clear
     * done. Valid JSON is dispatched on its type field.
     */
    private static void setWordEffect(MarvelBox editor, String textId, String path) {
        // 先将样式相关属性清数据
        editor.meEditor.clearTextProperties(textId);
        if (TextUtils.isEmpty(path)) {
            clearWordEffect(editor, textId);
            return;
        }

        String info = FileUtil.readFromFile(path);
        if (TextUtils.isEmpty(info)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(info);
            String wordStyleType = jsonObject.optString("type");
            // This runs only after the file has parsed as JSON, so a malformed file skips the
            // reset.
            clearWordEffect(editor, textId);
            if (TextUtils.equals("colorfulText", wordStyleType)) {
                editor.meEditor.setTextColorfulConfig(textId, path);
            } else if (TextUtils.equals("textCombo", wordStyleType)) {
                // For each property that has a remoteId, the callback swaps in the local path
                // registered by MaterialResDependHandler when one exists, and it always lets the
                // property pass.
                editor.meEditor.setTextPropertiesByJson(textId, path, property -> {
                    String remoteId = property.get("remoteId");
                    if (!TextUtils.isEmpty(remoteId)) {
                        String recourePath = MaterialResDependHandler.getString(remoteId, "");
                        if (!TextUtils.isEmpty(recourePath)) {
                            property.put("path", recourePath);
                        }
                    }
                    return ResourceInspector.Ret.Pass;
                });
            } else {
                // Any other type needs an info string holding a WordStyleBean. A missing key
                // throws JSONException, which is caught below after clearWordEffect has already
                // run.
                String wordStyleInfo = jsonObject.getString("info");
                WordStyleBean wordStyleBean = JSON.parseObject(wordStyleInfo, WordStyleBean.class);

                editor.meEditor.setTextColor(textId, (int) wordStyleBean.mTextColor);
                editor.meEditor.setTextBold(textId, wordStyleBean.mBold == 1);
                editor.meEditor.setTextItalics(textId, wordStyleBean.mItalics == 1);
                editor.meEditor.setTextUnderline(textId, wordStyleBean.mUnderline == 1);

                // Shadow colour and offsets are written only when the shadow is enabled; otherwise
                // just the flag is set.
                if (wordStyleBean.mShadowEnable == 1) {
                    editor.meEditor.setTextShadowEnable(textId, true);
                    editor.meEditor.setTextShadowColor(textId, (int) wordStyleBean.mShadowColor);
                    editor.meEditor.setTextShadowOffsetX(textId, wordStyleBean.mShadowOffsetX);
                    editor.meEditor.setTextShadowOffsetY(textId, wordStyleBean.mShadowOffsetY);
                } else {
                    editor.meEditor.setTextShadowEnable(textId, false);
                }

                if (wordStyleBean.mOutlineEnable == 1) {
                    editor.meEditor.setTextOutlineEnable(textId, true);
                    editor.meEditor.setTextOutlineColor(textId, (int) wordStyleBean.mOutlineColor);
                    editor.meEditor.setTextOutlineSize(textId, wordStyleBean.mOutlineSize);
                } else {
                    editor.meEditor.setTextOutlineEnable(textId, false);
                }
            }

        } catch (JSONException e) {
            // Parse errors and missing-key errors from org.json are printed, and the method
            // returns.
            e.printStackTrace();
        }

    }

    /**
     * Resets the text to opaque white with bold, italics, underline, outline and shadow off and no
     * colorful config. Font, scale and the outline and shadow colours are left as they are.
     */
    private static void clearWordEffect(MarvelBox editor, String textId) {
        editor.meEditor.setTextColor(textId, 0xFFFFFFFF);
        editor.meEditor.setTextItalics(textId, false);
        editor.meEditor.setTextUnderline(textId, false);
        editor.meEditor.setTextOutlineEnable(textId, false);
        editor.meEditor.setTextShadowEnable(textId, false);
        editor.meEditor.setTextBold(textId, false);
        editor.meEditor.setTextColorfulConfig(textId, "");
    }

    /**
     * Converts a percent alpha to the 0 to 255 range with integer division, so 30 gives 76. Only
     * the low 24 RGB bits of color are kept, so its own alpha is replaced.
     */
    private static int getColor(long color, int alpha) {
        alpha = alpha * 255 / 100;
        int red = (int) ((color >> 16) & 0xff);
        int green = (int) ((color >> 8) & 0xff);
        int blue = (int) ((color) & 0xff);
        return Color.argb(alpha, red, green, blue);
    }


    /**
     * A value whose text is empty removes the entry for that style id; any other value replaces
     * it.
     */
    private static void addUseStyle(int styleType, @NonNull Object o) {
        if (o == null || o.toString().equals("")) {
            sOpSparseArray.delete(styleType);
        } else {
            sOpSparseArray.put(styleType, o);
        }
    }

    /**
     * Shadow alpha must come after shadow colour, because the alpha step reads the colour back:
     * opaque black plus 30 percent gives black at alpha 76. In the reverse order, the colour call
     * would restore full opacity.
     */
    public static void setDefaultWordStyle(MarvelBox editorVision, String textId) {
        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_OUTLINE_ENABLE, 1);
        // 0XFF000000 is an int literal, so it boxes to an Integer and passes the type check in the
        // colour cases.
        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_OUTLINE_COLOR, 0XFF000000);
        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_OUTLINE_SIZE, 5);

        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_TEXT_ITALICS, 1);

        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_SHADOW_ENABLE, 1);
        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_SHADOW_COLOR, 0XFF000000);
        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_SHADOW_OFFSETX, 14);
        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_SHADOW_OFFSETY, 14);
        setWordStyle(editorVision, textId, WordClipInfo.WORD_STYLE_SHADOW_ALPHA, 30);


    }
}
