/*
 * Pairs a GL texture with a native texture object so the engine can use it. create makes and owns
 * a new texture, createWithSize also allocates RGBA storage for it, and wrapTexture adopts a
 * caller's texture without taking ownership. Pixels can be read back into a buffer or a bitmap.
 * Every GL call here needs a current GL context on the calling thread.
 */
package com.taobao.android.librace;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Texture2D extends RaceHandle {
    public static final String TAG = "Sticker";
    private int textureId = 0;
    private int textureTarget = 0;
    /**
     * When true, releaseHandle deletes the GL texture. wrapTexture clears it, so an adopted
     * texture outlives the wrapper.
     */
    private boolean ownsTexture = true;

    public Texture2D(long handle) {
        engineHandle = handle;
    }

    /**
     * Releases any previous texture and native object, then generates a fresh texture name and
     * registers it. Returns whether the native object was created.
     */
    public boolean create(boolean isOes) {
        releaseHandle();
        int[] ids =  new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureTarget = GLES20.GL_TEXTURE_2D;
        if (isOes) {
            textureTarget = 0x8D65; // GL_TEXTURE_EXTERNAL_OES;
        }
        textureId = ids[0];

        nativeHandle = nInit(engineHandle, textureId, isOes);
        ownsTexture = true;
        return isValid();
    }

    public boolean createWithSize(int width, int height, boolean isOes) {
        if (!create(isOes)) {
            return false;
        }
        int texType = GLES20.GL_RGBA;
        // Binds the new texture so the upload lands on it; an external texture takes no upload,
        // its storage comes from its producer.
        GLES20.glBindTexture(textureTarget, textureId);
        if (!isOes) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, texType, width, height,
                    0, texType, GLES20.GL_UNSIGNED_BYTE, null);
        }
        nSetSize(nativeHandle, width, height);
        return true;
    }

    /**
     * The texture remains the caller's to delete. A zero native handle returns false before the
     * size is recorded.
     */
    public boolean wrapTexture(int texId, int width, int height, boolean isOes) {
        releaseHandle();
        textureTarget = GLES20.GL_TEXTURE_2D;
        if (isOes) {
            textureTarget = 0x8D65; // GL_TEXTURE_EXTERNAL_OES;
        }
        textureId = texId;
        nativeHandle = nInit(engineHandle, textureId, isOes);
        ownsTexture = false;
        if (nativeHandle == 0) {
            return false;
        }
        nSetSize(nativeHandle, width, height);
        return nativeHandle > 0;
    }

    public boolean isExternalOes() {
        return textureTarget == 0x8D65;
    }

    public Point getSize() {
        ensureValid();
        int[] size = new int[2];
        nGetSize(nativeHandle, size);
        Point pt = new Point();
        pt.set(size[0], size[1]);
        return pt;
    }

    public ByteBuffer readPixels(ByteBuffer byteBuffer) {
        ensureValid();
        Point size = getSize();
        int width = size.x;
        int height = size.y;
        // Four bytes per RGBA pixel, so 640x480 needs 1,228,800 bytes. A missing buffer, or one of
        // any other capacity, is replaced by a new direct buffer.
        int bytesPerFrame = width * height * 4;
        if (byteBuffer == null || bytesPerFrame != byteBuffer.capacity()) {
            byteBuffer = ByteBuffer.allocateDirect(bytesPerFrame);
        }
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.rewind();

        // The GL read sits between nBeginRead and nEndRead. The final rewind leaves the buffer at
        // position 0 for the caller.
        nBeginRead(nativeHandle);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
        nEndRead(nativeHandle);
        byteBuffer.rewind();
        return byteBuffer;
    }

    /**
     * Copies the RGBA bytes unchanged into an ARGB_8888 bitmap, whose in-memory byte order is
     * RGBA. Rows arrive in glReadPixels order, starting from GL's bottom row.
     */
    public Bitmap toBitmap() {
        ensureValid();
        Point size = getSize();
        ByteBuffer byteBuffer = readPixels(null);
        Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        return bitmap;
    }

    public int getTextureId() {
        return textureId;
    }

    @Override
    public void releaseHandle() {
        // After deletion the id is set to -1, so a repeated call skips deletion. The native object
        // is then freed while valid, and the handle is zeroed.
        if (ownsTexture && textureId > 0) {
            RaceUtil.deleteTexture(textureId);
            textureId = -1;
        }

        if (isValid()) {
            nRelease(nativeHandle);
        }
        super.releaseHandle();
    }

    private native long nInit(long engineHandle, int texture, boolean isOes);

    private native void nSetSize(long nativeHandle, int width, int height);

    private native void nGetSize(long nativeHandle, int[] size);

    private native void nBeginRead(long nativeHandle);

    private native void nEndRead(long nativeHandle);

    private native void nRelease(long nativeHandle);
}
