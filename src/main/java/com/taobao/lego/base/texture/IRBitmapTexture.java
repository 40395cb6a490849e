/*
 * Uploads an Android Bitmap into a GL texture. IRTexture's attach path generates and binds the
 * texture, then calls doAttach here to copy mBitmap at mip level 0. updateImage does no GL work
 * itself. It returns a command whose attach() rebinds this texture, reapplies linear filtering and
 * edge clamping, uploads the new image and updates size.
 */
package com.taobao.lego.base.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.lego.base.IRAttachable;
import com.taobao.lego.base.IRSize;

public class IRBitmapTexture extends IRTexture{

    public Bitmap mBitmap;

    public IRBitmapTexture(Bitmap bitmap){
        super(new IRSize<Integer>(bitmap.getWidth(), bitmap.getHeight()));
        mBitmap = bitmap;
    }

    /**
     * The recorded size is the given width and height, not the bitmap's. The upload still uses the
     * bitmap's own pixels and dimensions.
     */
    public IRBitmapTexture(Bitmap bitmap, int width, int height){
        super(new IRSize<Integer>(width, height));
        mBitmap = bitmap;
    }

    @Override
    protected boolean doAttach() {
        // A recycled bitmap has no pixels to upload, so attach reports failure instead.
        if(mBitmap.isRecycled()){
            return false;
        }
        GLUtils.texImage2D(getTextureTarget(), 0, mBitmap, 0);
        return true;
    }

    /**
     * The returned command must be attached where GL calls are valid. Its detach() releases
     * nothing, since the texture stays owned by this object. mBitmap is not replaced, so doAttach
     * uploads the constructor's bitmap.
     */
    public IRAttachable updateImage(final Bitmap image){
        IRAttachable cmd = new IRAttachable() {
            @Override
            public boolean attach() {
                if(image.isRecycled()){
                    return false;
                }
                int target = IRBitmapTexture.this.getTextureTarget();
                // The texture is bound again here because the command runs separately from
                // onAttach and cannot rely on the earlier binding.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE16);

                GLES20.glBindTexture(target, IRBitmapTexture.this.getName());
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                GLUtils.texImage2D(IRBitmapTexture.this.getTextureTarget(), 0, image, 0);
                IRBitmapTexture.this.size.width = image.getWidth();
                IRBitmapTexture.this.size.height = image.getHeight();
                return true;
            }

            @Override
            public void detach() {
            }
        };
        return cmd;
    }

    public IRAttachable updateImage(final Bitmap image, final int width, final int height){
        IRAttachable cmd = new IRAttachable() {
            @Override
            public boolean attach() {
                if(image.isRecycled()){
                    return false;
                }
                int target = IRBitmapTexture.this.getTextureTarget();
                GLES20.glActiveTexture(GLES20.GL_TEXTURE16);

                GLES20.glBindTexture(target, IRBitmapTexture.this.getName());
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                GLUtils.texImage2D(IRBitmapTexture.this.getTextureTarget(), 0, image, 0);
                // Unlike the other overload, size takes the caller's width and height rather than
                // the image's.
                IRBitmapTexture.this.size.width = width;
                IRBitmapTexture.this.size.height = height;
                return true;
            }

            @Override
            public void detach() {
            }
        };
        return cmd;
    }
}
