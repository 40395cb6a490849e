package com.taobao.tixel.android.graphics;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Maps an ordered list of family names to a Typeface, as a CSS font-family list is resolved.
 */
public abstract class TypefaceResolver {
    /**
     * Given a list of family names, return the first valid Typeface.
     *
     * @param families
     * @return null, if no matching font were found
     */
    @Nullable
    public abstract Typeface getTypeface(@NonNull String[] families);
}
