/*
 * Resolves fonts for template text. The constructor indexes files in the app cache's "typefaces"
 * folder by a normalised name. createTextStyle then loads a Typeface from the matching file when
 * the font name is not in the base loader's mTypefaceMap. When no file matches, the style uses
 * Typeface.DEFAULT. Anything else, including a thrown exception, falls back to
 * LiteEffectTextLoader.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.ugcvision.core.loader.ITextLoader;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.liteeffect.ext.LiteEffectTextLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TextLoader extends LiteEffectTextLoader {

    public static String TYPEFACE = "typefaces";

    /**
     * Maps a name with ".ttf" and hyphens removed to an absolute file path. For example,
     * "Foo-Bold.ttf" becomes the key "FooBold".
     */
    private final Map<String, String> sNameToFont = new HashMap<>();

    public TextLoader(Context context) {
        super(context);
        initTypeface();
    }

    private void initTypeface() {
        File folder = new File(mContext.getCacheDir(), TYPEFACE);
        // A missing folder, or a listing that returns null, leaves the map empty, so every font
        // takes the fallback paths.
        if (!folder.exists()) {
            return;
        }
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                continue;
            }
            // Keys are normalised the same way as fontName in createTextStyle, so "Foo-Bold" in a
            // template finds "Foo-Bold.ttf".
            sNameToFont.put(child.getName().replace(".ttf", "").replace("-", "").trim(), child.getAbsolutePath());
            Log.e(TYPEFACE, "initTypeface " + child.getName().replace(".ttf", "") + " : "  + child.getAbsolutePath());
        }
    }

    @Override
    public ITextLoader.TextStyle createTextStyle(TextModel text) {
        // A null fontName throws inside the try, and the catch hands the text to the base
        // implementation.
        try {
            String fontName = text.fontName.replace("-", "").trim();
            if (!TextUtils.isEmpty(fontName) && mTypefaceMap.get(fontName) == null) {
                Typeface typeface = null;
                if (!TextUtils.isEmpty(sNameToFont.get(fontName))) {
                    Log.e(TYPEFACE, "createFromFile" + fontName + " : "  + sNameToFont.get(fontName));
                    typeface = Typeface.createFromFile(sNameToFont.get(fontName));
                }
                // No cached file was found, so the style uses the default typeface instead of the
                // base loader.
                if (typeface == null) {
                    return createDefaultStyle(fontName, text.obliqueEnable);
                }
                ITextLoader.TextStyle style = new ITextLoader.TextStyle();
                style.mTypeface = typeface;
                style.mStyle = text.obliqueEnable ? Typeface.ITALIC : Typeface.NORMAL;
                return style;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return super.createTextStyle(text);
    }

    private ITextLoader.TextStyle createDefaultStyle(String fontName, boolean obliqueEnable) {

        int style = obliqueEnable ? Typeface.ITALIC : Typeface.NORMAL;
        // Only a hyphen after the first character matters. A "Regular" suffix keeps the weight
        // normal, and any other suffix, such as "Medium", makes it bold. Obliqueness adds italic
        // in both cases.
        int position = fontName.lastIndexOf("-");
        if (position > 0) {
            if (TextUtils.equals(fontName.substring(position + 1), "Regular")) {
                style = obliqueEnable ? Typeface.ITALIC : Typeface.NORMAL;
            } else {
                style = obliqueEnable ? Typeface.BOLD_ITALIC : Typeface.BOLD;
            }
        }
        ITextLoader.TextStyle textStyle = new ITextLoader.TextStyle();
        textStyle.mTypeface = Typeface.DEFAULT;
        textStyle.mStyle = style;
        return textStyle;
    }
}
