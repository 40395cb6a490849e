package com.taobao.taopai.stage;

import android.graphics.Typeface;

/** The system's built-in typefaces, by style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
public final class Typefaces {

    private Typefaces() {
    }

    public static Typeface getBuiltin(int style) {
        return Typeface.defaultFromStyle(style);
    }
}
