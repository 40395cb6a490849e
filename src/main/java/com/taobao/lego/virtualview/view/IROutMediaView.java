/*
 * Draws an external media texture, such as a camera frame, into the view with one of three image
 * scale types. updateTexture supplies the texture id and the producer's texture matrix, and
 * updateSize supplies the media size. calcImageTransform turns the media size, the view size and
 * mScaleType into a destination rectangle and, for CENTER_CROP only, a texture-space crop matrix.
 * It runs again after each size update and each changed layout. onDraw combines the producer
 * matrix with the crop matrix and draws with the current flip type.
 */
package com.taobao.lego.virtualview.view;

import android.opengl.Matrix;
import android.widget.ImageView;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.texture.ExternalTexture;

public class IROutMediaView extends IRView {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_OTHER = 2;

    /**
     * Created on the first updateTexture call only; texture ids passed later are not used.
     */
    private ExternalTexture mTexture;

    private final DimensionPair<Integer> mMediaSize;

    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY; //default fit_xy

    /**
     * True only after a CENTER_CROP calculation; FIT_XY and CENTER_INSIDE clear it so onDraw uses
     * the producer matrix alone.
     */
    private boolean mUseTransfMatrix = false;

    /**
     * Texture-space crop matrix for CENTER_CROP; it stays identity until that case is computed.
     */
    private final float transform[] = new float[16];

    /**
     * Holds the array passed to updateTexture itself, so the camera rotation in onDraw writes into
     * the caller's array.
     */
    private float s_transform[] = new float[16];

    private int mType;

    /**
     * Set after the first draw with a texture, so the camera rotation is applied once and never
     * accumulates on later frames.
     */
    private boolean atted = false;

    /**
     * Destination rectangle in view pixels, filled by calcImageTransform and read by onDraw.
     */
    private int mDY;
    private int mDX;
    private int mWidth;
    private int mHeight;

    public IROutMediaView(int type) {
        super();
        mMediaSize = new DimensionPair<Integer>(0, 0);
        Matrix.setIdentityM(transform, 0);
        mType = type;
    }

    public void updateSize(int w, int h) {
        mMediaSize.width = w;
        mMediaSize.height = h;
        calcImageTransform();
    }

    public void updateTexture(int textureId, float[] matrix) {
        if (mTexture == null) {
            mTexture = new ExternalTexture(textureId);
        }
        // The matrix is replaced on every call, but an array passed after the first draw is not
        // rotated, because atted is already set.
        s_transform = matrix;
    }

    /**
     * Takes effect only when calcImageTransform runs again, at the next updateSize or changed
     * layout.
     */
    public final void setScaleType(ImageView.ScaleType type) {
        mScaleType = type;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            calcImageTransform();
        }
    }

    @Override
    protected void onDraw(Canvas2 canvas, String context, long tick, boolean offScreen) {
        super.onDraw(canvas, context, tick, offScreen);
        if (mTexture != null) {
            if (!atted) {
                // camera textures get rotated by 270 degrees once, before the first draw
                if (mType == TYPE_CAMERA) {
                    Matrix.rotateM(s_transform, 0, 270, 0, 0, 1);
                    Matrix.translateM(s_transform, 0, -1, 0, 0);
                }
                atted = true;
            }
            float t[] = new float[16];
            if (mUseTransfMatrix) {
                // The product applies the crop matrix to texture coordinates first and the
                // producer matrix after it; otherwise t refers to s_transform itself.
                Matrix.multiplyMM(t, 0, s_transform, 0, transform, 0);
            } else {
                t = s_transform;
            }
            canvas.drawTransformedTexture(mDX, mDY, mWidth, mHeight, t, getFlipType(), mTexture);
        }
    }

    private void calcImageTransform() {
        final float ratio = mMediaSize.aspectRatio();
        switch (mScaleType) {
            case FIT_XY:
                mUseTransfMatrix = false;

                mDX = 0;
                mDY = 0;
                mWidth = v_size.width;
                mHeight = v_size.height;
                break;
            case CENTER_INSIDE:
                mUseTransfMatrix = false;
                // Letterboxes the media: a 200x100 view with ratio 1 gives mWidth 100, mHeight
                // 100, mDX 50 and mDY 0.
                if (v_size.aspectRatio() > ratio) {
                    mWidth = (int) (v_size.height * ratio);
                    mHeight = v_size.height;
                    mDX = (v_size.width - mWidth) / 2;
                    mDY = 0;
                } else {
                    mWidth = v_size.width;
                    mHeight = (int) (v_size.width / ratio);
                    mDX = 0;
                    mDY = (v_size.height - mHeight) / 2;
                }
                break;
            case CENTER_CROP:
                mUseTransfMatrix = true;

                mDX = 0;
                mDY = 0;
                mWidth = v_size.width;
                mHeight = v_size.height;

                // Fills the view and trims the excess in texture space: a 200x100 view with ratio
                // 1 gives top 200, tY 50 and sY 0.5, so the texture is shifted by 0.25 and scaled
                // by 0.5 in Y, sampling its middle half.
                if (v_size.aspectRatio() > ratio) {
                    final float top = (v_size.width / ratio);
                    final float tY = (top - v_size.height) / 2;
                    final float sY = v_size.height / top;

                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, 0, tY / top, 0);
                    Matrix.scaleM(transform, 0, 1, sY, 1);
                }else {
                    final float top = (v_size.height * ratio);
                    final float tX = (top - v_size.width) / 2;
                    final float sX = v_size.width / top;

                    Matrix.setIdentityM(transform, 0);
                    Matrix.translateM(transform, 0, tX / top, 0, 0);
                    Matrix.scaleM(transform, 0, sX, 1, 1);
                }
                break;
            default:
                break;
        }
    }
}
