// Stand-in for the image library's (Phenix) request-URL helper: b(name) names a packaged asset
// image as a loadable URL (the standard Android asset file URI).
package com.taobao.phenix.request;

public class d {
    public static String b(String assetName) {
        return "file:///android_asset/" + assetName;
    }

    /** The URL of a local file path (file://path), as SchemeInfo.wrapFile. */
    public static String a(String path) {
        return SchemeInfo.wrapFile(path);
    }

    /** The URL of a drawable resource (res://id), as SchemeInfo.wrapRes. */
    public static String a(int resId) {
        return SchemeInfo.wrapRes(resId);
    }

    /** The parts of an image URL: i is the resource id of a res:// URL (its last path part), else 0. */
    public static SchemeInfo c(String url) {
        SchemeInfo info = new SchemeInfo();
        if (url != null && url.startsWith("res://")) {
            try {
                info.i = Integer.parseInt(url.substring(url.lastIndexOf('/') + 1));
            } catch (NumberFormatException ignored) {
            }
        }
        return info;
    }
}
