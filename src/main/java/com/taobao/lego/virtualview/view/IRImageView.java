/*
 * Shows a bitmap as a GL texture inside an IRView, using a chosen ImageView.ScaleType. Setters
 * only store the bitmap and set mTextureUpdated. updateTextureIfNeeded, called from
 * onAttachedToSurface, onLayout and onDraw, later creates, re-uploads or releases the texture. A
 * new upload or scale type marks the transform dirty, and calcImageTransform rebuilds the draw
 * rectangle and texture matrix before the next draw. Detaching recycles the bitmap and releases
 * the texture.
 */
package com.taobao.lego.virtualview.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.texture.BitmapTexture;
import com.taobao.lego.utils.BitmapLoader;

public class IRImageView extends IRView {
    private final Resources mResources;

    private Bitmap mBitmap;
    private BitmapTexture mTexture;
    private ImageView.ScaleType mScaleType;
    private BitmapFactory.Options mOptions;


    // calculated transform
    private boolean mUseTransfMatrix = false;
    // transform matrix if necessary
    private final float[] transform = new float[16];
    // calculated clip area if necessary
    private int mDX, mDY, mWidth, mHeight;

    private boolean mTextureUpdated = false;
    private boolean mTransformDirty = false;

    public IRImageView(@NonNull Resources resources) {
        mScaleType = ImageView.ScaleType.FIT_XY;
        mOptions = new BitmapFactory.Options();
        // inScaled false keeps resource images at their stored pixel size instead of scaling them
        // by screen density.
        mOptions.inScaled = false;
        mResources = resources;
    }

    public final void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        mTransformDirty = true;
        invalidate();
    }

    /**
     * The view takes ownership: this bitmap is recycled when the view detaches from the surface,
     * so callers must not use it after that.
     */
    public final void setImageBitmap(@Nullable Bitmap bitmap) {
        mBitmap = bitmap;
        mTextureUpdated = true;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public final void setImageResource(@DrawableRes int res) {
        mBitmap = BitmapFactory.decodeResource(mResources, res, mOptions);
        mTextureUpdated = true;
        invalidate();
    }

    public final void setImagePath(@Nullable String path) {
        mBitmap = BitmapLoader.loadFromPath(path);
        mTextureUpdated = true;
        invalidate();
    }

    public final void setImageAssert(@Nullable String name) {
        mBitmap = BitmapLoader.loadFromAsset(name);
        mTextureUpdated = true;
        invalidate();
    }

    private void updateTextureIfNeeded() {
        // Cheap to call on every pass; the real work runs once per setter call.
        if (!mTextureUpdated) return;
        mTextureUpdated = false;

        if (mBitmap == null) {
            // 没有图片时释放已有纹理
            if (mTexture != null) {
                requestDetachFromGL(mTexture);
                mTexture = null;
            }
        } else {
            if (mTexture == null) {
                mTexture = new BitmapTexture(mBitmap, mBitmap.getWidth(), mBitmap.getHeight());
                requestAttachToGL(mTexture);
            } else {
                // Reuses the existing texture object, uploads the new bitmap at its own size, and
                // queues whatever uploadBitmapSized returns for GL attachment.
                requestAttachToGL(mTexture.uploadBitmapSized(mBitmap, mBitmap.getWidth(), mBitmap.getHeight()));
            }
            // The new bitmap may have a different aspect ratio, so the scale transform must be
            // recomputed.
            mTransformDirty = true;
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean isNewLayout, int left, int top, int right, int bottom) {
        super.onLayout(isNewLayout, left, top, right, bottom);

        // 更新贴图
        updateTextureIfNeeded();

        // 布局变化且有纹理时重新测算
        if (isNewLayout && mTexture != null) {
            // Recomputed here because v_size may have changed with the new layout.
            calcImageTransform();
        }
    }

    @Override
    protected void onDraw(Canvas2 canvas, String id, long host, boolean right) {
        updateTextureIfNeeded();
        // A dirty transform from setScaleType or from a new upload is resolved just before
        // drawing.
        if (mTransformDirty && mTexture != null) {
            calcImageTransform();
        }

        // glClearColor only sets the clear colour, so nothing is drawn for this view.
        if (mTexture == null) {
            // 没有纹理时只设置清屏颜色
            // TODO 设置背景色
            GLES20.glClearColor(0, 0, 0, 0);
        } else {
            if (mUseTransfMatrix) {
                // 有纹理再画
                canvas.drawTransformedTexture(mDX, mDY, mWidth, mHeight, transform, getFlipType(), mTexture);
            } else {
                // 有纹理再画
                canvas.drawTexture(
                        0, 0, v_size.width, v_size.height, getFlipType(), mTexture);
            }
        }
    }

    @Override
    protected void onAttachedToSurface() {
        super.onAttachedToSurface();
        // 外层有可能没有执行到 onLayout , 直接传进来的时候还是需要尝试更新一下贴图
        updateTextureIfNeeded();
    }

    /**
     * 回收图片并释放纹理
     */
    @Override
    protected void onDetachedFromSurface() {
        // Discards any pending upload request; the bitmap it referred to is recycled just below.
        mTextureUpdated = false;

        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mTexture != null) {
            requestDetachFromGL(mTexture);
            mTexture = null;
        }
    }

    /**
     * 计算变换矩阵
     */
    private void calcImageTransform() {
        mTransformDirty = false;
        // Texture size ratio, used below as width divided by height.
        float assetWidth = mTexture.size.ratio();

        switch (mScaleType) {
            case FIT_XY:
                // The whole view is filled and the image stretched; onDraw then uses drawTexture
                // over v_size.
                mUseTransfMatrix = false;
                mDX = 0;
                mDY = 0;
                mWidth = v_size.width;
                mHeight = v_size.height;
                break;
            case CENTER_INSIDE: {
                mUseTransfMatrix = true;
                // 将图片的像素按比例缩放(注意:不缩放也是一种比例系数=1)适应屏幕
                if (v_size.ratio() > assetWidth) { // height不足
                    mWidth = (int) (v_size.height * assetWidth);
                    mHeight = v_size.height;
                    mDX = (v_size.width - mWidth) / 2;
                    mDY = 0;
                } else { // width不足
                    mWidth = v_size.width;
                    mHeight = (int) (v_size.width / assetWidth);
                    mDX = 0;
                    mDY = (v_size.height - mHeight) / 2;
                }
                Matrix.setIdentityM(transform, 0);
                break;
            }
            case CENTER_CROP: {
                mUseTransfMatrix = true;
                mDX = 0;
                mDY = 0;
                mWidth = v_size.width;
                mHeight = v_size.height;
                // 将图片的像素按比例缩放(注意:不缩放也是一种比例系数=1)铺满屏幕，裁剪边框
                if (v_size.ratio() > assetWidth) { // height不足
                    float realHeight = v_size.width / assetWidth;
                    float offsetY = (realHeight - v_size.height) / 2;
                    float offsetYRatio = offsetY / realHeight;
                    float yScaleRatio = (float) v_size.height / realHeight;

                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, 0, offsetYRatio, 0);
                    Matrix.scaleM(transform, 0, 1, yScaleRatio, 1);
                } else { // width不足
                    float realWidth = v_size.height * assetWidth;
                    float offsetX = (realWidth - v_size.width) / 2;
                    float offsetXRatio = offsetX / realWidth;
                    float xScaleRatio = (float) v_size.width / realWidth;

                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, offsetXRatio, 0, 0);
                    Matrix.scaleM(transform, 0, xScaleRatio, 1, 1);
                }
                break;
            }
            // These types keep the rectangle, matrix and mUseTransfMatrix from the last
            // calculation.
            case CENTER:
            case MATRIX:
            default:
                break;
        }
    }
}
