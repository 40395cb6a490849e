package com.taobao.tixel.android.res;

import android.content.res.AssetManager;

import com.taobao.tixel.io.IOUtil;

import java.io.IOException;
import java.io.InputStream;

/** Reads the app's bundled assets. */
public class AssetUtil {

    /** The whole text of the asset at the given path, read as UTF-8. */
    public static String getString(AssetManager assets, String path) throws IOException {
        try (InputStream is = assets.open(path)) {
            return IOUtil.toString(is);
        }
    }
}
