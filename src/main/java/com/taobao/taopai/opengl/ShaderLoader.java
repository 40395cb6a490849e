/*
 * Reads shader source text from the app's assets, looking up each name under the
 * taopai/stage/shader/ folder and passing IOException on to the caller.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.tixel.android.assets.AssetLoader;

import java.io.IOException;

public class ShaderLoader
{
    private final AssetManager assets;

    public ShaderLoader(AssetManager assets) {
        this.assets = assets;
    }

    public String readShader(String opt) throws IOException {
        return AssetLoader.readText(this.assets, "taopai/stage/shader/" + opt);
    }
}
