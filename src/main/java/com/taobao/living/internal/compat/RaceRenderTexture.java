/*
 * Wraps a librace Texture2D as a RenderTexture, forwarding each call to it. getTexture exposes the
 * wrapped object so RaceRenderNode can pass the raw texture to the engine.
 */
package com.taobao.living.internal.compat;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.taobao.android.librace.Texture2D;
import com.taobao.living.api.RenderTexture;

public class RaceRenderTexture implements RenderTexture {
    Texture2D mTexture;
    public RaceRenderTexture(Texture2D texture2D) {
        mTexture = texture2D;
    }

    public Texture2D getTexture() {
        return mTexture;
    }

    @Override
    public boolean initTexture(int width, int height, boolean isOES) {
        return mTexture.initWithSize(width, height, isOES);
    }

    @Override
    public boolean initWithBitmap(Bitmap bitmap) {
        return mTexture.initWithBitmap(bitmap);
    }

    @Override
    public boolean initTexture(Bitmap bitmap) {
        // Identical to initWithBitmap; both interface methods reach Texture2D.initWithBitmap.
        return mTexture.initWithBitmap(bitmap);
    }

    @Override
    public Point getSize() {
        return mTexture.getSize();
    }

    @Override
    public Bitmap readToBitmap() {
        return mTexture.readToBitmap();
    }

    @Override
    public int getTextureId() {
        return mTexture.getTextureId();
    }

    @Override
    public void release() {
        mTexture.release();
    }
}
