/*
 * Reads a shader source as text from the assets under a fixed shader folder, so "a.glsl" comes
 * from "taopai/alimedia/shader/a.glsl"; a read failure gives an empty string.
 */
package com.taobao.android.alimedia.storage;

import android.content.Context;
import android.content.res.AssetManager;

import com.taobao.tixel.android.assets.AssetLoader;

import java.io.IOException;

public class ShaderLoader {

    public static String loadShader(Context context, String shader) {
        AssetManager assetManager = context.getAssets();
        try {
            return AssetLoader.readText(assetManager, "taopai/alimedia/shader/"+shader);
        } catch (IOException e) {
            return "";
        }
    }
}
