/*
 * Holds a single shared instance and one string switch constant; the private constructor allows no
 * other instances.
 */
package com.taobao.message.container.config;

import kotlin.Metadata;

/**
 * Describe：
 * constants
 */

@Metadata
public final class Constants {
    public static final Constants INSTANCE = new Constants();
    public static final String SWITCH = "asd";

    private Constants() {
    }
}
