/*
 * Returns an intent's Serializable extra cast to the requested class, or null when it is missing
 * or another type, because isInstance rejects null.
 */
package com.taobao.taopai.file;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class IntentUtils {

    @Nullable
    public static <T extends Serializable> T getSerializable(@NonNull Intent intent,
            @NonNull String key, @NonNull Class<T> cls) {
        Serializable value = intent.getSerializableExtra(key);
        if (!cls.isInstance(value)) {
            return null;
        }
        return cls.cast(value);
    }
}
