/*
 * Reads shader source text from the assets under taopai/alimedia/shader/ and returns an empty
 * string when reading fails, so a missing shader looks the same as an empty one.
 */
package com.taobao.android.alimedia.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.taobao.tixel.android.assets.AssetLoader;

import java.io.IOException;

public class CaptureFileUtil {
    public static String readShader(Context context, String name) {
        AssetManager am = context.getAssets();
        String result = "";
        try {
            result = AssetLoader.readText(am, "taopai/alimedia/shader/" + name);
        } catch (IOException e) {
            return "";
        }
        return result;
    }
}
