/*
 * A Layer drawn from an external texture, with an optional transform matrix and a size.
 */
package com.taobao.tixel.api.stage.compat;

import android.support.annotation.Nullable;

public interface TextureLayer extends Layer {

    void setTexture(int nativeTexture, int textureTarget, @Nullable float[] transformMatrix);

    void setSize(int width, int height);

}
