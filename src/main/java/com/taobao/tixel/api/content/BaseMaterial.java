package com.taobao.tixel.api.content;

/**
 * base type for materials such as filters.
 */
public abstract class BaseMaterial {

    public static final int FORMAT_UNKNOWN = 0;
    public static final int FORMAT_ZIP = 1;
    public static final int FORMAT_MAI = 2;

    /**
     * One of the FORMAT_ constants; FORMAT_UNKNOWN (0) when the type is not recognised.
     */
    public abstract int getMaterialFormat();


}
