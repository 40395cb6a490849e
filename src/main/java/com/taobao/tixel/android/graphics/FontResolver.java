/*
 * Abstract hook that picks a Typeface from a list of names, or returns null when none matches.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class FontResolver {
    @Nullable
    abstract public Typeface resolve(@NonNull String[] text);
}
