// Stand-in for the image loader's com.taobao.phenix.request.SchemeInfo: turns a local file path, an
// asset name or a resource id into the URI that Phenix.load reads (file://, asset://, res://).
package com.taobao.phenix.request;

public class SchemeInfo {
    public static String wrapFile(String path) {
        return path == null || path.startsWith("file://") ? path : "file://" + path;
    }

    public static String wrapAsset(String name) {
        return "asset://" + name;
    }

    public static String wrapRes(int resId) {
        return "res://" + resId;
    }

    /** The resource id of a parsed res:// URL (see d.c); 0 for other URLs. */
    public int i;
}
