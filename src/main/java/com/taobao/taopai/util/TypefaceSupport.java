package com.taobao.taopai.util;

import android.graphics.Typeface;

/**
 * Typefaces the pages use.
 */
public class TypefaceSupport {

    /** The monospace face, so that changing digits (timers) keep their width. */
    public static Typeface getMonospaceTypeface() {
        return Typeface.MONOSPACE;
    }
}
