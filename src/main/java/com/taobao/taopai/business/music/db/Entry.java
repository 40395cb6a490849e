/*
 * Abstract base holding an id-only column array and a type annotation kept at runtime, so
 * reflection can read its string value.
 */
package com.taobao.taopai.business.music.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class Entry {
    public static final String[] ID_PROJECTION = new String[] { "_id" };

    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public static @interface Table {
        String value();
    }
}
