package com.taobao.message.uikit.constant;

/**
 * 图片常量
 *
 */
public class ImageConstant {
    /**
     * 图片默认最小宽高,单位px
     */
    public static final float IMAGE_MIN_SIZE = 106.5f;

    /**
     * 图片默认最大宽高,单位px
     * 126(DP)*1.5f
     */
    public static final float IMAGE_MAX_SIZE = 126*1.5f;

    /**
     * Gif图片默认最大宽高,单位px
     * 140(DP)*85%*1.0f
     */
    public static final float IMAGE_GIF_MAX_SIZE = 140*0.85f*1.0f;

    /**
     * 网络获得的图片压缩界限大小100KB
     */
    public static final int NET_IMAGE_DEFAULT = 100;
}
