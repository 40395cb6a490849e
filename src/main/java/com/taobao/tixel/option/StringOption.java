/*
 * An option that names a string key. create is the only way to build one, and it always sets
 * stringValue to null.
 */
package com.taobao.tixel.option;

import android.support.annotation.Nullable;

public class StringOption extends Option<String> {

    @Nullable
    public final String stringValue;

    private StringOption(String key, @Nullable String stringValue) {
        super(key);
        this.stringValue = stringValue;
    }

    public static StringOption create(String key) {
        return new StringOption(key, null);
    }

}
