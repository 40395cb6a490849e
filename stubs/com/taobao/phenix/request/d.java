// Stand-in for the image library's (Phenix) request-URL helper: b(name) names a packaged asset
// image as a loadable URL (the standard Android asset file URI).
package com.taobao.phenix.request;

public class d {
    public static String b(String assetName) {
        return "file:///android_asset/" + assetName;
    }
}
