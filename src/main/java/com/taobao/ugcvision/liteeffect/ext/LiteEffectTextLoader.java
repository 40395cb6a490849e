/*
 * Builds and caches a TextStyle for text models, keyed by font name and oblique flag. prepare
 * fills the cache from those of the script's text models that name a font. getTextStyle serves
 * styles from the cache, creating and caching one on a miss. Every style uses the default
 * typeface, and only its style flag varies.
 */
package com.taobao.ugcvision.liteeffect.ext;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.taobao.ugcvision.core.loader.IResLoader;
import com.taobao.ugcvision.core.loader.ITextLoader;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.TextModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;

import java.util.List;
import java.util.Map;

public class LiteEffectTextLoader implements ITextLoader {

    protected Context mContext;
    /**
     * Keys come from getKey, for example "Foo-Bold-1"; subclasses add entries through save.
     */
    protected final Map<String, TextStyle> mTypefaceMap = new ArrayMap<>();

    public LiteEffectTextLoader(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean prepare(Context context, @Nullable IResLoader resLoader, StandardScript script) {
        List<VisualBaseModel> contents = script.getContents();
        for (VisualBaseModel content : contents) {
            if (content instanceof TextModel) {
                if (!TextUtils.isEmpty(((TextModel) content).fontName)) {
                    TextStyle typeface = createTextStyle((TextModel) content);
                    save((TextModel) content, typeface);
                }
            }
        }
        return true;
    }

    @Override
    public TextStyle getTextStyle(TextModel textModel) {
        TextStyle typeface = mTypefaceMap.get(getKey(textModel));
        if (typeface == null) {
            typeface = createTextStyle(textModel);
            save(textModel, typeface);
        }
        return typeface;
    }

    /**
     * The style comes from the model alone: obliqueEnable gives ITALIC, and any suffix after the
     * first '-' other than "Regular" turns it into BOLD or BOLD_ITALIC. For example, a non-oblique
     * "Foo-Regular" gives NORMAL, an oblique "Foo-Bold" gives BOLD_ITALIC, and an oblique "Foo"
     * gives ITALIC. A '-' at index 0 adds no bold.
     */
    public TextStyle createTextStyle(TextModel textModel) {
        try {
            String fontName = textModel.fontName;
            if (TextUtils.isEmpty(fontName) || mTypefaceMap.get(fontName) != null) {
                return new TextStyle(Typeface.DEFAULT, Typeface.NORMAL);
            }

            Typeface typeface = Typeface.DEFAULT;
            int style = Typeface.NORMAL;

            if (textModel.obliqueEnable) {
                style = Typeface.ITALIC;
            }

            int splitIndex = fontName.indexOf("-");
            if (splitIndex > 0) {
                String fontStyle = fontName.substring(splitIndex + 1);
                if (!TextUtils.equals(fontStyle, "Regular")) {
                    style = textModel.obliqueEnable ? Typeface.BOLD_ITALIC : Typeface.BOLD;
                }
            }
            TextStyle textStyle = new TextStyle();
            textStyle.mTypeface = typeface;
            textStyle.mStyle = style;
            return textStyle;
        } catch (Throwable throwable) {
            // Any failure, such as reading fontName from a null model, yields the default normal
            // style below.
            throwable.printStackTrace();
        }

        return new TextStyle(Typeface.DEFAULT, Typeface.NORMAL);
    }

    protected final void save(TextModel textModel, TextStyle typeface) {
        mTypefaceMap.put(getKey(textModel), typeface);
    }

    /**
     * A null model maps to "default_key"; otherwise the font name gets "-1" when oblique and "-0"
     * when not, so one font is cached separately for each flag value.
     */
    private String getKey(TextModel textModel) {
        if (textModel == null) {
            return "default_key";
        }
        return textModel.fontName + (textModel.obliqueEnable ? "-1" : "-0");
    }
}
