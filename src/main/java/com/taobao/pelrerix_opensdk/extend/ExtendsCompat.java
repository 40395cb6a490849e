package com.taobao.pelrerix_opensdk.extend;

/**
 * Tells the live SDK which host app it runs in. This build is the anchor app itself, not one of
 * the other hosts (the main shopping app, the seller workbench, the viewer app).
 */
public class ExtendsCompat {

    public static boolean isNotAnchor() {
        return false;
    }

    public static boolean isTaoBao() {
        return false;
    }

    public static boolean isQianNiu() {
        return false;
    }

    public static boolean isDianTao() {
        return false;
    }
}
