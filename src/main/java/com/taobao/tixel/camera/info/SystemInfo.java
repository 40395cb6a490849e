/*
 * Holds three string arrays of system data for fastjson, together with constant names of Android
 * read-only system properties. The constants group property keys by build version, product, build
 * id, hardware, bootloader and OpenGL ES.
 */
package com.taobao.tixel.camera.info;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfo {
    /**
     * The blank line below does not detach this annotation, so it still applies to
     * systemProperties.
     */
    @JSONField(name = "systemProperties")

    public String[] systemProperties;
    @JSONField(name = "systemBuildProperties")
    public String[] systemBuildProperties;
    @JSONField(name = "systemAvailableFeatures")
    public String[] systemAvailableFeatures;
    
    /**
     * Key names only. This class never reads or fills values from them, and the arrays above hold
     * whatever strings the filler supplies.
     */
    public static final String RO_BUILD_VERSION_SDK = "ro.build.version.sdk";
    public static final String RO_BUILD_VERSION_INCREMENTAL = "ro.build.version.incremental";
    public static final String RO_BUILD_VERSION_RELEASE = "ro.build.version.release";
    public static final String RO_BUILD_VERSION_SECURITY_PATCH = "ro.build.version.security_patch";
    public static final String RO_BUILD_VERSION_CODENAME = "ro.build.version.codename";
    public static final String RO_BUILD_VERSION_BASE_OS = "ro.build.version.base_os";

    public static final String RO_PRODUCT_MANUFACTURER = "ro.product.manufacturer";
    public static final String RO_PRODUCT_BRAND = "ro.product.brand";
    public static final String RO_PRODUCT_MODEL = "ro.product.model";
    public static final String RO_PRODUCT_NAME = "ro.product.name";
    public static final String RO_PRODUCT_BOARD = "ro.product.board";
    public static final String RO_PRODUCT_DEVICE = "ro.product.device";

    public static final String RO_BUILD_ID = "ro.build.id";
    public static final String RO_BUILD_DISPLAY_ID = "ro.build.display.id";

    public static final String RO_HARDWARE = "ro.hardware";

    public static final String RO_BOOTLOADER = "ro.bootloader";

    public static final String RO_OPENGLES_VERSION = "ro.opengles.version";
}
