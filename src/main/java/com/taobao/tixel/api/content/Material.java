package com.taobao.tixel.api.content;

/**
 * Base type returned by the loader; subclasses report which file format they came from.
 */
public abstract class Material {
    public static final int FORMAT_UNKNOWN = 0;
    public static final int FORMAT_ZIP = 1;
    public static final int FORMAT_MAI = 2;

    /**
     * @return the format of this material, one of the FORMAT_ constants
     */
    public abstract int getMaterialFormat();
}
