/*
 * Contract for text loading: prepare readies the loader for one script, given a context and a
 * resource loader that may be null, and reports success. getTextStyle then answers for each text
 * model with a TextStyle.
 */
package com.taobao.ugcvision.core.loader;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;

import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.TextModel;

public interface ITextLoader {
    boolean prepare(Context context, @Nullable IResLoader resLoader, StandardScript standardScript);

    TextStyle getTextStyle(TextModel textModel);

    /**
     * Mutable pair of a Typeface and an int style; the no-argument form leaves mTypeface null and
     * mStyle 0.
     */
    class TextStyle {
        public int mStyle;
        public Typeface mTypeface;

        public TextStyle() {
        }

        public TextStyle(Typeface typeface, int style) {
            mTypeface = typeface;
            mStyle = style;
        }
    }
}
