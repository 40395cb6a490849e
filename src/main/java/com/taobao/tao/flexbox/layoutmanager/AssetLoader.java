package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;

/**
 * Loads the layout engine's bundled files.
 */
public class AssetLoader {

    /** The text of the asset fileName, or null when it can't be read (as Util.loadFileContent). */
    public static String load(String fileName, Context context) {
        return Util.loadFileContent(fileName, context);
    }
}
