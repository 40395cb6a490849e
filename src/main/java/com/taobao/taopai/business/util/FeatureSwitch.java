/*
 * Declares a switch that reports whether it is enabled, and FeatureKey, which pairs a setting name
 * with a non-null default value.
 */
package com.taobao.taopai.business.util;

import android.support.annotation.NonNull;

public interface FeatureSwitch {

    final class FeatureKey<T> {
        @NonNull
        public final T defaultValue;
        public final String name;

        public FeatureKey(String name, @NonNull T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }
    }

    /**
     * A Boolean key whose default is true.
     */
    public static final FeatureKey<Boolean> KEY_IMAGE_QUERY_NO_SIZE = new FeatureKey<Boolean>("imageQueryNoSize_201907", true);

    boolean isEnabled();
}
