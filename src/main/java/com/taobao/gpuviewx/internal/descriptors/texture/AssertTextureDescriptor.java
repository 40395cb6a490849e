/*
 * Uploads an image from the app's assets as a 2D texture. attach opens the named asset and decodes
 * it to a Bitmap. It then writes the Bitmap as level 0 of the texture bound to GL_TEXTURE_2D,
 * recycles it and returns its size.
 */
package com.taobao.gpuviewx.internal.descriptors.texture;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.texture.IGLTextureDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class AssertTextureDescriptor implements IGLTextureDescriptor {
    /**
     * Held weakly so the descriptor does not keep the Context alive; once the Context is
     * collected, attach returns null.
     */
    private final WeakReference<Context> mContext;
    private final String mFileName;
    private final String mName;

    public AssertTextureDescriptor(Context context, String fileName, String entryName) {
        mContext = new WeakReference<>(context);
        mFileName = fileName;
        mName = entryName;
    }

    @Override
    public Size<Integer> attach() {
        try {
            Context context = mContext.get();
            if (context == null) {
                return null;
            }
            AssetManager assets = context.getAssets();
            InputStream inputStream = assets.open(mFileName);
            Bitmap image = BitmapFactory.decodeStream(inputStream);
            int width = image.getWidth();
            int height = image.getHeight();
            // Writes into whichever texture is currently bound to GL_TEXTURE_2D, so the caller
            // must bind it, with a current GL context, before calling attach.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
            image.recycle();
            return new Size<Integer>(width, height);
        } catch (IOException e) {
            Log.e("AssertETC1TextureDescriptor", "Can not load texture from asset file", e.toString());
            return null;
        }
    }

    @Override
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}
