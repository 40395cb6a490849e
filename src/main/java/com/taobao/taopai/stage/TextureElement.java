/*
 * Native element that shows a texture, a bitmap, or a bitmap loaded from a path, with an alpha. It
 * also acts as a Handler.Callback whose messages drive the onTimeChanged, onLoad and onUnload
 * hooks that subclasses override.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.taobao.tixel.log.TixelLog;

public class TextureElement extends Element implements Handler.Callback
{
    /**
     * NaN never equals itself, so test for this value with Float.isNaN rather than ==.
     */
    public static final float ALPHA_NONE = Float.NaN;

    @Override
    long createHandle() {
        // Passes this object to native; it runs inside Element's constructor, before subclass
        // fields are initialized.
        return nInitialize(this);
    }

    public void setTexture(int target, int textureId, float[] matrix) {
        // Sets the last native flag to false.
        setTextureWithFlag(target, textureId, matrix, false);
    }

    public void setTextureWithFlag(int target, int textureId, float[] matrix, boolean deprecated) {
        nSetTexture(handle, target, textureId, matrix, deprecated);
    }

    public void clearBitmap()
    {
        setBitmap((Bitmap)null);
    }
    
    public void setBitmap(@Nullable Bitmap bitmap)
    {
        nSetBitmap(handle, bitmap);
    }

    public void setBitmapPath(@Nullable String path)
    {
        nSetBitmapPath(handle, path);
    }

    public void setAlpha(float alpha)
    {
        nSetAlpha(handle, alpha);
    }

    protected void setReadyState(boolean value)
    {
        // Unlike the setters above, this checks the handle first and throws once the element is
        // disposed.
        ensureAlive();
        nSetReadyState(handle, value);
    }

    /** Hook for message 1 from the native side. */
    protected void onLoad(){}

    /** Hook for message 2 from the native side. */
    protected void onUnload() {}

    protected void onTimeChanged(float time) {}

    private static native long nInitialize(TextureElement self);

    private static native void nSetAlpha(long handle, float alpha);

    private static native void nSetBitmap(long handle, Bitmap bitmap);

    private static native void nSetBitmapPath(long handle, String path);

    private static native void nSetReadyState(long handle, boolean value);

    private static native void nSetTexture(long handle, int textureType, int textureId, float[] matrix, boolean flipY);

    @Override
    public boolean handleMessage(Message msg)
    {
        try {
            switch (msg.what) {
                case 0:
                    // arg1 carries raw float bits: Float.floatToIntBits(1.5f), which is
                    // 1069547520, turns back into 1.5.
                    onTimeChanged(Float.intBitsToFloat(msg.arg1));
                    break;

                case 1:
                    onLoad();
                    break;

                case 2:
                    onUnload();
                    break;

                default:
                    break;
            }
        }
        catch (Throwable error) {
            // Hook exceptions are logged instead of escaping, and the message always counts as
            // handled.
            TixelLog.errorWithThrowable("TextureElement", "uncaught exception", error);
        }
        return true;
    }
}
